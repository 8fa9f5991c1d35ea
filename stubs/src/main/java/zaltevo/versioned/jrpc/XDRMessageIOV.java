// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An RPC message held as a list of byte buffers (record fragments), every
 * buffer but the last one full.
 */
public class XDRMessageIOV {
	private final List<byte[]> buffers = new ArrayList<>();

	public void addFullBuffer(byte[] buffer) {
		buffers.add(buffer);
	}

	public byte[] getBuffer(int index) {
		return buffers.get(index);
	}

	public int getMessageSize() {
		int size = 0;
		for (byte[] b : buffers) {
			size += b.length;
		}
		return size;
	}

	/** The whole message in one array. */
	public byte[] getContiguousBuffer() {
		if (buffers.size() == 1) {
			return buffers.get(0);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(getMessageSize());
		for (byte[] b : buffers) {
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}
}
