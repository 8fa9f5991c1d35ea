package com.dalritra.net.jrpcx;

import zaltevo.versioned.jrpc.XDRType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Constructs a generic framework for asynchronous processing of TCP based RPC
 * queries.<br/>
 * <br/>
 * This class simplifies the transaction model used in
 * {@link RPCClientTCPAsyncGeneric} by sending a single request per TCP
 * connection.<br/>
 * <br/>
 * This class simplifies asynchronous processing by not dealing internally with
 * XID checks.
 */
@Deprecated
public abstract class RPCClientTCPAsyncQuery<Request extends XDRType, Response extends XDRType> extends RPCClientTCPAsyncGeneric<Request> {
    /**
     * Procedure number sent with every query.
     */
    int proc;
    /**
     * One response object is shared by all connections and each reply overwrites it, so
     * handleReply must be done with it before the next read.
     */
    Response response;
    /**
     * Constructs a new instance.
     *
     * @param prog as in {@link RPCClientTCPAsyncGeneric}
     * @param version as in {@link RPCClientTCPAsyncGeneric}
     * @param pro the procedure number
     * @param resp the object filled by each reply
     * @param bufPol the policy used to allocate and grow channel buffers
     * @throws IOException in the event that the channel manager could not be
     * created
     */
    public RPCClientTCPAsyncQuery(int prog, int version, int pro, Response resp, BufferPolicy bufPol) throws IOException {
        super(prog, version, bufPol);
        proc = pro;
        response = resp;
    }
    /**
     * Constructs a new instance with the default program and version.
     *
     * @param pro the procedure number
     * @param resp the object filled by each reply
     * @param bufPol the policy used to allocate and grow channel buffers
     * @throws IOException as in {@link #RPCClientTCPAsyncQuery(int,int,int,XDRType,BufferPolicy)}
     */
    public RPCClientTCPAsyncQuery( final int pro, Response resp, BufferPolicy bufPol) throws IOException {
        // Default program number and version 1.
        this( 0x53594D42, 1, pro, resp, bufPol );
    }
    /**
     * Returns the number of requests that have been issued.
     *
     * @return the number of requests that have been issued.
     */
    public int getRequestCount() { return requests; }
    /**
     * Returns the number of responses that have been handled.
     *
     * @return the number of responses that have been handled.
     */
    public int getResponseCount() { return responses + getErrorCount() + getTimeoutCount(); }
    /**
     * Creates a client socket channel to monitor. Doesn't use default
     * timeout/retry logic.
     *
     * @param address the destination IP address
     * @param object that will be provided on all notifications.
     * @exception Exception in the event that the underlying manager fails to create a channel
     */
    public void addQuery(InetSocketAddress address, Request object) throws Exception {
        ChannelObject<Request> co = new ChannelObject<Request>();
        // Created by the manager with retries left at 0, so an error or timeout goes straight to
        // the handlers.
        SocketChannel channel = manager.createChannel(address, co);
        BufferedTCPChannel tcp = createTCPChannel(channel);
        co.channel = tcp;
        co.object = object;
        ++requests;
    }
    public void addQuery(SocketChannel channel, Request request, int retries) throws Exception {
        // The retries given here apply. The request is counted once, however many reconnects it
        // takes.
        super.addChannel( channel, request, retries );
        ++requests;
    }
    /**
     * Handles replies. No checks are made internally for response validity.
     *
     * @param source source address. this method should be mindful of IP address. Not all implementations will validate responses.
     * @param result the parsed reply
     */
    protected abstract void handleReply(InetSocketAddress source, Response result);
    protected void error(BufferedTCPChannel channel, InetSocketAddress source, Exception e, Request attachment) { return; }
    protected void error(Exception e) { return; }
    protected void timeout(BufferedTCPChannel channel, InetSocketAddress source, Request attachment) { return; }
    protected int connected(BufferedTCPChannel channel, InetSocketAddress source, Request attachment) throws Exception {
        // Every query uses xid 0, and read expects 0 in the reply, because each connection carries
        // one request.
        buildRequestMessage( channel, proc, 0, attachment );
        return SelectionKey.OP_WRITE;
    }
    protected int readable(BufferedTCPChannel channel, InetSocketAddress source, Request attachment) throws Exception {
        // Returns false while the reply is incomplete, so the channel keeps waiting for input.
        if ( !read(channel, 0, response) ) {
            return SelectionKey.OP_READ;
        }
        // Counted before handleReply, so the count includes a reply whose handler throws.
        ++responses;
        handleReply( source, response );
        // Returns -1 rather than an interest op, since this connection has no further request.
        return -1;
    }
    protected int writable(BufferedTCPChannel channel, InetSocketAddress source, Request attachment) throws IOException {
        if ( !write(channel) ) {
            return SelectionKey.OP_WRITE;
        }
        // Once the whole request has been sent, the channel waits for the reply.
        return SelectionKey.OP_READ;
    }
    int requests = 0;
    int responses = 0;
}
