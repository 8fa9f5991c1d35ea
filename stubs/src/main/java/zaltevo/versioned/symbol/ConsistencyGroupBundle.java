// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol consistency group bundle: a counted list.
 */
public class ConsistencyGroupBundle extends XDRType {
	private ConsistencyGroup[] consistencyGroup;

	public ConsistencyGroup[] getConsistencyGroup() { return consistencyGroup; }
	public void setConsistencyGroup(ConsistencyGroup[] consistencyGroup) { this.consistencyGroup = consistencyGroup; }
}
