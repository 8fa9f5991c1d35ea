// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol sas interface structure.
 */
public class SasInterface extends XDRType {
	private int channel;
	private SYMbolRef interfaceRef;
	private IocPort iocPort;
	private boolean isDegraded;
	private InterfaceSpeed maximumInterfaceSpeed;
	private Location physicalLocation;

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public SYMbolRef getInterfaceRef() { return interfaceRef; }
	public void setInterfaceRef(SYMbolRef interfaceRef) { this.interfaceRef = interfaceRef; }
	public IocPort getIocPort() { return iocPort; }
	public void setIocPort(IocPort iocPort) { this.iocPort = iocPort; }
	public boolean getIsDegraded() { return isDegraded; }
	public void setIsDegraded(boolean isDegraded) { this.isDegraded = isDegraded; }
	public InterfaceSpeed getMaximumInterfaceSpeed() { return maximumInterfaceSpeed; }
	public void setMaximumInterfaceSpeed(InterfaceSpeed maximumInterfaceSpeed) { this.maximumInterfaceSpeed = maximumInterfaceSpeed; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
}
