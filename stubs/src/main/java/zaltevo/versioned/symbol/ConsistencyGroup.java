// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol consistency group structure.
 */
public class ConsistencyGroup extends XDRType {
	private ConsistencyGroupRef groupRef;

	public ConsistencyGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(ConsistencyGroupRef groupRef) { this.groupRef = groupRef; }
}
