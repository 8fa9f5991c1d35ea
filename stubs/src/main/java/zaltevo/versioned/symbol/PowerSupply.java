// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol power supply structure.
 */
public class PowerSupply extends XDRType {
	private long manufacturerDate;
	private Location physicalLocation;
	private SYMbolRef powerSupplyRef;
	private String serialNumber;
	private PowerSupplyStatus status;
	private String vendorName;

	public long getManufacturerDate() { return manufacturerDate; }
	public void setManufacturerDate(long manufacturerDate) { this.manufacturerDate = manufacturerDate; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public SYMbolRef getPowerSupplyRef() { return powerSupplyRef; }
	public void setPowerSupplyRef(SYMbolRef powerSupplyRef) { this.powerSupplyRef = powerSupplyRef; }
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public PowerSupplyStatus getStatus() { return status; }
	public void setStatus(PowerSupplyStatus status) { this.status = status; }
	public String getVendorName() { return vendorName; }
	public void setVendorName(String vendorName) { this.vendorName = vendorName; }
}
