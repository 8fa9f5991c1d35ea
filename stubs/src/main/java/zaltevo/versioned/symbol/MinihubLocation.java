// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol minihub location structure.
 */
public class MinihubLocation extends XDRType {
	private int channel;
	private int controllerSlot;
	private MinihubType minihubType;
	private int tray;

	public int getChannel() { return channel; }
	public void setChannel(int channel) { this.channel = channel; }
	public int getControllerSlot() { return controllerSlot; }
	public void setControllerSlot(int controllerSlot) { this.controllerSlot = controllerSlot; }
	public MinihubType getMinihubType() { return minihubType; }
	public void setMinihubType(MinihubType minihubType) { this.minihubType = minihubType; }
	public int getTray() { return tray; }
	public void setTray(int tray) { this.tray = tray; }
}
