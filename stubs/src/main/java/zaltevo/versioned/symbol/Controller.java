// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol controller structure.
 */
public class Controller extends XDRType {
	private boolean active;
	private ControllerRef controllerRef;
	private IOInterfaceTypeData[] hostInterfaces;
	private String manufacturer;
	private String modelName;
	private NetInterfaceTypeData[] netInterfaces;
	private Location physicalLocation;
	private String productID;
	private ControllerStatus status;

	public boolean getActive() { return active; }
	public void setActive(boolean active) { this.active = active; }
	public ControllerRef getControllerRef() { return controllerRef; }
	public void setControllerRef(ControllerRef controllerRef) { this.controllerRef = controllerRef; }
	public IOInterfaceTypeData[] getHostInterfaces() { return hostInterfaces; }
	public void setHostInterfaces(IOInterfaceTypeData[] hostInterfaces) { this.hostInterfaces = hostInterfaces; }
	public String getManufacturer() { return manufacturer; }
	public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
	public String getModelName() { return modelName; }
	public void setModelName(String modelName) { this.modelName = modelName; }
	public NetInterfaceTypeData[] getNetInterfaces() { return netInterfaces; }
	public void setNetInterfaces(NetInterfaceTypeData[] netInterfaces) { this.netInterfaces = netInterfaces; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }
	public ControllerStatus getStatus() { return status; }
	public void setStatus(ControllerStatus status) { this.status = status; }
}
