package com.dalritra.discovery;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an inclusive range of IPv4 addresses, from the first to the last.
 */
public class InetV4AddrRangeIterator implements Iterator<InetAddress> {
	private long next;
	private final long last;

	public InetV4AddrRangeIterator(InetAddress first, InetAddress last) {
		this.next = toLong(first);
		this.last = toLong(last);
	}

	private static long toLong(InetAddress address) {
		long value = 0;
		for (byte b : address.getAddress()) {
			value = value << 8 | (b & 0xFF);
		}
		return value;
	}

	@Override
	public boolean hasNext() {
		return next <= last;
	}

	@Override
	public InetAddress next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		long v = next++;
		try {
			return InetAddress.getByAddress(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}
}
