package com.dalritra.devicemgt.model;

public abstract class HbaPort extends ManagedObject{
	
	private String controllerId;
	private String label;
	private String interfaceId;
	private int channel;
	private int speed;
	private int maxSpeed;
	private String state;
	private int slot;
	private int position;
	/**
	 * Defaults to true, so host-side ports must be set false explicitly.
	 */
	private boolean storageSystemPort = true;
	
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
		// The label part is left out when the label is null.
		return  "ID: " + this.getId() + (label != null ? "  Label:" + label : "");
	}

	@Override
	public boolean equals(Object obj) {
		// Adds label equality to the inherited check; two null labels match.
		return super.equals(obj) && (label == ((HbaPort)obj).label || (label != null && label.equals(((HbaPort)obj).label)));
	}

	/**
	 * Subclasses decide the format: WWPN for FibreHbaPort, model:id for BlockHbaPort.
	 * GenericHostPort.getPortId returns this value.
	 */
	public abstract String getAddressId();
	
	/**
	 * If implemented, returns a nice or formated version of the pwwpn
	 */
	public String getNiceAddressId(){
	  // FibreHbaPort overrides this to insert colons; BlockHbaPort keeps the raw address.
	  return getAddressId();
	}
	
	public abstract boolean isExternalStorage();
	
	public abstract String getTypeString();
	
	public abstract HbaInterfaceType getInterfaceType();
	
	/**
	 * For both FibreHbaPort and BlockHbaPort this equals getAddressId.
	 */
	public abstract String getPortAddressString();

	public String getControllerId() {
		return controllerId;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * @return the current link speed in Mbit/s
	 */
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * @return the highest link speed the port supports, in Mbit/s
	 */
	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	/**
	 * @return the link state, e.g. "optimal" or "degraded"
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return true for a port of the storage array itself, false for a host port
	 */
	public boolean isStorageSystemPort() {
		return storageSystemPort;
	}

	public void setStorageSystemPort(boolean storageSystemPort) {
		this.storageSystemPort = storageSystemPort;
	}
}
