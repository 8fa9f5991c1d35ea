// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT group ref list: a counted list.
 */
public class PITGroupRefList extends XDRType {
	private PITGroupRef[] pitGroupRef;

	public PITGroupRef[] getPitGroupRef() { return pitGroupRef; }
	public void setPitGroupRef(PITGroupRef[] pitGroupRef) { this.pitGroupRef = pitGroupRef; }
}
