/*
 * Carries out the first stages of logging in to an array over async RPC: connect opens a fresh
 * client to ip, discover lists the reachable controllers, choose picks one, and bind ties the
 * connection to it. The setters for ip, arrayWWN and arrayPasswd are meant to be called before the
 * tasks run. Each step depends on state left by the one before: client comes from connect,
 * discoverResp from discover, and controllerInfo from choose. The protected client field is shared
 * with subclasses, which issue their own calls on it.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.net.asyncsymbol.ASyncCallback;
import com.dalritra.net.asyncsymbol.ASyncRpcCommand;
import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.asyncsymbol.SelectManager;
import com.dalritra.net.tasks.TaskCallback;
import com.dalritra.net.tasks.TaskController;
import com.dalritra.net.tasks.TaskMethod;
import com.dalritra.net.tasks.TaskMethodType;

import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;

import java.net.InetAddress;
import java.util.concurrent.ScheduledExecutorService;

public class BaseArrayLoginTaskMethods extends TaskController {

    protected String ip;
    protected SelectManager selMgr;
    protected RPCClientAsync client;
    protected String arrayWWN, arrayPasswd;
    AccessibleController controllerInfo;
    private DiscoveryResponse discoverResp;
    protected LegacyStorageDevice device;

    public BaseArrayLoginTaskMethods(ScheduledExecutorService pool, LegacyStorageDevice device) {
        super(pool);
        // The selector manager is taken from the device once and reused for every client that
        // connect creates.
        selMgr = device.getNioSelManager();
        this.device = device;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getArrayPasswd() {
        return arrayPasswd;
    }

    public void setArrayPasswd(String passwd) {
        // A null password is stored as an empty string, so readers of arrayPasswd never get null.
        this.arrayPasswd = passwd == null ? "" : passwd;
    }

    public String getArrayWWN() {
        return arrayWWN;
    }

    public void setArrayWWN(String arrayWWN) {
        this.arrayWWN = arrayWWN;
    }

    @TaskMethod(type=TaskMethodType.asyncSymol)
    public void connect(final ASyncCallback callback) {
        try {
            InetAddress addr = InetAddress.getByName(ip);
            // Each connect closes any earlier client before replacing it, so repeated connects
            // keep only one client.
            if(client != null) {
                client.close();
            }
            client = new RPCClientAsync(selMgr); 
            // The connection completes asynchronously through the callback; a host name that
            // cannot be resolved fails in getByName and goes to the callback through the catch.
            client.connect(addr, callback);
        }
        catch (Throwable e) {
            callback.onError(e);
        }
    }

    @TaskMethod(type=TaskMethodType.callback, name="discover")
    public void discoverControllers(final TaskCallback callback) {
    	ASyncRpcCommand<XDRvoid, DiscoveryResponse> cmd = new ASyncRpcCommand<XDRvoid, DiscoveryResponse>(new XDRvoid(), new DiscoveryResponse()) {
    		@Override
    		public void handleError() {
    			callback.onError(getError());
    		}
    		
    		@Override
    		public void handleSuccess() {
    			// Stored for chooseController, which reads the controller list from it.
    			discoverResp = getResults();
    			callback.onSuccess();
    		}
    	};
    	// procedure 1 lists the controllers reachable through this address
    	client.call(1, cmd);

    }

    @TaskMethod(type=TaskMethodType.threaded, name="choose")
    public void chooseController() throws SanModelException {
        AccessibleController[] controllers = discoverResp.getControllers();
        AccessibleController ctlToUse = null;
        // With a WWN set, only a controller whose array WWN string matches exactly is accepted,
        // with no fallback to the first controller. Without a WWN the first controller is taken.
        // For example, a WWN that matches nothing, or an empty list, leaves ctlToUse null and
        // throws.
        if (arrayWWN != null) {
            for (AccessibleController ctl : controllers) {
                // Converts the raw WWN to string form with ByteUtils so it compares to the string
                // held in arrayWWN.
                String arrayForCtl = ByteUtils.getWwnString(ctl.getSaId().getWorldWideName());
                if(arrayForCtl.equals(arrayWWN)) {
                    ctlToUse = ctl;
                    break;
                }
            }
        }
        else if(controllers.length > 0) {
            ctlToUse = controllers[0];
        }
        if (ctlToUse == null) throw new SanModelException("No available controllers");
        this.controllerInfo = ctlToUse;
    }

    @TaskMethod(type = TaskMethodType.callback, name="bind")
    public void bindToController(final TaskCallback callback) {
        ControllerDescriptor desc = new ControllerDescriptor();
        // Uses the controller picked by chooseController, which must have run first.
        desc.setControllerRef(controllerInfo.getThisController());
        desc.setSaId(controllerInfo.getSaId());
        ASyncRpcCommand<ControllerDescriptor, XDRvoid> cmd = new ASyncRpcCommand<ControllerDescriptor, XDRvoid>(desc, new XDRvoid()) {
        	@Override
        	public void handleSuccess() {
        		callback.onSuccess();
        	}
        	@Override
        	public void handleError() {
        		callback.onError(getError());
        	}
        };
        // procedure 2 binds the connection to the chosen controller
        client.call(2, cmd);
    }
}
