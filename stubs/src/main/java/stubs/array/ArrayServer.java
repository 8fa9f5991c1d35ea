// Stands in for a storage array (a device this machine lacks): the program that serves the stand-in array over SYMbol RPC.
package stubs.array;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.TCPChannel;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolProcedures;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in storage array as a program: it holds one {@link ArrayModel}
 * and listens on the SYMbol port of one address per controller (the first
 * address is controller A, the second controller B), answering ONC RPC calls
 * with TCP record marking, each connection in a thread of its own. A call of
 * another program or version, or of a procedure the array does not have, gets
 * the RPC error reply for it (PROG_UNAVAIL, PROG_MISMATCH, PROC_UNAVAIL);
 * undecodable arguments get GARBAGE_ARGS.
 * <p>
 * Start: {@code stubs.array.ArrayServer [address[,address][/address[,address]]...] [password]},
 * by default one array on 127.0.0.1 with the password {@value ArrayModel#DEFAULT_PASSWORD}.
 */
public class ArrayServer implements AutoCloseable {
	private static final int PROC_UNAVAIL = 3, GARBAGE_ARGS = 4, SYSTEM_ERR = 5;

	private final ArrayModel model;
	private final ArrayProcedures procedures;
	private final List<ServerSocket> listeners = new ArrayList<>();
	private final List<Thread> acceptors = new ArrayList<>();
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

	/** Serves the model on the port of each address (port 0 picks a free one per address). */
	public ArrayServer(ArrayModel model, int port, InetAddress... controllerAddresses) throws IOException {
		this.model = model;
		procedures = new ArrayProcedures(model);
		try {
			for (int i = 0; i < controllerAddresses.length; i++) {
				ServerSocket listener = new ServerSocket();
				listener.setReuseAddress(true);
				listeners.add(listener);
				listener.bind(new InetSocketAddress(controllerAddresses[i], port));
				int controller = i;
				acceptors.add(start(() -> accept(listener, controller), "stand-in array listener " + controllerAddresses[i].getHostAddress()));
			}
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public ArrayModel getModel() {
		return model;
	}

	/** The port controller A's address listens on. */
	public int getPort() {
		return listeners.get(0).getLocalPort();
	}

	/** Stops listening and drops every connection, as an array that goes off the network; the ports are free on return. */
	@Override
	public void close() throws IOException {
		for (ServerSocket s : listeners) {
			s.close();
		}
		for (Thread t : acceptors) {
			try {
				// a listening socket closed while its thread waits in accept is released only when that thread leaves
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		for (Socket s : connections) {
			s.close();
		}
	}

	private void accept(ServerSocket listener, int controller) {
		try {
			while (true) {
				Socket s = listener.accept();
				connections.add(s);
				start(() -> serve(s, controller), "stand-in array connection " + s.getRemoteSocketAddress());
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket s, int controller) {
		try (s) {
			TCPChannel channel = new TCPChannel(s);
			while (true) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(channel.receiveMsg().getContiguousBuffer()));
				int xid = in.readInt();
				if (in.readInt() != 0) {
					continue;
				}
				int rpcVersion = in.readInt();
				int program = in.readInt();
				int version = in.readInt();
				int proc = in.readInt();
				in.readInt();
				byte[] credential = XDRType.readOpaque(in);
				in.readInt();
				XDRType.readOpaque(in);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(xid);
				out.writeInt(1);
				if (rpcVersion != 2) {
					out.writeInt(1);
					out.writeInt(0);
					out.writeInt(2);
					out.writeInt(2);
				} else {
					out.writeInt(0);
					out.writeInt(0);
					out.writeInt(0);
					if (program != SYMbolProcedures.PROGRAM) {
						out.writeInt(1);
					} else if (version != SYMbolProcedures.VERSION) {
						out.writeInt(2);
						out.writeInt(SYMbolProcedures.VERSION);
						out.writeInt(SYMbolProcedures.VERSION);
					} else {
						answer(proc, in, controller, model.accepts(credential, s.getInetAddress()), out);
					}
				}
				XDRMessageIOV reply = new XDRMessageIOV();
				reply.addFullBuffer(bytes.toByteArray());
				channel.sendMsg(reply);
			}
		} catch (IOException | RPCError | InterruptedException endOfConnection) {
		} finally {
			connections.remove(s);
		}
	}

	/**
	 * Writes the accept status and the result; the result is encoded while the
	 * model is held, so it is one state of the array. A procedure that changes
	 * the remote array of a mirror too holds all arrays' joint lock first, so
	 * that two arrays never wait on each other.
	 */
	private void answer(int proc, DataInputStream in, int controller, boolean authorized, DataOutputStream out) throws IOException, InterruptedException {
		if (ArrayProcedures.joinsArrays(proc)) {
			synchronized (ArrayModel.class) {
				answerHeld(proc, in, controller, authorized, out);
			}
		} else {
			answerHeld(proc, in, controller, authorized, out);
		}
	}

	private void answerHeld(int proc, DataInputStream in, int controller, boolean authorized, DataOutputStream out) throws IOException, InterruptedException {
		synchronized (model) {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			int status;
			try {
				XDRType r = procedures.call(proc, in, controller, authorized);
				status = r == null ? PROC_UNAVAIL : 0;
				if (r != null) {
					r.xdrEncode(new DataOutputStream(result));
				}
			} catch (EOFException e) {
				status = GARBAGE_ARGS;
			} catch (RuntimeException e) {
				status = SYSTEM_ERR;
			}
			out.writeInt(status);
			if (status == 0) {
				result.writeTo(out);
			}
		}
	}

	private static Thread start(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Serves one array for each "/"-separated list of controller addresses
	 * (by default 127.0.0.1); the arrays are each other's remote arrays.
	 */
	public static void main(String[] args) throws Exception {
		List<ArrayModel> arrays = new ArrayList<>();
		for (String array : (args.length > 0 ? args[0] : "127.0.0.1").split("/")) {
			String[] names = array.split(",");
			InetAddress[] addresses = new InetAddress[names.length];
			for (int i = 0; i < names.length; i++) {
				addresses[i] = InetAddress.getByName(names[i]);
			}
			ArrayModel model = new ArrayModel(args.length > 1 ? args[1] : ArrayModel.DEFAULT_PASSWORD, addresses);
			new ArrayServer(model, SYMbolProcedures.PORT, addresses);
			arrays.add(model);
			SAData data = model.saData();
			System.out.println("Stand-in storage array \"" + UnicodeTranslator.getString(data.getStorageArrayLabel().getValue()) + "\" (WWN "
					+ HexFormat.of().formatHex(data.getSaId().getWorldWideName()) + ") listening on port " + SYMbolProcedures.PORT + " of " + String.join(", ", names));
		}
		ArrayModel.join(arrays.toArray(new ArrayModel[0]));
		Thread.currentThread().join();
	}
}
