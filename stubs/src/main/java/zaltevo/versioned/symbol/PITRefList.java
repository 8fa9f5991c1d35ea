// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT ref list: a counted list.
 */
public class PITRefList extends XDRType {
	private PITRef[] pitRef;

	public PITRef[] getPitRef() { return pitRef; }
	public void setPitRef(PITRef[] pitRef) { this.pitRef = pitRef; }
}
