// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends and receives RPC messages over a socket's streams with TCP record
 * marking (RFC 5531 section 11): each fragment has a 4-byte big-endian header,
 * bit 31 set on the last fragment of a record, the low 31 bits its length.
 */
public class TCPChannel {
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;

	public TCPChannel(Socket socket) throws IOException {
		this.socket = socket;
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	/**
	 * Writes the message as one record, one fragment per buffer, in a single
	 * write (so a full destination buffer takes none of it).
	 */
	public void sendMsg(XDRMessageIOV msg) throws RPCError, IOException {
		int total = msg.getMessageSize();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(total + 8);
		DataOutputStream record = new DataOutputStream(bytes);
		int done = 0;
		int next = 0;
		do {
			byte[] buf = total == 0 ? new byte[0] : msg.getBuffer(next++);
			int amt = Math.min(buf.length, total - done);
			record.writeInt(amt | (done + amt >= total ? 0x80000000 : 0));
			record.write(buf, 0, amt);
			done += amt;
		} while (done < total);
		out.write(bytes.toByteArray());
		out.flush();
	}

	/**
	 * Reads one whole record. The stream ending before the record starts is
	 * CONNECTION_LOST; ending inside it is PROTOCOL_ERROR.
	 */
	public XDRMessageIOV receiveMsg() throws RPCError, IOException {
		XDRMessageIOV msg = new XDRMessageIOV();
		boolean last = false;
		boolean started = false;
		while (!last) {
			byte[] header = new byte[4];
			int n = readFully(header);
			if (n < 4) {
				throw new RPCError(started || n > 0 ? "PROTOCOL_ERROR" : "CONNECTION_LOST");
			}
			started = true;
			int code = (header[0] & 0xFF) << 24 | (header[1] & 0xFF) << 16 | (header[2] & 0xFF) << 8 | (header[3] & 0xFF);
			last = (code & 0x80000000) != 0;
			byte[] body = new byte[code & 0x7FFFFFFF];
			if (readFully(body) < body.length) {
				throw new RPCError("PROTOCOL_ERROR");
			}
			msg.addFullBuffer(body);
		}
		return msg;
	}

	private int readFully(byte[] b) throws IOException {
		int n = 0;
		while (n < b.length) {
			int r = in.read(b, n, b.length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		return n;
	}

	public void close() throws IOException {
		socket.close();
	}
}
