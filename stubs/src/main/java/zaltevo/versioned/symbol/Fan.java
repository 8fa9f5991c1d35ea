// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol fan structure.
 */
public class Fan extends XDRType {
	private SYMbolRef fanRef;
	private Location physicalLocation;
	private FanStatus status;

	public SYMbolRef getFanRef() { return fanRef; }
	public void setFanRef(SYMbolRef fanRef) { this.fanRef = fanRef; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public FanStatus getStatus() { return status; }
	public void setStatus(FanStatus status) { this.status = status; }
}
