// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol concat volume structure.
 */
public class ConcatVolume extends XDRType {
	private long aggregateCapacity;
	private SYMbolRef concatVolRef;

	public long getAggregateCapacity() { return aggregateCapacity; }
	public void setAggregateCapacity(long aggregateCapacity) { this.aggregateCapacity = aggregateCapacity; }
	public SYMbolRef getConcatVolRef() { return concatVolRef; }
	public void setConcatVolRef(SYMbolRef concatVolRef) { this.concatVolRef = concatVolRef; }
}
