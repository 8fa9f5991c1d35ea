// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol location structure.
 */
public class Location extends XDRType {
	private LocationParent locationParent;
	private int locationPosition;
	private int slot;
	private TrayRef trayRef;

	public LocationParent getLocationParent() { return locationParent; }
	public void setLocationParent(LocationParent locationParent) { this.locationParent = locationParent; }
	public int getLocationPosition() { return locationPosition; }
	public void setLocationPosition(int locationPosition) { this.locationPosition = locationPosition; }
	public int getSlot() { return slot; }
	public void setSlot(int slot) { this.slot = slot; }
	public TrayRef getTrayRef() { return trayRef; }
	public void setTrayRef(TrayRef trayRef) { this.trayRef = trayRef; }
}
