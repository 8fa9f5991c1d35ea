// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol compatible firmware structure.
 */
public class CompatibleFirmware extends XDRType {
	private boolean compatible;
	private byte[] fwVersion;

	public boolean getCompatible() { return compatible; }
	public void setCompatible(boolean compatible) { this.compatible = compatible; }
	public byte[] getFwVersion() { return fwVersion; }
	public void setFwVersion(byte[] fwVersion) { this.fwVersion = fwVersion; }
}
