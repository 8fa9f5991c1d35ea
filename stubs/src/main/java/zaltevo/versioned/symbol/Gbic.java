// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol gbic structure.
 */
public class Gbic extends XDRType {
	private SYMbolRef gbicRef;

	public SYMbolRef getGbicRef() { return gbicRef; }
	public void setGbicRef(SYMbolRef gbicRef) { this.gbicRef = gbicRef; }
}
