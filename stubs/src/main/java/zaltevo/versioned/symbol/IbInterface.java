// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ib interface structure.
 */
public class IbInterface extends XDRType {
	private int channel;
	private SYMbolRef channelPortRef;
	private int currentDataVirtualLanes;
	private IbLinkWidth currentLinkWidth;
	private InterfaceSpeed currentSpeed;
	private IbGlobalId globalIdentifier;
	private SYMbolRef interfaceRef;
	private IbLinkState linkState;
	private int maximumTransmissionUnit;
	private Location physicalLocation;
	private IbLinkWidth[] supportedLinkWidth;
	private InterfaceSpeed[] supportedSpeed;

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public SYMbolRef getChannelPortRef() { return channelPortRef; }
	public void setChannelPortRef(SYMbolRef channelPortRef) { this.channelPortRef = channelPortRef; }
	public int getCurrentDataVirtualLanes() { return currentDataVirtualLanes; }
	public void setCurrentDataVirtualLanes(int currentDataVirtualLanes) { this.currentDataVirtualLanes = currentDataVirtualLanes; }
	public IbLinkWidth getCurrentLinkWidth() { return currentLinkWidth; }
	public void setCurrentLinkWidth(IbLinkWidth currentLinkWidth) { this.currentLinkWidth = currentLinkWidth; }
	public InterfaceSpeed getCurrentSpeed() { return currentSpeed; }
	public void setCurrentSpeed(InterfaceSpeed currentSpeed) { this.currentSpeed = currentSpeed; }
	public IbGlobalId getGlobalIdentifier() { return globalIdentifier; }
	public void setGlobalIdentifier(IbGlobalId globalIdentifier) { this.globalIdentifier = globalIdentifier; }
	public SYMbolRef getInterfaceRef() { return interfaceRef; }
	public void setInterfaceRef(SYMbolRef interfaceRef) { this.interfaceRef = interfaceRef; }
	public IbLinkState getLinkState() { return linkState; }
	public void setLinkState(IbLinkState linkState) { this.linkState = linkState; }
	public int getMaximumTransmissionUnit() { return maximumTransmissionUnit; }
	public void setMaximumTransmissionUnit(int maximumTransmissionUnit) { this.maximumTransmissionUnit = maximumTransmissionUnit; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public IbLinkWidth[] getSupportedLinkWidth() { return supportedLinkWidth; }
	public void setSupportedLinkWidth(IbLinkWidth[] supportedLinkWidth) { this.supportedLinkWidth = supportedLinkWidth; }
	public InterfaceSpeed[] getSupportedSpeed() { return supportedSpeed; }
	public void setSupportedSpeed(InterfaceSpeed[] supportedSpeed) { this.supportedSpeed = supportedSpeed; }
}
