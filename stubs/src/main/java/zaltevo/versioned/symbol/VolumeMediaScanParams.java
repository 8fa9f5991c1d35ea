// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume media scan params structure.
 */
public class VolumeMediaScanParams extends XDRType {
	private boolean enable;
	private boolean parityValidationEnable;

	public boolean getEnable() { return enable; }
	public void setEnable(boolean enable) { this.enable = enable; }
	public boolean getParityValidationEnable() { return parityValidationEnable; }
	public void setParityValidationEnable(boolean parityValidationEnable) { this.parityValidationEnable = parityValidationEnable; }
}
