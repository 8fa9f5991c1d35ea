/*
 * Runs the polling steps that watch an array for changes: findAvailableClient picks a connection,
 * callChangeState waits on the array with procedure 48, and checkForRefreshNeed compares config
 * generations and collects refresh tokens. Next, fetch (or fetch2) loads the object graph, and
 * handleNewObjectGraph passes it to the device and releases the tokens. Fields carry state between
 * steps: client, newChangeState, lastChangeState, pendingTokens, graph and lastRefeshError. On an
 * RPC error the client field is cleared, so findAvailableClient has to run again before the next
 * call.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.net.asyncsymbol.ASyncRpcCommand;
import com.dalritra.net.tasks.TaskCallback;
import com.dalritra.net.tasks.TaskController;
import com.dalritra.net.tasks.TaskMethod;
import com.dalritra.net.tasks.TaskMethodType;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.ObjectBundle;

import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChangeStateAndRefreshTaskMethods extends TaskController {

    /**
     * These fields are static, so every constructor overwrites them from system properties and all
     * instances share the latest values.
     */
    private static int MAX_CHANGE_STATE_WAIT = 10;
    private static int TIMEOUT_PAD = 30;
    private ManagedConnection client;
    private ObjectBundle graph;
    LegacyStorageDevice device;
    int lastConnectionIndex = -1;
    /**
     * Starts as a default ChangeState, so the first poll compares against it.
     */
    private ChangeState lastChangeState = new ChangeState();
    private ChangeState newChangeState;
    /**
     * An empty array means no refresh is pending; fetch and handleNewObjectGraph then return
     * early.
     */
    RefreshRequestToken[] pendingTokens = new RefreshRequestToken[0];
    Throwable lastRefeshError = null;
    Logger debugLog;

    public ChangeStateAndRefreshTaskMethods(LegacyStorageDevice device, ScheduledExecutorService pool, Logger debugLog) {
        super(pool);
        this.debugLog = debugLog;
        final String wait = "10";
        final String pad = "30";
        // If a property is not a number, the field keeps its current value and the exception is
        // logged at INFO.
        String s = System.getProperty("devlib.changestatewait.timeout", wait);
        try {
            MAX_CHANGE_STATE_WAIT = Integer.parseInt(s);
        }
        catch(Throwable t) {
            debugLog.log(Level.INFO, "Error reading devlib.changestatewait.timeout property, default to " + wait, t);
        }
        s = System.getProperty("devlib.changestatewait.pad", pad);
        try {
            TIMEOUT_PAD = Integer.parseInt(s);
        }
        catch(Throwable t) {
            debugLog.log(Level.INFO, "Error reading devlib.changestatewait.pad property, default to " + pad, t);
        }
        debugLog.fine("Change State Timeout and Pad:" + MAX_CHANGE_STATE_WAIT + " / " + TIMEOUT_PAD);
        this.device = device;
    }

    @TaskMethod(type=TaskMethodType.threaded)
    public void findAvailableClient() throws Exception {
        // Passes the index of the connection used last time and then stores the new one for the
        // next round.
        client = device.findNextAvailableASyncClient(lastConnectionIndex);
        if(client == null) {
            throw new Exception("No client available");
        }
        lastConnectionIndex = client.getIndex();
    }

    @TaskMethod(type=TaskMethodType.callback)
    public void callChangeState(final TaskCallback callback) {
    	ChangeQueryDescriptor desc = new ChangeQueryDescriptor();
    	desc.setLastKnown(lastChangeState);
    	desc.setMaxWait(MAX_CHANGE_STATE_WAIT);    	
    	ASyncRpcCommand<ChangeQueryDescriptor, ChangeState> csCmd = new ASyncRpcCommand<ChangeQueryDescriptor, ChangeState>(desc, new ChangeState()) {
    		@Override
    		public void handleSuccess() {
    			newChangeState = getResults();
    			callback.onSuccess();
    		}
    		@Override
    		public void handleError() {
    			// On failure the connection is passed to the device, the online state is
    			// rechecked, and client is cleared so a new one must be found.
    			device.connectAsyncClient(client);
    			device.validateOnline();
    			client = null;
    			Throwable error = getError();
    			debugLog.log(Level.FINE, "Error on change state ", error);
    			callback.onError(error);
    		}
    	}; 	
    	// The RPC timeout is the array's wait plus a pad, with defaults 10 + 30 = 40, so the call
    	// is not cut off before the array's own wait ends.
    	client.getClient().setTimeout(MAX_CHANGE_STATE_WAIT+TIMEOUT_PAD);
    	// procedure 48 waits for a change of state on the array
    	client.getClient().call(48, csCmd);
    }

    @TaskMethod(type=TaskMethodType.threaded)
    public void checkForRefreshNeed() {    	
        long newConfig = newChangeState.getConfigGeneration();
        long oldConfig = lastChangeState.getConfigGeneration();
        // The token is requested before grabCurrentRefreshTokens below, so a generation change is
        // included in the tokens taken in the same round.
        if(newConfig != oldConfig) {
            device.requestCacheRefresh(new RefreshRequestToken());
        }
        // Updated whether or not a refresh was requested, so the next poll sends this state as the
        // last known one.
        lastChangeState = newChangeState;
        pendingTokens = device.grabCurrentRefreshTokens();
    }

    @TaskMethod(type=TaskMethodType.callback,name="fetch")
    public void fetch(final TaskCallback callback) {
        // With no pending tokens the fetch is skipped and the step succeeds at once.
        if ( pendingTokens.length == 0 ) {
            callback.onSuccess();
            return;
        }
        ObjectBundle tmp = new ObjectBundle();
        ASyncRpcCommand<XDRvoid,ObjectBundle> cmd = new ASyncRpcCommand<XDRvoid, ObjectBundle>(new XDRvoid(), tmp) {
            @Override
            public void handleSuccess() {
                graph = getResults();
                ByteUtils.getWwnString(graph.getSa().getSaData().getSaId().getWorldWideName());
                lastRefeshError = null;
                callback.onSuccess();
            }
            @Override
            public void handleError() {
                // Errors still report success, so handleNewObjectGraph runs and releases the
                // tokens carrying this error; graph is cleared.
                lastRefeshError = getError();
                device.connectAsyncClient(client);
                device.validateOnline();
                debugLog.log(Level.FINE, "Error on fetch graph ", getError());
                client = null;
                graph = null;
                callback.onSuccess();
            }
        };
        // The full graph fetch uses its own timeout of 120, replacing the change-state timeout set
        // earlier on the same client.
        client.getClient().setTimeout(120);
        // procedure 40 returns the full object graph
        client.getClient().call(40, cmd);
    }

    @TaskMethod(type=TaskMethodType.threaded,name="fetch2")
    public void syncFetch() throws SanModelException {
        // Fetches through the device on this thread instead of the RPC client; lastRefeshError is
        // not changed here.
        graph=device.fetchObjectGraph();
        ByteUtils.getWwnString(graph.getSa().getSaData().getSaId().getWorldWideName());
    }

    @TaskMethod(type=TaskMethodType.threaded)
    public void handleNewObjectGraph() throws Exception {
        if ( pendingTokens.length == 0 ) return;
        // The graph is handed to the device only when the last fetch succeeded.
        if ( lastRefeshError == null ) {
            device.handleNewObjectGraphAndFireEvents(graph);
        }
        // Every pending token gets the fetch error, which is null on success, and is released
        // whether or not the fetch worked.
        for ( RefreshRequestToken token : pendingTokens ) {
            token.setError(lastRefeshError);
            token.release();
        }
    }
}
