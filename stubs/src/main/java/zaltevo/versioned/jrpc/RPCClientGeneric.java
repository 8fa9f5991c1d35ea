// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ONC RPC version 2 client core (RFC 5531): builds call messages (xid, CALL,
 * version 2, program, version, procedure, the auth generator's credential or
 * AUTH_NONE, an AUTH_NONE verifier, the XDR argument) and decodes reply
 * messages into the result object the caller passed. How the messages travel
 * is up to the subclass.
 */
public abstract class RPCClientGeneric {
	private static final String[] ACCEPT_ERRORS = { "SUCCESS", "PROG_UNAVAIL", "PROG_MISMATCH", "PROC_UNAVAIL", "GARBAGE_ARGS", "SYSTEM_ERR" };

	private final int prog;
	private final int vers;
	private final AtomicInteger xid = new AtomicInteger((int) System.nanoTime());
	private final List<RPCClientListener> listeners = new CopyOnWriteArrayList<>();
	private volatile RPCAuthGenerator authGenerator;

	public RPCClientGeneric(int prog, int vers) {
		this.prog = prog;
		this.vers = vers;
	}

	public int getNextXid() {
		return xid.incrementAndGet();
	}

	public void setAuthGenerator(RPCAuthGenerator generator) {
		authGenerator = generator;
	}

	public void addRPCClientListener(RPCClientListener listener) {
		listeners.add(listener);
	}

	public void removeRPCClientListener(RPCClientListener listener) {
		listeners.remove(listener);
	}

	public XDRMessageIOV buildRequestMsg(int proc, int xid, XDRType arg) throws RPCError, IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(xid);
		out.writeInt(0);
		out.writeInt(2);
		out.writeInt(prog);
		out.writeInt(vers);
		out.writeInt(proc);
		RPCAuthGenerator auth = authGenerator;
		out.writeInt(auth == null ? 0 : auth.getFlavor());
		XDRType.writeOpaque(out, auth == null ? new byte[0] : auth.getCredential());
		out.writeInt(0);
		out.writeInt(0);
		arg.xdrEncode(out);
		XDRMessageIOV msg = new XDRMessageIOV();
		msg.addFullBuffer(bytes.toByteArray());
		return msg;
	}

	/**
	 * Checks the reply header and decodes the result into {@code result};
	 * bytes after the result are left unread.
	 */
	public void processReplyMsg(XDRMessageIOV reply, int xid, XDRType result) throws RPCError, IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply.getContiguousBuffer()));
		try {
			if (in.readInt() != xid) {
				throw new RPCError("XID_MISMATCH");
			}
			if (in.readInt() != 1) {
				throw new RPCError("NOT_A_REPLY");
			}
			if (in.readInt() != 0) {
				throw new RPCError(in.readInt() == 0 ? "RPC_MISMATCH" : "AUTH_ERROR");
			}
			in.readInt();
			XDRType.readOpaque(in);
			int stat = in.readInt();
			if (stat != 0) {
				throw new RPCError(stat < ACCEPT_ERRORS.length ? ACCEPT_ERRORS[stat] : "SYSTEM_ERR");
			}
			result.xdrDecode(in);
		} catch (EOFException e) {
			throw new RPCError("GARBAGE_REPLY");
		}
		for (RPCClientListener l : listeners) {
			l.replyReceived(xid, result);
		}
	}

	public abstract XDRMessageIOV transact(XDRMessageIOV callMsg, int xid) throws RPCError, IOException;

	public abstract void close() throws IOException;

	public abstract InetAddress getDestinationIP();

	public abstract InetAddress getLocalAddress();

	public abstract void setTimeout(int seconds) throws IOException;
}
