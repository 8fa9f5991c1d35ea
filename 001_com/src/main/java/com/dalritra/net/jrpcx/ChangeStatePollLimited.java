package com.dalritra.net.jrpcx;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Constructs a non-blocking RPC client for the Change State
 * protocol. The behavior of this client operates similarly to
 * {@link RPCClientTCPPollLimited}, but keeps the last known change state for
 * each address and rebalances the timeout to the current load.
 */
@Deprecated
public abstract class ChangeStatePollLimited extends RPCClientTCPPollLimited<ChangeQueryDescriptor, ChangeState> {
    /**
     * Configured timeout in milliseconds before any load scaling. rebalance derives the applied
     * timeout from it.
     */
    private int timeout;
    /**
     * Constructs a new ChangeState polling instance.
     *
     * @param maxConnections the maximum number of connected sockets that will
     * be used during the operation of this connection manager
     * @throws IOException in the event that the client could not be created
     * @throws RPCError in the event that the minimum buffer size could not be
     * determined
     */
    public ChangeStatePollLimited(int maxConnections) throws IOException, RPCError {
        super(48, XDRTypeUtils.calcMinBufferSize(
                new ChangeQueryDescriptor(),
                new ChangeState()), maxConnections);
        // Starts from the manager's read timeout as the unscaled base.
        timeout = manager.getReadTimeout();
    }
    /**
     * {@inheritDoc}
     */
    public void setTimeout(int timeoutMilliseconds) {
        this.timeout = timeoutMilliseconds;
        // Only the base is stored here; rebalance scales it to the current load before applying
        // it.
        rebalance();
    }
    /**
     * {@inheritDoc}
     */
    public SocketChannel addAddress(InetSocketAddress addr) throws Exception {
        try {
            return super.addAddress(addr);
        } finally {
            // Rebalances even when adding fails, since channel or queue counts may already have
            // changed.
            rebalance();
        }
    }
    /**
     * Removes an address from the monitoring collection.
     *
     * @param addr the address
     * @return <tt>true</tt> if the channel was successfully removed or
     *         <tt>false</tt> if it otherwise did not exist
     */
    @Override
    public boolean removeAddress(InetSocketAddress addr) {
        // Drops the last known state so a re-added address starts fresh.
        stateMap.remove(addr);
        try {
            return super.removeAddress(addr);
        } finally {
            // Fewer active channels can lengthen the scaled timeout again.
            rebalance();
        }
    }
    /**
     * Adjusts the read timeout to the current load.<br/>
     * <br/>
     * The active channels and queued addresses are tallied against the
     * maximum number of channels. When there are more than the maximum, the
     * configured timeout is divided by this load factor.<br/>
     * <br/>
     * One second is added to the resulting timeout.
     */
    protected void rebalance() {
        // Example: 20 channels plus 10 queued against a maximum of 10 gives a load of 3. A 9000 ms
        // base then becomes 3000, and 4000 is applied. At a load of 1 or below the base stays
        // unscaled.
        int active = manager.getChannelCount() + addressQueue.size();
        float over = (float) active/ (float) getMaxChannels();
        int pollInterval = timeout;
        if (1 < over)
            pollInterval = (int) (((float) pollInterval) / over);
        // Calls super.setTimeout, because this class's setTimeout would overwrite the base and
        // call rebalance again.
        super.setTimeout(pollInterval + 1000);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void timeout(BufferedTCPChannel channel, InetSocketAddress address, XID xid) {
        super.timeout(channel, address, xid);
        // Recomputes the timeout after the channel has been handled, because the load has changed.
        rebalance();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void error(BufferedTCPChannel channel, InetSocketAddress address, Exception e, XID xid) {
        super.error(channel, address, e, xid);
        // Recomputes the timeout after the channel has been handled, because the load has changed.
        rebalance();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected ChangeQueryDescriptor buildRequestParameter(
            InetSocketAddress addr, XID xid) {
        ChangeQueryDescriptor query = new ChangeQueryDescriptor();
        query.setLastKnown(getResponseObject(addr, xid));
        // wait one second less than the read timeout, at least one second
        int maxWait = (manager.getReadTimeout()/1000)-1;
        if (maxWait < 1) maxWait = 1;
        query.setMaxWait(maxWait);
        return query;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected ChangeState getResponseObject(InetSocketAddress addr, XID xid) {
        ChangeState ret = stateMap.get(addr);
        // Created on first use. The one object per address is filled in place by every reply.
        if (null == ret) stateMap.put(addr, ret = new ChangeState());
        return ret;
    }
    private Map<InetSocketAddress,ChangeState> stateMap = new HashMap<InetSocketAddress,ChangeState>();
}
