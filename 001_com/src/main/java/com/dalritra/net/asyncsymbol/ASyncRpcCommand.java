/*
 * Pairs an RPC argument with the object that receives its results and records how the call ended.
 * Each completion callback marks the command done under its own monitor and wakes waiting threads,
 * then runs an overridable hook outside the lock.
 */
package com.dalritra.net.asyncsymbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;

public class ASyncRpcCommand<ARG extends XDRType, RET extends XDRType> implements ASyncCallback {
    private ARG argument;
    private RET results;

    private Throwable error;
    private boolean done;

    private boolean timedOut=false;

    private boolean crcRequested=false;
    private long crcValue;

    public ASyncRpcCommand(ARG arg, RET res) {
        this.argument=arg;
        this.results=res;
    }

    public ARG getArgument() {
        return argument;
    }

    public RET getResults() {
        return results;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isDone() {
        return done;
    }


    public void handleSuccess() {
 
    }

    public void handleError() {
  
    }

    /**
     * A timeout runs the error hook by default, since onTimeout has already set an error.
     */
    public void handleTimeout() {
        handleError();
    }

    public void onSuccess() {
        synchronized (this) {
            done = true; 
            notifyAll();	
        }
        handleSuccess();
    }

    public void onError(Throwable t) {
        // The error is stored before done is set, so a thread woken by notifyAll sees it.
        error = t;
        synchronized (this) {
            done = true;
            notifyAll();
        }
        handleError();
    }

    public void onTimeout() {
        this.timedOut=true;
        // Timeouts reach waiters as an RPCError, so getError is non-null after any timeout.
        this.error=new RPCError("timeout");
        synchronized (this) {
            done = true;
            notifyAll();
        }
        handleTimeout();
    }

    public boolean isCRCRequested() {
        return crcRequested;
    }

    public void setCRCRequested(boolean v) {
        this.crcRequested=v;
    }

    public long getCrcValue() {
        return crcValue;
    }

    public void setCrcValue(long crcValue) {
        this.crcValue = crcValue;
    }
  
}
