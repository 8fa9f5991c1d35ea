package com.dalritra.discovery;

import com.dalritra.net.async.DefaultSocketChannelEventListener;
import com.dalritra.net.async.SocketChannelManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * TCP connect scanner: {@link #run()} takes addresses from {@link #next()}
 * until it returns null, keeps at most maxChannels connects pending at once,
 * retries a connect that times out or fails up to the given number of times,
 * and reports each address as connected, timed out or failed.
 */
public abstract class PortScanner implements Runnable {
	private final SocketChannelManager<Integer> manager;
	private final int maxChannels;
	private final int retries;
	private boolean exhausted;

	public PortScanner(int maxChannels, int timeout, int retries) throws IOException {
		this.maxChannels = maxChannels;
		this.retries = retries;
		manager = new SocketChannelManager<Integer>(new DefaultSocketChannelEventListener<Integer>() {
			@Override
			public int connected(SocketChannel channel, InetSocketAddress address, Integer retriesLeft) {
				PortScanner.this.connected(address, channel);
				return -1;
			}

			@Override
			public void timeout(SocketChannel channel, InetSocketAddress address, Integer retriesLeft) {
				if (retriesLeft > 0) {
					connect(address, retriesLeft - 1);
				} else {
					PortScanner.this.timeout(address);
				}
			}

			@Override
			public void error(SocketChannel channel, InetSocketAddress address, Exception e, Integer retriesLeft) {
				if (retriesLeft > 0) {
					connect(address, retriesLeft - 1);
				} else {
					exception(address, e);
				}
			}

			@Override
			public void error(Exception e) {
				exception(e);
			}

			@Override
			public void idle() throws Exception {
				while (!exhausted && manager.getChannelCount() < PortScanner.this.maxChannels) {
					InetSocketAddress address = next();
					if (address == null) {
						exhausted = true;
					} else {
						connect(address, PortScanner.this.retries);
					}
				}
			}
		});
		manager.setTimeout(timeout, timeout);
	}

	private void connect(InetSocketAddress address, int retriesLeft) {
		try {
			SocketChannel channel = SocketChannel.open();
			channel.configureBlocking(false);
			if (channel.connect(address)) {
				connected(address, channel);
			} else {
				manager.addChannel(channel, address, SelectionKey.OP_CONNECT, retriesLeft);
			}
		} catch (IOException e) {
			exception(address, e);
		}
	}

	/** Scans until every address from {@link #next()} is reported. */
	public void run() {
		manager.run();
	}

	/** The channel connected to the address; the callee owns the channel. */
	public abstract void connected(InetSocketAddress address, SocketChannel channel);

	public abstract void timeout(InetSocketAddress address);

	public abstract void exception(InetSocketAddress address, Exception e);

	/** A failure of the scanner itself. */
	public abstract void exception(Exception e);

	/** The next address to scan, or null when there is none left. */
	public abstract InetSocketAddress next() throws Exception;
}
