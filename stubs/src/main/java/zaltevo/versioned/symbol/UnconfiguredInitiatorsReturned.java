// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol unconfigured initiators returned: a counted list.
 */
public class UnconfiguredInitiatorsReturned extends XDRType {
	private ScsiNodeName[] unconfiguredInitiators;

	public ScsiNodeName[] getUnconfiguredInitiators() { return unconfiguredInitiators; }
	public void setUnconfiguredInitiators(ScsiNodeName[] unconfiguredInitiators) { this.unconfiguredInitiators = unconfiguredInitiators; }
}
