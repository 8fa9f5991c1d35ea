// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol drawer structure.
 */
public class Drawer extends XDRType {
	private SYMbolRef drawerRef;
	private Location physicalLocation;

	public SYMbolRef getDrawerRef() { return drawerRef; }
	public void setDrawerRef(SYMbolRef drawerRef) { this.drawerRef = drawerRef; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
}
