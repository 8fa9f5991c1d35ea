// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol tray slot structure.
 */
public class TraySlot extends XDRType {
	private int slot;
	private int tray;

	public int getSlot() { return slot; }
	public void setSlot(int slot) { this.slot = slot; }
	public int getTray() { return tray; }
	public void setTray(int tray) { this.tray = tray; }
}
