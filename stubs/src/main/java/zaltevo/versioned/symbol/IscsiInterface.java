// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol iscsi interface structure.
 */
public class IscsiInterface extends XDRType {
	private int channel;
	private SYMbolRef interfaceRef;
	private Location physicalLocation;

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public SYMbolRef getInterfaceRef() { return interfaceRef; }
	public void setInterfaceRef(SYMbolRef interfaceRef) { this.interfaceRef = interfaceRef; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
}
