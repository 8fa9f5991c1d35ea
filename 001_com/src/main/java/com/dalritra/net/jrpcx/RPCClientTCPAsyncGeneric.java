package com.dalritra.net.jrpcx;

import com.dalritra.net.async.DefaultSocketChannelEventListener;
import com.dalritra.net.async.SocketChannelEventListener;
import com.dalritra.net.async.SocketChannelManager;

import zaltevo.versioned.jrpc.RPCClientGeneric;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Constructs a generic framework for asynchronous processing of TCP based RPC
 * using {@link XDRMessageIOV}.
 */
@Deprecated
public abstract class RPCClientTCPAsyncGeneric<T> extends RPCClientGeneric implements Runnable {
    /**
     * Manages connections to servers.
     */
    protected SocketChannelManager<ChannelObject<T>> manager;
    /**
     * Static and shared by all instances. It supplies default interest ops to subclasses that
     * don't override the callbacks, with a null attachment.
     */
    private static DefaultSocketChannelEventListener defaultListener = new DefaultSocketChannelEventListener();
    private BufferPolicy bufferPolicy;
    /**
     * Constructs a new instance.
     *
     * @param prog as in {@link RPCClientGeneric}
     * @param version as in {@link RPCClientGeneric}
     * @param bufPol the policy used to allocate and grow channel buffers
     * @throws IOException in the event that the channel manager could not be
     * created
     */
    protected RPCClientTCPAsyncGeneric(int prog, int version, BufferPolicy bufPol) throws IOException {
        super(prog, version);
        // listener is set by its field initializer, which runs before this constructor body, so it
        // is not null here.
        manager = new SocketChannelManager<ChannelObject<T>>(listener);
        bufferPolicy = bufPol;
    }
    /**
     * Constructs a new instance with the default program and version.
     *
     * @param bufPol the policy used to allocate and grow channel buffers
     * @throws IOException as in {@link #RPCClientTCPAsyncGeneric(int,int,BufferPolicy)}
     */
    protected RPCClientTCPAsyncGeneric(final BufferPolicy bufPol) throws IOException {
        // Default program number and version 1.
        this( 0x53594D42, 1, bufPol );
    }
    /**
     * Permanently closes {@link #manager}.
     *
     * @exception IOException as in {@link SocketChannelManager#close()}
     */
    public void close() throws IOException { manager.close(); }
    /**
     * {@inheritDoc}
     */
    public void setTimeout(int timeoutMilliseconds) {
        // Only the read timeout changes; the connect timeout is kept as it is.
        manager.setTimeout(manager.getConnectTimeout(), timeoutMilliseconds);
    }
    /**
     * {@inheritDoc}
     */
    public InetAddress getLocalAddress() { return null; }
    /**
     * Returns the number of transactions that could not be completed due to an error.
     *
     * @return the number of transactions that could not be completed due to an error.
     */
    public int getErrorCount() { return errors; }
    /**
     * Returns the number of transactions that could not be completed due to a timeout.
     *
     * @return the number of transactions that could not be completed due to a timeout.
     */
    public int getTimeoutCount() { return timeouts; }
    /**
     * Creates a socket channel wrapper.
     *
     * @param channel the socket channel
     * @return a newly initialized socket channel wrapper.
     * @throws IOException in the event that the underlying TCP channel could not be opened
     */
    protected BufferedTCPChannel createTCPChannel(SocketChannel channel) throws IOException {
        // Every channel gets its own buffer from the policy, so buffers are never shared between
        // connections.
        ByteBuffer bb = bufferPolicy.allocate();
        BufferedTCPChannel ret = new BufferedTCPChannel(channel, bb);
        return ret;
    }
    /**
     * Prepares the specified connected channel for immediate use. The underlying
     * {@link #manager} is advised of the existence of the channel.
     *
     * @param ch the socket channel
     * @param object that will be provided on all notifications.
     * @param retries number of connection retries on timeout or error condition
     * @exception Exception in the event that the channel is not connected or
     * the underlying manager fails to add the channel
     */
    protected void addChannel(SocketChannel ch, T object, int retries) throws Exception {
        // Only already connected channels are accepted here; createChannel handles pending
        // connections.
        if (!ch.isConnected()) throw new ClosedChannelException();
        ChannelObject<T> co = new ChannelObject<T>();
        BufferedTCPChannel tcp = createTCPChannel(ch);
        co.channel = tcp;
        co.object = object;
        co.retries = retries;
        // The remote address becomes the manager's key for the channel and is passed to every
        // callback.
        InetSocketAddress address = (InetSocketAddress) ch.socket().getRemoteSocketAddress();
        // connected runs before registration, so the first request is built and its interest op is
        // the first one registered.
        int op = connected(tcp, address, object);
        manager.addChannel(ch, address, op, co);
    }
    /**
     * Opens a non-blocking socket channel to the address and registers it with
     * the underlying {@link #manager}. If the connection completes at once,
     * {@link #connected(BufferedTCPChannel,InetSocketAddress,Object)} is
     * invoked immediately.
     *
     * @param address the destination IP address
     * @param object that will be provided on all notifications.
     * @param retries number of connection retries on timeout or error condition
     * @exception Exception in the event that the channel could not be opened
     * or registered
     */
    protected void createChannel(InetSocketAddress address, T object, int retries) throws Exception {
        SocketChannel ch = SocketChannel.open();
        // Non-blocking, so connect returns at once.
        ch.configureBlocking(false);
        ChannelObject<T> co = new ChannelObject<T>();
        co.object = object;
        BufferedTCPChannel tcp = createTCPChannel(ch);
        co.channel = tcp;
        co.retries = retries;
        int op = SelectionKey.OP_CONNECT;
        // If the connection completes immediately, the first request is built now. Otherwise
        // OP_CONNECT is registered and the listener calls connected later.
        if (ch.connect(address))
            op = connected(tcp, address, object);
        manager.addChannel(ch, address, op, co);
    }
    /**
     * This is an asynchronous client; it does not do normal RPC client transactions.
     */
    public InetAddress getDestinationIP() { return null; }
    /**
     * This is an asynchronous client; it does not do normal RPC client transactions.
     */
    public XDRMessageIOV transact(XDRMessageIOV callMsg, int xid) throws RPCError, IOException {
        // Synchronous transactions always fail on this client.
        throw new RPCError("INTERNAL_ERROR");
    }
    /**
     * Starts the monitoring loop for communication.
     */
    public void run() {
        manager.run();
    }
    /**
     * Attempts to read the next response. If the reply is not yet complete,
     * the buffer is restored so that further bytes can be received on a
     * subsequent invocation.
     *
     * @param channel the socket channel on which the request was made and the target response
     * @param xid the expected transaction id
     * @param result the structure that will be filled by the response
     * @return true if the reply is complete, otherwise false to retry
     * @exception IOException the underlying stream could not be read
     * @exception RPCError the reply could not be processed
     */
    protected boolean read(BufferedTCPChannel channel, int xid, XDRType result) throws IOException, RPCError {
        // fill
        while ( true )
            try {
                // On a full buffer the policy grows it and the read is retried. handleOverflow
                // throws when it cannot grow, which ends the loop.
                channel.receiveNextChunk(); break;
            } catch ( BufferOverflowException boe ) {
                handleOverflow( channel );
            }
        // header retrieval
        XDRMessageIOV in;
        ByteBuffer buffer = channel.getBuffer();
        // beg marks the end of the bytes received so far. After flip, the range from 0 to beg is
        // parsed.
        int beg = buffer.position();
        buffer.flip();
        try {
            in = channel.receiveMsg();
            processReplyMsg(in, xid, result);
            return true;
        } catch ( RPCError re ) {
            // An incomplete reply shows up as one of these two errors. Restoring the limit and
            // position lets the next read append after the bytes already held. Any other RPCError
            // is rethrown.
            if ( re.getMessage().equals("CONNECTION_LOST") || re.getMessage().equals("PROTOCOL_ERROR") ) {
                buffer.limit(buffer.capacity());
                buffer.position(beg);
                return false;
            }
            throw re;
        }
    }
    /**
     * Attempts to write the request.
     *
     * @param channel the socket channel on which the request will be made
     * @return true if there is no more data to be sent (or is complete),
     * otherwise false if more data needs to be sent
     * @exception IOException an error occurred on the socket and the socket
     * needs to be closed
     */
    protected boolean write(BufferedTCPChannel channel) throws IOException {
        // One non-blocking write may send only part of the message. The buffer is cleared for the
        // reply only once nothing remains.
        channel.sendNextChunk();
        ByteBuffer buffer = channel.getBuffer();
        if ( buffer.hasRemaining() ) return false;
        buffer.clear();
        return true;
    }
    /**
     * Creates a request. The request is prepared for sending to the destination.<br/>
     * <br/>
     * The request is sent until it is complete over multiple calls to
     * {@link #writable(BufferedTCPChannel,InetSocketAddress,Object)}. {@link
     * #write(BufferedTCPChannel)} returns true when the request has been
     * completed.<br/>
     * <br/>
     * <b>note:</b> When the request is being built, it is assumed that there
     * are no pending writes.
     *
     * @param channel the channel on which the request will be sent
     * @param proc the procedure number
     * @param xid the transaction id
     * @param request the data
     * @exception RPCError the request message could not be built
     * @exception IOException the request could not be written to the buffer
     */
    protected void buildRequestMessage(BufferedTCPChannel channel, int proc, int xid, XDRType request) throws RPCError, IOException {
        ByteBuffer buffer = channel.getBuffer();
        // The message must start at position 0, which is why no write may be pending here.
        buffer.clear();
        XDRMessageIOV out = buildRequestMsg(proc, xid, request);
        while ( true )
            try {
                // On overflow the buffer is grown and the whole message is written again.
                channel.sendMsg(out); break;
            } catch ( BufferOverflowException boe ) {
                handleOverflow( channel );
            }
        // Flips so write sends from 0 up to the end of the message.
        channel.getBuffer().flip();
    }
    /**
     * Replaces a full channel buffer with a larger one from the policy. For example, a full
     * 1024-byte buffer has 0 remaining, so a new 2048-byte one with 2048 free is accepted. A new
     * buffer with no more free space throws BufferOverflowException.
     */
    private void handleOverflow(BufferedTCPChannel channel) {
        ByteBuffer buffer = channel.getBuffer();
        ByteBuffer newBuffer = bufferPolicy.overflow(buffer);
        newBuffer.limit(newBuffer.capacity());
        if (newBuffer.remaining() <= buffer.remaining()) {
            throw new BufferOverflowException();
        } else {
            buffer = newBuffer;
            channel.setBuffer(newBuffer);
        }
    }
    /**
     * Forwards channel events to the handlers of this client, reconnecting on
     * error or timeout while retries remain.
     */
    private SocketChannelEventListener<ChannelObject<T>> listener = new SocketChannelEventListener<ChannelObject<T>>() {
        /**
         * {@inheritDoc}
         */
        public int connected(SocketChannel channel, InetSocketAddress source, ChannelObject<T> co) throws Exception {
            return RPCClientTCPAsyncGeneric.this.connected(co.channel, source, co.object);
        }
        /**
         * {@inheritDoc}
         */
        public int readable(SocketChannel channel, InetSocketAddress source, ChannelObject<T> co) throws Exception {
            return RPCClientTCPAsyncGeneric.this.readable(co.channel, source, co.object);
        }
        /**
         * {@inheritDoc}
         */
        public int writable(SocketChannel channel, InetSocketAddress source, ChannelObject<T> co) throws Exception {
            return RPCClientTCPAsyncGeneric.this.writable(co.channel, source, co.object);
        }
        /**
         * {@inheritDoc}
         */
        public void error(SocketChannel channel, InetSocketAddress source, Exception e, ChannelObject<T> co) {
            // Overflow is never retried and goes straight to the error handlers. Each reconnect
            // uses up one retry and keeps the same attachment.
            if (0 < co.retries && !(e instanceof BufferOverflowException))
                try {
                    // one for this error that just happened
                    createChannel(source, co.object, --co.retries);
                } catch ( Exception ex ) {
                    // A failed reconnect goes to the transaction-less handler. errors is not
                    // counted and the per-channel error handler is not called.
                    error(ex);
                }
            else {
                // Counted only once retries are used up, so a reconnected transaction counts at
                // most once.
                ++errors;
                RPCClientTCPAsyncGeneric.this.error(co.channel, source, e, co.object);
            }
        }
        /**
         * {@inheritDoc}
         */
        public void error(Exception e) {
            RPCClientTCPAsyncGeneric.this.error(e);
        }
        /**
         * {@inheritDoc}
         */
        public void timeout(SocketChannel channel, InetSocketAddress address, ChannelObject<T> co) {
            // Timeouts retry for any cause while retries remain.
            if (0 < co.retries)
                try {
                    createChannel(address, co.object, --co.retries);
                } catch (Exception ex) {
                    error(ex);
                }
            else {
                // Counted only once retries are used up.
                ++timeouts;
                RPCClientTCPAsyncGeneric.this.timeout(co.channel, address, co.object);
            }
        }
        public void idle() throws Exception {
            RPCClientTCPAsyncGeneric.this.idle();
        }
    };
    /**
     * Called when a channel is connected.
     *
     * @param channel the connected channel
     * @param source the remote address
     * @param attachment the user attachment object
     * @return the operations of interest for the channel
     * @exception Exception thrown by the handling logic
     */
    protected int connected(BufferedTCPChannel channel, InetSocketAddress source, T attachment) throws Exception {
        // By default, the shared listener's interest ops are used, with no attachment.
        return defaultListener.connected(channel.getSocketChannel(), source, null);
    }
    /**
     * Called when a channel is readable.
     *
     * @param channel the readable channel
     * @param source the remote address
     * @param attachment the user attachment object
     * @return the operations of interest for the channel
     * @exception Exception thrown by the handling logic
     */
    protected int readable(BufferedTCPChannel channel, InetSocketAddress source, T attachment) throws Exception {
        return defaultListener.readable(channel.getSocketChannel(), source, null);
    }
    /**
     * Called when a channel is writable.
     *
     * @param channel the writable channel
     * @param source the remote address
     * @param attachment the user attachment object
     * @return the operations of interest for the channel
     * @exception Exception thrown by the handling logic
     */
    protected int writable(BufferedTCPChannel channel, InetSocketAddress source, T attachment) throws Exception {
        return defaultListener.writable(channel.getSocketChannel(), source, null);
    }
    /**
     * Called when an error occurred on a channel and no retries remain.
     *
     * @param channel error properties
     * @param source error properties
     * @param e error properties
     */
    protected void error(BufferedTCPChannel channel, InetSocketAddress source, Exception e, T attachment) {
        // No-op by default.
        return;
    }
    /**
     * This method is called whenever an error occurs that has no bearing on
     * this particular transaction.
     *
     * @param e the exception that caused the error
     */
    protected void error(Exception e) {
        return;
    }
    /**
     * Notifies the parent that a connection has timed out and no retries remain.
     *
     * @param channel the channel that timed out
     * @param source the remote address
     */
    protected void timeout(BufferedTCPChannel channel, InetSocketAddress source, T attachment) {
        return;
    }
    /**
     * Called by the manager when it is idle. A client can throw an exception
     * during this period.
     */
    protected void idle() throws Exception {};
    /**
     * Associates an object with a channel.
     */
    protected static class ChannelObject<T> {
        /**
         * The buffered channel wrapper.
         */
        BufferedTCPChannel channel;
        /**
         * The number of times to retry on timeout or error.
         */
        int retries = 0;
        /**
         * This object will be provided on all notifications.
         */
        T object;
    }
    /**
     * Both counters only count transactions whose retries ran out.
     */
    private int timeouts = 0;
    private int errors = 0;
}
