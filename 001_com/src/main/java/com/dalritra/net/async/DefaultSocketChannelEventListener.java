/*
 * Supplies a listener with inert handlers. A completed connection asks for read interest, read and
 * write events return -1, and timeout, error and idle notifications do nothing, so a subclass
 * overrides only the events it needs.
 */
package com.dalritra.net.async;

import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class DefaultSocketChannelEventListener<T> implements SocketChannelEventListener<T> {
    @Override
    public int connected(SocketChannel channel, InetSocketAddress address, T attachment) throws Exception {
        return SelectionKey.OP_READ;
    }

    @Override
    public int readable(SocketChannel channel, InetSocketAddress address, T attachment) throws Exception {
        // SocketChannelManager cancels the key when a handler returns -1, so a channel whose read
        // event is not overridden stops being selected.
        return -1;
    }

    @Override
    public int writable(SocketChannel channel, InetSocketAddress address, T attachment) throws Exception {
        return -1;
    }

    @Override
    public void timeout(SocketChannel channel, InetSocketAddress address, T attachment) {
    }

    @Override
    public void error(SocketChannel channel, InetSocketAddress address, Exception e, T attachment) {
    }

    @Override
    public void error(Exception e) {
    }

    @Override
    public void idle() throws Exception {
    }
}
