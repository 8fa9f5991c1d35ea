/*
 * Callbacks a SocketChannelManager invokes for a channel's connect, read, write, timeout and error
 * events, plus loop-wide error and idle hooks; the int returned by the first three becomes the
 * key's new interest set, or -1 cancels the key.
 */
package com.dalritra.net.async;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public interface SocketChannelEventListener<T> {
    public int connected(SocketChannel channel, InetSocketAddress address, T attachment) throws Exception;
    public int readable(SocketChannel channel, InetSocketAddress address, T attachment) throws Exception;
    public int writable(SocketChannel channel, InetSocketAddress address, T attachment) throws Exception;
    public void timeout(SocketChannel channel, InetSocketAddress address, T attachment);
    public void error(SocketChannel channel, InetSocketAddress address, Exception e, T attachment);
    public void error(Exception e);
    public void idle() throws Exception;
}
