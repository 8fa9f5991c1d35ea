// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol battery structure.
 */
public class Battery extends XDRType {
	private int batteryAge;
	private int batteryLifeRemaining;
	private SYMbolRef batteryRef;
	private BatteryTypeData batteryTypeData;
	private long manufacturerDate;
	private Location physicalLocation;
	private BatteryStatus status;
	private String vendorName;
	private String vendorSN;

	public int getBatteryAge() { return batteryAge; }
	public void setBatteryAge(int batteryAge) { this.batteryAge = batteryAge; }
	public int getBatteryLifeRemaining() { return batteryLifeRemaining; }
	public void setBatteryLifeRemaining(int batteryLifeRemaining) { this.batteryLifeRemaining = batteryLifeRemaining; }
	public SYMbolRef getBatteryRef() { return batteryRef; }
	public void setBatteryRef(SYMbolRef batteryRef) { this.batteryRef = batteryRef; }
	public BatteryTypeData getBatteryTypeData() { return batteryTypeData; }
	public void setBatteryTypeData(BatteryTypeData batteryTypeData) { this.batteryTypeData = batteryTypeData; }
	public long getManufacturerDate() { return manufacturerDate; }
	public void setManufacturerDate(long manufacturerDate) { this.manufacturerDate = manufacturerDate; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public BatteryStatus getStatus() { return status; }
	public void setStatus(BatteryStatus status) { this.status = status; }
	public String getVendorName() { return vendorName; }
	public void setVendorName(String vendorName) { this.vendorName = vendorName; }
	public String getVendorSN() { return vendorSN; }
	public void setVendorSN(String vendorSN) { this.vendorSN = vendorSN; }
}
