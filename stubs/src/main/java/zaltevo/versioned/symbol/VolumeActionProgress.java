// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume action progress structure.
 */
public class VolumeActionProgress extends XDRType {
	private int percentComplete;

	public int getPercentComplete() { return percentComplete; }
	public void setPercentComplete(int percentComplete) { this.percentComplete = percentComplete; }
}
