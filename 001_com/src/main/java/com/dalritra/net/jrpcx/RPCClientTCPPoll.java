package com.dalritra.net.jrpcx;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Constructs a non-blocking RPC client which repeatedly polls each
 * connection.<br/>
 * <br/>
 * After each reply is handled, the next request is built and sent on the same
 * socket with an incremented transaction id.<br/>
 * <br/>
 * By default, no single error or timeout terminates the polling. This is up to
 * the sub class.
 */
@Deprecated
public abstract class RPCClientTCPPoll<Request extends XDRType, Response extends XDRType, T> extends RPCClientTCPAsyncGeneric<RPCClientTCPPoll.XID<T>> implements Runnable {
    private int proc;
    public RPCClientTCPPoll(int prog, int version, int pro, int bufSize) throws IOException {
        // Every channel's buffer comes from a StaticBuffer of bufSize bytes.
        super(prog, version, new StaticBuffer( bufSize ));
        proc = pro;
    }
    public RPCClientTCPPoll(final int pro, int bufSize) throws IOException {
        this( 0x53594D42, 1, pro, bufSize );
    }
    /**
     * Per-connection transaction counter, starting at 0 and incremented after each reply, plus the
     * caller's data.
     */
    protected static class XID<T> {
        int xid = 0;
        public T data;
    }
    /**
     * Prepares the specified channel for polling. The underlying {@link #manager} is advised of the existence of the channel.
     *
     * @param ch the socket channel
     * @exception Exception as in {@link #addChannel(SocketChannel,Object)}
     */
    public void addChannel(SocketChannel ch) throws Exception {
        this.addChannel(ch, (T)null);
    }
    /**
     * Prepares the specified channel for polling. The underlying {@link #manager} is advised of the existence of the channel.
     *
     * @param ch the socket channel
     * @param user the user attachment provided to the polling method
     * @exception Exception as in {@link RPCClientTCPAsyncGeneric#addChannel(SocketChannel,Object,int)}
     */
    public void addChannel(SocketChannel ch, T user) throws Exception {
        XID<T> xid = new XID<T>();
        xid.data = user;
        // Retries are 0, so the first error or timeout goes to the handlers without reconnecting.
        super.addChannel( ch, xid, 0 );
    }
    /**
     * Prepares the specified address for polling. The underlying {@link #manager} is advised of the existence of the channel.
     *
     * @param addr the address
     * @exception Exception in the event that the underlying manager fails to create a channel
     */
    public SocketChannel addAddress(InetSocketAddress addr) throws Exception {
        return this.addAddress(addr, (T)null);
    }
    /**
     * Prepares the specified address for polling. The underlying {@link #manager} is advised of the existence of the channel.
     *
     * @param addr the address
     * @param user the user attachment provided to the polling method
     * @exception Exception in the event that the underlying manager fails to create a channel
     */
    public SocketChannel addAddress(InetSocketAddress addr, T user) throws Exception {
        ChannelObject<XID<T>> co = new ChannelObject<XID<T>>();
        // A fresh XID starts this address at transaction id 0. retries keeps its default of 0.
        co.object = new XID<T>();
        co.object.data = user;
        try {
            SocketChannel ret = manager.createChannel( addr, co);
            co.channel = createTCPChannel( ret );
            return ret;
        } catch ( IOException ioe ) {
            // failed to open channels.  Bail.
            throw ioe;
        }
    }
    /**
     * Removes an address from the monitoring collection.
     *
     * @param addr the address
     * @return <tt>true</tt> if the channel was successfully removed or <tt>false</tt> if it otherwise did not exist
     */
    public boolean removeAddress(InetSocketAddress addr) {
        // Looks up the channel by address. A close that fails still counts as removed.
        SocketChannel ch = manager.findChannel( addr );
        if ( null == ch ) return false;
        try {
            ch.close();
        } catch ( IOException ioe ) {
            // no consequence to failure
        }
        return true;
    }
    /**
     * Handles each response.
     *
     * @param address the address the response came from
     * @param response the response
     * @param xid the transaction attachment
     */
    protected abstract void handleReply(InetSocketAddress address, Response response, XID<T> xid);
    /**
     * Builds the request for the address.
     *
     * @param address the address to query
     * @return the request parameter
     */
    protected abstract Request buildRequestParameter(InetSocketAddress address, XID<T> xid);
    /**
     * Retrieves the object that the response is read into.
     *
     * @param address the invocation address
     * @return a client parsable object. Objects should not be shared or reused until result processing is complete.
     */
    protected abstract Response getResponseObject(InetSocketAddress address, XID<T> xid);
    /**
     * Builds the first request once the channel is connected.
     *
     * @return {@link SelectionKey#OP_WRITE}
     */
    protected int connected(BufferedTCPChannel channel, InetSocketAddress address, XID<T> xid) throws Exception {
        // The first request on a new connection uses the XID's current value, which is 0 for a
        // fresh one.
        buildRequestMessage( channel, proc, xid.xid, buildRequestParameter(address, xid) );
        return SelectionKey.OP_WRITE;
    }
    /**
     * Handles the response if the transaction is complete.
     *
     * @return {@link SelectionKey#OP_READ} while the reply is incomplete,
     * otherwise the result of {@link #readComplete}
     */
    protected int readable(BufferedTCPChannel channel, InetSocketAddress address, XID<T> xid) throws Exception {
        // The reply is parsed into this object and checked against xid.xid.
        Response response = getResponseObject(address, xid);
        if ( !read(channel, xid.xid, response) ) {
            return SelectionKey.OP_READ;
        }
        // handleReply still sees the transaction id of the reply it handles, since readComplete
        // increments it afterwards.
        handleReply( address, response, xid );
        return readComplete( channel, address, xid );
    }
    /**
     * Tells the polling manager whether or not to transition to a writable
     * state for reusing this socket. Can be used by a subclass to provide
     * response handling logic which terminates the <i>current</i> transaction
     * and prepares for another transaction.
     *
     * @return {@link SelectionKey#OP_WRITE} in the default implementation
     */
    protected int readComplete(BufferedTCPChannel channel, InetSocketAddress address, XID<T> xid) throws RPCError, IOException {
        // Pre-increments, so the next request and its reply use the following id, for example 0
        // then 1. int arithmetic wraps to negative after 2147483647.
        buildRequestMessage(channel, proc, ++xid.xid, buildRequestParameter(address, xid) );
        return SelectionKey.OP_WRITE;
    }
    /**
     * The request is sent.
     *
     * @return {@link SelectionKey#OP_WRITE} while data remains to be sent,
     * otherwise {@link SelectionKey#OP_READ}
     */
    protected int writable(BufferedTCPChannel channel, InetSocketAddress address, XID<T> xid) throws IOException {
        // Keeps OP_WRITE until the whole request has been sent.
        if ( !write(channel) ) {
            return SelectionKey.OP_WRITE;
        }
        return SelectionKey.OP_READ;
    }
    /**
     * No-ops, so by default no single error or timeout stops the other connections.
     */
    protected void error(BufferedTCPChannel channel, InetSocketAddress address, Exception e, XID<T> xid) { return; }
    protected void error(Exception e) { return; }
    protected void timeout(BufferedTCPChannel channel, InetSocketAddress address, XID<T> xid) { return; }
}
