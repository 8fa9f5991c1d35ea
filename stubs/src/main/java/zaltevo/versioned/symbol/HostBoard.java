// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host board structure.
 */
public class HostBoard extends XDRType {
	private String hostBoardId;
	private SYMbolRef hostBoardRef;
	private long manufacturerDate;
	private int numberOfPorts;
	private ControllerRef parentController;
	private Location physicalLocation;
	private String serialNumber;
	private HostBoardStatus status;
	private HostBoardType type;
	private String vendorName;

	public String getHostBoardId() { return hostBoardId; }
	public void setHostBoardId(String hostBoardId) { this.hostBoardId = hostBoardId; }
	public SYMbolRef getHostBoardRef() { return hostBoardRef; }
	public void setHostBoardRef(SYMbolRef hostBoardRef) { this.hostBoardRef = hostBoardRef; }
	public long getManufacturerDate() { return manufacturerDate; }
	public void setManufacturerDate(long manufacturerDate) { this.manufacturerDate = manufacturerDate; }
	public int getNumberOfPorts() { return numberOfPorts; }
	public void setNumberOfPorts(int numberOfPorts) { this.numberOfPorts = numberOfPorts; }
	public ControllerRef getParentController() { return parentController; }
	public void setParentController(ControllerRef parentController) { this.parentController = parentController; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public HostBoardStatus getStatus() { return status; }
	public void setStatus(HostBoardStatus status) { this.status = status; }
	public HostBoardType getType() { return type; }
	public void setType(HostBoardType type) { this.type = type; }
	public String getVendorName() { return vendorName; }
	public void setVendorName(String vendorName) { this.vendorName = vendorName; }
}
