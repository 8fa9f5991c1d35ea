// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ib statistical data structure.
 */
public class IbStatisticalData extends XDRType {
	private IbBaselinedStatistics baselinedStats;

	public IbBaselinedStatistics getBaselinedStats() { return baselinedStats; }
	public void setBaselinedStats(IbBaselinedStatistics baselinedStats) { this.baselinedStats = baselinedStats; }
}
