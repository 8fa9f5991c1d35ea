// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mel extent structure.
 */
public class MelExtent extends XDRType {
	private long endingSeqNum;
	private long startingSeqNum;

	public long getEndingSeqNum() { return endingSeqNum; }
	public void setEndingSeqNum(long endingSeqNum) { this.endingSeqNum = endingSeqNum; }
	public long getStartingSeqNum() { return startingSeqNum; }
	public void setStartingSeqNum(long startingSeqNum) { this.startingSeqNum = startingSeqNum; }
}
