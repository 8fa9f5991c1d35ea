/*
 * Model of a single controller: its ControllerStatus, the management-port IP addresses, the slot
 * it sits in, and an older boolean active flag whose accessors are marked deprecated.
 */
package com.dalritra.devicemgt.model;

public class Controller extends ManagedObject {

	private boolean active;
	private ControllerStatus status;
	private String[] ip;
	private int slot;
	
	public Controller(){		
	}
	
	public Controller(String id){
		super(id);
	}

	@Deprecated
	public boolean isActive() {
		return active;
	}

	@Deprecated
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public ControllerStatus getStatus() {
		return status;
	}

	public void setStatus(ControllerStatus status) {
		this.status = status;
	}

	/**
	 * @return the IP addresses of the controller's management ports
	 */
	public String[] getIp() {
		return ip;
	}

	/**
	 * Stores the given array as is; passing null leaves getIp returning null.
	 */
	public void setIp(String[] ip) {
		this.ip = ip;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}
}
