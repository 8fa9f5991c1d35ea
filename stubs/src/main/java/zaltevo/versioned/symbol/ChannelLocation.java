// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol channel location structure.
 */
public class ChannelLocation extends XDRType {
	private ChannelType channelType;
	private int controllerSlot;
	private int index;

	public ChannelType getChannelType() { return channelType; }
	public void setChannelType(ChannelType channelType) { this.channelType = channelType; }
	public int getControllerSlot() { return controllerSlot; }
	public void setControllerSlot(int controllerSlot) { this.controllerSlot = controllerSlot; }
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
}
