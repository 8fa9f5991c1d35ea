/*
 * Polls the change-state procedure (number 48) over TCP. Each request carries, as its last known
 * state, the response object the subclass returns for that address and transaction, plus a wait
 * bound taken from the manager's read timeout.
 */
package com.dalritra.net.jrpcx;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;

import java.io.IOException;
import java.net.InetSocketAddress;

@Deprecated
public abstract class AbstractChangeStatePoll<T> extends RPCClientTCPPoll<ChangeQueryDescriptor, ChangeState, T> {
    public AbstractChangeStatePoll() throws IOException, RPCError {
        super(48, XDRTypeUtils.calcMinBufferSize(new ChangeQueryDescriptor(), new ChangeState()));
    }
    @Override
    public ChangeQueryDescriptor buildRequestParameter(InetSocketAddress address, XID<T> xid) {
        ChangeQueryDescriptor query = new ChangeQueryDescriptor();
        query.setLastKnown((ChangeState) getResponseObject(address, xid));
        // wait five seconds less than the read timeout, at least one second
        int maxWait = (manager.getReadTimeout()/1000)-5;
        // A 30000 ms read timeout gives 30 - 5 = 25 seconds, while 4000 ms gives -1, which is
        // raised to 1.
        if (maxWait < 1) maxWait = 1;
        query.setMaxWait(maxWait);
        return query;
    }
}
