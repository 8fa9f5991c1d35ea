package com.dalritra.devicemgt.model;

public class Controller extends ManagedObject {

	private boolean active;
	private ControllerStatus status;
	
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
}
