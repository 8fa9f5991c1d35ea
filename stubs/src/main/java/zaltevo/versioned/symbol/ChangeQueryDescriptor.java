// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol change query descriptor structure.
 */
public class ChangeQueryDescriptor extends XDRType {
	private ChangeState lastKnown;
	private int maxWait;

	public ChangeState getLastKnown() { return lastKnown; }
	public void setLastKnown(ChangeState lastKnown) { this.lastKnown = lastKnown; }
	public int getMaxWait() { return maxWait; }
	public void setMaxWait(int maxWait) { this.maxWait = maxWait; }
}
