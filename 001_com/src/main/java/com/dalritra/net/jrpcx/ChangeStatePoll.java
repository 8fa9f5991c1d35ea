package com.dalritra.net.jrpcx;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Constructs a non-blocking RPC client for the Change State
 * protocol. The behavior of this client operates similarly to
 * {@link RPCClientTCPPoll}, but keeps the last known change state for each
 * address.
 */
@Deprecated
public abstract class ChangeStatePoll<T> extends RPCClientTCPPoll<ChangeQueryDescriptor, ChangeState, T> {
    /**
     * Constructs a new ChangeState polling instance.
     *
     * @throws IOException in the event that the client could not be created
     * @throws RPCError in the event that the minimum buffer size could not be
     * determined
     */
    public ChangeStatePoll() throws IOException, RPCError {
        // 48 is the procedure number. The buffer is sized to the minimum that fits one request and
        // one reply.
        super(48, XDRTypeUtils.calcMinBufferSize(
                new ChangeQueryDescriptor(),
                new ChangeState()));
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
        // Forgetting the state first means a re-added address starts again from a fresh
        // ChangeState.
        stateMap.remove(addr);
        return super.removeAddress(addr);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void error(BufferedTCPChannel channel, InetSocketAddress address, Exception e, XID<T> xid) {
        super.error(channel, address, e, xid);
        // After a failed transaction the last known state is dropped, and the next request starts
        // from a new ChangeState.
        stateMap.remove(address);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void timeout(BufferedTCPChannel channel, InetSocketAddress address, XID<T> xid) {
        // As with errors, a timeout discards the stored state for the address.
        super.timeout(channel, address, xid);
        stateMap.remove(address);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ChangeQueryDescriptor buildRequestParameter(InetSocketAddress addr, XID<T> xid) {
        ChangeQueryDescriptor query = new ChangeQueryDescriptor();
        // The stored object that the previous reply was read into becomes the last known state of
        // the next request.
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
    protected ChangeState getResponseObject(InetSocketAddress addr, XID<T> xid) {
        ChangeState ret = stateMap.get(addr);
        // Created on first use. The one object per address is then filled in place by every reply.
        if (null == ret) stateMap.put(addr, ret = new ChangeState());
        return ret;
    }
    /**
     * Keyed by remote address. Entries live until removeAddress, error or timeout drops them.
     */
    private Map<InetSocketAddress,ChangeState> stateMap = new HashMap<InetSocketAddress,ChangeState>();
}
