package com.dalritra.devicemgt.model;

public abstract class HbaPort extends ManagedObject{
	
	private String controllerId;
	private String label;
	
	protected HbaPort(){		
	}
	
	public HbaPort(String id){
	  super(id);
	}
	
	public HbaPort(String id, String label){
	  super(id);
	  this.label = label;
	}

	public String getLabel(){
		return label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	@Override
	public String toString() {
		return  "ID: " + this.getId() + (label != null ? "  Label:" + label : "");
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && (label == ((HbaPort)obj).label || (label != null && label.equals(((HbaPort)obj).label)));
	}

	public abstract String getAddressId();
	
	/**
	 * If implemented, returns a nice or formated version of the pwwpn
	 */
	public String getNiceAddressId(){
	  return getAddressId();
	}
	
	public abstract boolean isExternalStorage();
	
	public abstract String getTypeString();
	
	public abstract HbaInterfaceType getInterfaceType();
	
	public abstract String getPortAddressString();

	public String getControllerId() {
		return controllerId;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}
}
