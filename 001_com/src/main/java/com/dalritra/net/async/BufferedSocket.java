package com.dalritra.net.async;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * A socket whose streams read from and write to byte buffers instead of the
 * network, so that stream-based protocol code can work on the buffers of a
 * non-blocking channel. Reading stops (end of stream) where the input buffer's
 * remaining bytes end; writing past the output buffer's limit throws
 * {@link java.nio.BufferOverflowException}. Closing closes the wrapped socket.
 */
public class BufferedSocket extends Socket {
	private final ByteBuffer in;
	private final ByteBuffer out;
	private final Socket wrapped;

	public BufferedSocket(ByteBuffer in, ByteBuffer out, Socket wrapped) {
		this.in = in;
		this.out = out;
		this.wrapped = wrapped;
	}

	@Override
	public InputStream getInputStream() {
		return new InputStream() {
			@Override
			public int read() {
				return in.hasRemaining() ? in.get() & 0xFF : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				if (len == 0) {
					return 0;
				}
				if (!in.hasRemaining()) {
					return -1;
				}
				int n = Math.min(len, in.remaining());
				in.get(b, off, n);
				return n;
			}
		};
	}

	@Override
	public OutputStream getOutputStream() {
		return new OutputStream() {
			@Override
			public void write(int b) {
				out.put((byte) b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.put(b, off, len);
			}
		};
	}

	@Override
	public synchronized void close() throws IOException {
		wrapped.close();
	}
}
