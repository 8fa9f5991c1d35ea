// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol SA cache structure.
 */
public class SACache extends XDRType {
	private int cacheBlkSize;
	private int demandFlushAmount;
	private int demandFlushThreshold;

	public int getCacheBlkSize() { return cacheBlkSize; }
	public void setCacheBlkSize(int cacheBlkSize) { this.cacheBlkSize = cacheBlkSize; }
	public int getDemandFlushAmount() { return demandFlushAmount; }
	public void setDemandFlushAmount(int demandFlushAmount) { this.demandFlushAmount = demandFlushAmount; }
	public int getDemandFlushThreshold() { return demandFlushThreshold; }
	public void setDemandFlushThreshold(int demandFlushThreshold) { this.demandFlushThreshold = demandFlushThreshold; }
}
