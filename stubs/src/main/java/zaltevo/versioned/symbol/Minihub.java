// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol minihub structure.
 */
public class Minihub extends XDRType {
	private SYMbolRef minihubRef;

	public SYMbolRef getMinihubRef() { return minihubRef; }
	public void setMinihubRef(SYMbolRef minihubRef) { this.minihubRef = minihubRef; }
}
