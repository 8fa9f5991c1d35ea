// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume usage hint structure.
 */
public class VolumeUsageHint extends XDRType {
	private int readAhead;
	private int segmentSize;
	private UsageHint usageHint;

	public int getReadAhead() { return readAhead; }
	public void setReadAhead(int readAhead) { this.readAhead = readAhead; }
	public int getSegmentSize() { return segmentSize; }
	public void setSegmentSize(int segmentSize) { this.segmentSize = segmentSize; }
	public UsageHint getUsageHint() { return usageHint; }
	public void setUsageHint(UsageHint usageHint) { this.usageHint = usageHint; }
}
