// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol fibre interface structure.
 */
public class FibreInterface extends XDRType {
	private int channel;
	private SYMbolRef interfaceRef;
	private LinkStatus linkStatus;
	private int maxSpeed;
	private byte[] nodeName;
	private Location physicalLocation;
	private byte[] portName;
	private int speed;

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public SYMbolRef getInterfaceRef() { return interfaceRef; }
	public void setInterfaceRef(SYMbolRef interfaceRef) { this.interfaceRef = interfaceRef; }
	public LinkStatus getLinkStatus() { return linkStatus; }
	public void setLinkStatus(LinkStatus linkStatus) { this.linkStatus = linkStatus; }
	public int getMaxSpeed() { return maxSpeed; }
	public void setMaxSpeed(int maxSpeed) { this.maxSpeed = maxSpeed; }
	public byte[] getNodeName() { return nodeName; }
	public void setNodeName(byte[] nodeName) { this.nodeName = nodeName; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public byte[] getPortName() { return portName; }
	public void setPortName(byte[] portName) { this.portName = portName; }
	public int getSpeed() { return speed; }
	public void setSpeed(int speed) { this.speed = speed; }
}
