/*
 * Adds the later login steps to the base connect, discover, choose and bind steps: fetch the
 * array's object graph over the async RPC client, hand it to the device, check the stored password
 * and record the result. Threaded task methods run directly, and callback ones report through
 * TaskCallback when the RPC reply arrives. The graph field is set by fetchGraphIfNeeded and read
 * by handleNewObjectGraph and validatePasswd, so the fetch must come first. The passwordValid
 * field carries the password check result into updatePasswordStatus.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.net.asyncsymbol.ASyncRpcCommand;
import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.tasks.TaskCallback;
import com.dalritra.net.tasks.TaskMethod;
import com.dalritra.net.tasks.TaskMethodType;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAuthGenerator;

import java.util.concurrent.ScheduledExecutorService;

public class ArrayLoginTaskMethods extends BaseArrayLoginTaskMethods {

    private ObjectBundle graph;

    ManagedConnection con;
    /**
     * Stays -1 until setConnection is called, and updateClientInDevice passes it to the device
     * unchanged.
     */
    int connectionIndex = -1;
    private boolean passwordValid = false;

    public ArrayLoginTaskMethods(LegacyStorageDevice device,  ScheduledExecutorService pool) {
        super(pool, device);
    }

    public RPCClientAsync getClient() {
    	return client;
    }
    
    public void setClient(RPCClientAsync client) {
    	this.client = client;
    }

    public int getConnectionIndex() {
		return connectionIndex;
	}

	public void setConnection(ManagedConnection con) {
        this.con = con;
        connectionIndex = con.getIndex();
    }

    public ObjectBundle getGraph() {
        return graph;
    }

    @TaskMethod(type = TaskMethodType.threaded, name = "updateClient")
    public void updateClientInDevice() {
    	device.updateClient(connectionIndex, ip, arrayWWN, client);
    	device.validateOnline();
    }

    @TaskMethod(type = TaskMethodType.callback)
    public void fetchGraphIfNeeded(final TaskCallback callback) {
    	ASyncRpcCommand<XDRvoid, ObjectBundle> cmd = new ASyncRpcCommand<XDRvoid, ObjectBundle>(new XDRvoid(), new ObjectBundle()) {
    		@Override
    		public void handleSuccess() {
    			// The graph is stored before success is signalled, so the next step already sees
    			// it.
    			graph = getResults();
    			callback.onSuccess();
    		}
    		@Override
    		public void handleError() {
    			callback.onError(getError());    			
    		}
    	};
    	// procedure 40 returns the full object graph
    	client.call(40, cmd);
    }

    @TaskMethod(type = TaskMethodType.threaded)
    public void handleNewObjectGraph() {
    	ObjectBundle oldBundle = device.getObjectBundle();
        // Events fire only when there is no earlier bundle or the config generation differs; for
        // example, old generation 7 and new 7 skips the handover. The graph must already be
        // fetched here.
        if(oldBundle == null || oldBundle.getConfigGeneration() != graph.getConfigGeneration()) {
            device.handleNewObjectGraphAndFireEvents(graph);
        }
        // The initial data load runs whether or not the graph was handed over.
        if(!device.isInitialized()) {
            device.doInitialDataLoad();
        }
    }
    
    @TaskMethod(type=TaskMethodType.callback)
    public void validatePasswd(final TaskCallback callback) {
    	try {
	    	// Builds the auth data from the client's local address and the array ID in the fetched
	    	// graph; any failure while building it reaches the callback through the catch below.
	    	SYMbolAuthGenerator authGenerator = new SYMbolAuthGenerator(client.getLocalAddress(), graph.getSa().getSaData().getSaId());
	    	authGenerator.setConfigGeneration(graph.getConfigGeneration());
	    	authGenerator.setPassword(arrayPasswd);
	    	ASyncRpcCommand<XDRvoid, ReturnCode> cmd = new ASyncRpcCommand<XDRvoid, ReturnCode>(new XDRvoid(), new ReturnCode()) {
	    		@Override
	    		public void handleSuccess() {
	    			ReturnCode x = getResults();
	    			// Only a return value of exactly 1 counts as valid; 0 or any other value
	    			// stores false.
	    			passwordValid = x.getValue() == 1;
	    			callback.onSuccess();
	    		}
	    		@Override
	    		public void handleError() {
	    			callback.onError(getError());    			
	    		}
	    	};
	    	// The generator is installed on the client before the call, so this call is made with
	    	// it.
	    	client.setAuthGenerator(authGenerator);
	    	// procedure 202 checks the password through the auth generator
	    	client.call(202, cmd);
    	}
    	catch(Throwable e) {
    		callback.onError(e);
    	}
    }
    
    @TaskMethod(type = TaskMethodType.threaded)
    public void updatePasswordStatus() {    	    	
    	device.setPasswordValidInParentDevice(passwordValid);
    	
    }


    @TaskMethod(type = TaskMethodType.threaded)
    public void cleanup() {
        // Requires setConnection to have been called, since con is only assigned there.
        con.setCurrentConnectTask(null);
    }
}
