// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cumulative statistics bundle structure.
 */
public class CumulativeStatisticsBundle extends XDRType {
	private CounterGroup[] counterGroup;
	private long observationTime;

	public CounterGroup[] getCounterGroup() { return counterGroup; }
	public void setCounterGroup(CounterGroup[] counterGroup) { this.counterGroup = counterGroup; }
	public long getObservationTime() { return observationTime; }
	public void setObservationTime(long observationTime) { this.observationTime = observationTime; }
}
