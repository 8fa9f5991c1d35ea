package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.TCPChannel;
import zaltevo.versioned.jrpc.XDRType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A SYMbol RPC peer on a loopback port for the client tests: it reads each
 * record-marked call, checks the program and version, lets the handler decode
 * the arguments and make the result, and answers with an accepted reply. With
 * {@code dribble} set it sends each reply as two fragments in three writes,
 * cutting through the first fragment's header and the second one's body.
 */
public class LoopbackSymbolPeer implements AutoCloseable {
	/** Makes the result of one call. */
	public interface Handler {
		XDRType handle(int proc, DataInput args, byte[] credential) throws Exception;
	}

	private final ServerSocket server;
	private final Handler handler;
	private final boolean dribble;

	public LoopbackSymbolPeer(Handler handler, boolean dribble) throws IOException {
		this.handler = handler;
		this.dribble = dribble;
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "loopback SYMbol peer");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "loopback SYMbol connection");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket s) {
		try (s) {
			TCPChannel channel = new TCPChannel(s);
			while (true) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(channel.receiveMsg().getContiguousBuffer()));
				int xid = in.readInt();
				if (in.readInt() != 0 || in.readInt() != 2 || in.readInt() != SYMbolProcedures.PROGRAM || in.readInt() != SYMbolProcedures.VERSION) {
					return;
				}
				int proc = in.readInt();
				in.readInt();
				byte[] credential = XDRType.readOpaque(in);
				in.readInt();
				XDRType.readOpaque(in);
				XDRType result = handler.handle(proc, in, credential);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(xid);
				out.writeInt(1);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0);
				result.xdrEncode(out);
				send(s.getOutputStream(), bytes.toByteArray());
			}
		} catch (Exception endOfConnection) {
		}
	}

	private void send(OutputStream out, byte[] reply) throws IOException, InterruptedException {
		int half = reply.length / 2;
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(record);
		if (dribble) {
			d.writeInt(half);
			d.write(reply, 0, half);
			d.writeInt(0x80000000 | (reply.length - half));
			d.write(reply, half, reply.length - half);
		} else {
			d.writeInt(0x80000000 | reply.length);
			d.write(reply);
		}
		byte[] b = record.toByteArray();
		int[] cuts = dribble ? new int[] { 2, b.length - 3, b.length } : new int[] { b.length };
		int from = 0;
		for (int cut : cuts) {
			out.write(b, from, cut - from);
			out.flush();
			from = cut;
			if (cut < b.length) {
				Thread.sleep(300);
			}
		}
	}

	/** Statistics as an array returns them: one volume counter group with the given read count. */
	public static CumulativeStatisticsBundleReturned volumeStatistics(long readOps) {
		CounterGroup group = new CounterGroup();
		group.setCounterGroupType(new CounterGroupType(3));
		group.getVolCounterGroup().setReadOps(readOps);
		CumulativeStatisticsBundleReturned ret = new CumulativeStatisticsBundleReturned();
		ret.getReturnCode().setValue(1);
		ret.getStatBundle().setObservationTime(1700000000L);
		ret.getStatBundle().setCounterGroup(new CounterGroup[] { group });
		return ret;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
