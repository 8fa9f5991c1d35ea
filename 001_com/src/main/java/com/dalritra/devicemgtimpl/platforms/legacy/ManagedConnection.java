/*
 * Holds one connection slot for an array: its index, address and WWN, the async RPC client once
 * connected, and the task currently trying to connect. The client and the task are read and
 * written under the instance lock.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.tasks.Task;

import java.io.IOException;

public class ManagedConnection {
	private String ip;
	private String arrayWWN;
	private RPCClientAsync client;
	private int index;
	Task currentConnectTask;
	
	public ManagedConnection(int index, String ip, String arrayWWN) {
		this.ip = ip;
		this.arrayWWN = arrayWWN;
		this.index = index;
	}
	
	synchronized public Task getCurrentConnectTask() {
		return currentConnectTask;
	}

	synchronized public void setCurrentConnectTask(Task currentConnectTask) {
		this.currentConnectTask = currentConnectTask;
	}

	
	/**
	 * Interrupts any pending connect task and forgets it, so a later call does nothing.
	 */
	synchronized public void interuptAndClearConnectTask() {
		if (currentConnectTask != null) {
			currentConnectTask.interupt();
			currentConnectTask = null;
		}
	}
	
	public int getIndex() {
		return index;
	}
	
	public boolean isConnected() {
		boolean ret;
		synchronized(this) {
			ret = client != null;
		}
		return ret;
	}
	
	synchronized public void close() {
		if( client != null) {
			try {
				client.close();
				// client is cleared only when close succeeds; after an IOException it stays set,
				// and isConnected still returns true.
				client = null;
			} catch(IOException e){
			}
		}
	}
	
	synchronized public RPCClientAsync getClient() {
		return client;
	}

	synchronized public void setClient(RPCClientAsync client) {
		this.client = client;
	}

	public String getIp() {
		return ip;
	}

	public String getArrayWWN() {
		return arrayWWN;
	}
}
