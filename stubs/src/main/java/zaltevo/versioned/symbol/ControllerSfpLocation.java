// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol controller sfp location structure.
 */
public class ControllerSfpLocation extends XDRType {
	private int channel;
	private ChannelType channelType;
	private int controllerSlot;
	private int sfpPort;

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public ChannelType getChannelType() { return channelType; }
	public void setChannelType(ChannelType channelType) { this.channelType = channelType; }
	public int getControllerSlot() { return controllerSlot; }
	public void setControllerSlot(int controllerSlot) { this.controllerSlot = controllerSlot; }
	public int getSfpPort() { return sfpPort; }
	public void setSfpPort(int sfpPort) { this.sfpPort = sfpPort; }
}
