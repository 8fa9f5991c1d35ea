// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ups structure.
 */
public class Ups extends XDRType {
	private SYMbolRef upsRef;

	public SYMbolRef getUpsRef() { return upsRef; }
	public void setUpsRef(SYMbolRef upsRef) { this.upsRef = upsRef; }
}
