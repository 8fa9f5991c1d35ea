// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol esm structure.
 */
public class Esm extends XDRType {
	private SYMbolRef esmRef;

	public SYMbolRef getEsmRef() { return esmRef; }
	public void setEsmRef(SYMbolRef esmRef) { this.esmRef = esmRef; }
}
