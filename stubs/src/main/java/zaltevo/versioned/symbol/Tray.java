// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol tray structure.
 */
public class Tray extends XDRType {
	private String serialNumber;
	private int trayId;
	private TrayRef trayRef;
	private TrayType type;

	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public int getTrayId() { return trayId; }
	public void setTrayId(int trayId) { this.trayId = trayId; }
	public TrayRef getTrayRef() { return trayRef; }
	public void setTrayRef(TrayRef trayRef) { this.trayRef = trayRef; }
	public TrayType getType() { return type; }
	public void setType(TrayType type) { this.type = type; }
}
