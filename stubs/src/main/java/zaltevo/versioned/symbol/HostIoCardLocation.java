// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host io card location structure.
 */
public class HostIoCardLocation extends XDRType {
	private int controllerSlot;
	private int controllerTray;

	public int getControllerSlot() { return controllerSlot; }
	public void setControllerSlot(int controllerSlot) { this.controllerSlot = controllerSlot; }
	public int getControllerTray() { return controllerTray; }
	public void setControllerTray(int controllerTray) { this.controllerTray = controllerTray; }
}
