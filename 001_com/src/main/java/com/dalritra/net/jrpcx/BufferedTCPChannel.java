/*
 * Wraps a socket channel as a TCPChannel built over a BufferedSocket that is given one buffer for
 * both directions. sendNextChunk and receiveNextChunk move bytes between that buffer and the
 * channel.
 */
package com.dalritra.net.jrpcx;

import com.dalritra.net.async.BufferedSocket;

import zaltevo.versioned.jrpc.TCPChannel;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;

@Deprecated
public class BufferedTCPChannel extends TCPChannel {
    private SocketChannel channel;
    private ByteBuffer buffer;
    public BufferedTCPChannel(SocketChannel ch, ByteBuffer buf) throws IOException {
        super(new BufferedSocket(buf, buf, ch.socket()));
        channel = ch;
        buffer = buf;
    }
    public void close() throws IOException {
        super.close();
        channel.close();
    }
    public SocketChannel getSocketChannel() { return channel; }
    public ByteBuffer getBuffer() { return buffer; }
    public void setBuffer(ByteBuffer buf) {
        // Copies the old buffer's whole backing array, not just its filled part, so the new buffer
        // needs that much room from its position. The old position is then restored, so reading or
        // writing resumes where it stopped.
        buf.put(buffer.array());
        buf.position(buffer.position());
        buffer = buf;
    }
    public int sendNextChunk() throws IOException {
        return channel.write(buffer);
    }
    public int receiveNextChunk() throws IOException {
        // A full buffer throws BufferOverflowException so callers can grow it. A read of -1 means
        // end of stream and becomes ClosedChannelException.
        if ( 0 == buffer.remaining() ) throw new BufferOverflowException();
        int ret = channel.read(buffer);
        if (-1 == ret) throw new ClosedChannelException();
        return ret;
    }
}
