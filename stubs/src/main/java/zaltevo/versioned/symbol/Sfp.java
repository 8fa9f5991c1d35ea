// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol sfp structure.
 */
public class Sfp extends XDRType {
	private SYMbolRef sfpRef;

	public SYMbolRef getSfpRef() { return sfpRef; }
	public void setSfpRef(SYMbolRef sfpRef) { this.sfpRef = sfpRef; }
}
