// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol change state structure.
 */
public class ChangeState extends XDRType {
	private long configGeneration;
	private long lastCriticalMelSeqNumber;

	public long getConfigGeneration() { return configGeneration; }
	public void setConfigGeneration(long configGeneration) { this.configGeneration = configGeneration; }
	public long getLastCriticalMelSeqNumber() { return lastCriticalMelSeqNumber; }
	public void setLastCriticalMelSeqNumber(long lastCriticalMelSeqNumber) { this.lastCriticalMelSeqNumber = lastCriticalMelSeqNumber; }
}
