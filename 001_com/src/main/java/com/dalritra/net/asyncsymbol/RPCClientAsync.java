/*
 * Wraps an asynchronous TCP RPC client that a SelectManager drives. The constructor registers the
 * client's channel with the manager, and connect starts a connection whose outcome is recorded and
 * forwarded to the caller's callback. call sends commands that complete through ASyncRpcCommand
 * callbacks, while bindToController blocks until its command finishes. close deregisters from the
 * manager before closing the client.
 */
package com.dalritra.net.asyncsymbol;

import zaltevo.versioned.jrpc.RPCAuthGenerator;
import zaltevo.versioned.jrpc.RPCClientASyncTCP;
import zaltevo.versioned.jrpc.RPCClientListener;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ControllerDescriptor;

import java.io.IOException;
import java.net.InetAddress;

public class RPCClientAsync {

    private RPCClientASyncTCP m_Client;
    private ControllerDescriptor currentController;
    private Throwable connectionError;
    SelectManager mgr;

    public RPCClientAsync(SelectManager mgr) throws RPCError, IOException {
        this(mgr, 0x53594D42, 1);
    }

    public RPCClientAsync(SelectManager mgr, int Program, int Version) throws RPCError, IOException {
        m_Client = new RPCClientASyncTCP(Program, Version);
        // Registration lets the manager's selector thread deliver connect and read events to this
        // client.
        mgr.registerClient(m_Client);
        this.mgr = mgr;
    }

    public void connect(InetAddress destination, final ASyncCallback callback) {
        this.connect(destination,2463, callback);
    }

    public void connect(InetAddress destination, int port, final ASyncCallback callback) {
        // The wrapper keeps connectionError current: null on success, the cause on error, a
        // timeout exception on timeout. It then forwards to the caller's callback if one was given
        // and wakes threads waiting on this object.
        ASyncCallback tmp = new ASyncCallback() {

            public void onTimeout() {
                RPCClientAsync.this.connectionError = new Exception("timeout");
                if (callback != null) {
                    callback.onTimeout();
                }
                signal();
            }

            public void onSuccess() {
                RPCClientAsync.this.connectionError = null;
                if (callback != null) {
                    callback.onSuccess();
                }
                signal();
            }

            public void onError(Throwable t) {
                RPCClientAsync.this.connectionError = t;
                if (callback != null) {
                    callback.onError(t);
                }
                signal();
            }

            private void signal() {
                // notifyAll requires holding this object's monitor.
                synchronized (RPCClientAsync.this) {
                    RPCClientAsync.this.notifyAll();
                }
            }
        };
        m_Client.prepareConnection(destination, port, tmp);
    }

    public boolean isConnected() {
        return m_Client.isConnected();
    }
    
    public RPCClientASyncTCP getClient() {
        return this.m_Client;
    }

    public int call(int Procedure, ASyncRpcCommand cmd) {
        int xid = m_Client.call(Procedure, cmd);
        return xid;
    }

    public void bindToController(ControllerDescriptor md_in) throws Throwable {
        ASyncRpcCommand<ControllerDescriptor, XDRvoid> bindCmd = new ASyncRpcCommand<ControllerDescriptor, XDRvoid>(
                md_in, new XDRvoid());
        m_Client.call(2, bindCmd);
        // The command's own monitor guards done, so checking and waiting under it cannot miss the
        // notifyAll from a completion callback that runs after the call was sent.
        synchronized (bindCmd) {
            if (!bindCmd.isDone()) {
                bindCmd.wait();
            }
        }
        // Failures and timeouts are rethrown; on a timeout the thrown error is the RPCError set by
        // onTimeout.
        if (bindCmd.getError() != null) {
            throw bindCmd.getError();
        }

        // Recorded only after the bind succeeded.
        currentController = md_in;

    }

    public ControllerDescriptor getCurrentController() {
        return currentController;
    }

    public void close() throws IOException {
        if (m_Client != null) {
            mgr.deregisterClient(this);
            m_Client.close();
        }
        // Nulling the client makes a second close a no-op.
        m_Client = null;
    }

    public void setTimeout(final int Seconds) {
        m_Client.setTimeout(Seconds);
    }

    public InetAddress getLocalAddress() {
        return m_Client.getLocalAddress();
    }

    public void setAuthGenerator(final RPCAuthGenerator oAuthGenerator) {
        m_Client.setAuthGenerator(oAuthGenerator);
    }

    public InetAddress getDestinationIP() {
        return m_Client.getDestinationIP();
    }

    public void addRPCClientListener(final RPCClientListener listener) {
        m_Client.addRPCClientListener(listener);
    }

    public void removeRPCClientListener(final RPCClientListener aListener) {
        m_Client.removeRPCClientListener(aListener);
    }

    public Throwable getConnectionError() {
        return connectionError;
    }

}
