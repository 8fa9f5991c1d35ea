// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ib interface statistics structure.
 */
public class IbInterfaceStatistics extends XDRType {
	private SYMbolRef interfaceRef;
	private long recoveredLinkErrors;
	private long rxConstraintErrorPacketDiscards;
	private long rxEbpDelimitedPackets;
	private long rxPacketErrors;
	private long rxTotalBytes;
	private long rxTotalPackets;
	private long symbolErrors;
	private long txConstraintErrorPacketDiscards;
	private long txPortDownPacketDiscards;
	private long txTotalBytes;
	private long txTotalPackets;

	public SYMbolRef getInterfaceRef() { return interfaceRef; }
	public void setInterfaceRef(SYMbolRef interfaceRef) { this.interfaceRef = interfaceRef; }
	public long getRecoveredLinkErrors() { return recoveredLinkErrors; }
	public void setRecoveredLinkErrors(long recoveredLinkErrors) { this.recoveredLinkErrors = recoveredLinkErrors; }
	public long getRxConstraintErrorPacketDiscards() { return rxConstraintErrorPacketDiscards; }
	public void setRxConstraintErrorPacketDiscards(long rxConstraintErrorPacketDiscards) { this.rxConstraintErrorPacketDiscards = rxConstraintErrorPacketDiscards; }
	public long getRxEbpDelimitedPackets() { return rxEbpDelimitedPackets; }
	public void setRxEbpDelimitedPackets(long rxEbpDelimitedPackets) { this.rxEbpDelimitedPackets = rxEbpDelimitedPackets; }
	public long getRxPacketErrors() { return rxPacketErrors; }
	public void setRxPacketErrors(long rxPacketErrors) { this.rxPacketErrors = rxPacketErrors; }
	public long getRxTotalBytes() { return rxTotalBytes; }
	public void setRxTotalBytes(long rxTotalBytes) { this.rxTotalBytes = rxTotalBytes; }
	public long getRxTotalPackets() { return rxTotalPackets; }
	public void setRxTotalPackets(long rxTotalPackets) { this.rxTotalPackets = rxTotalPackets; }
	public long getSymbolErrors() { return symbolErrors; }
	public void setSymbolErrors(long symbolErrors) { this.symbolErrors = symbolErrors; }
	public long getTxConstraintErrorPacketDiscards() { return txConstraintErrorPacketDiscards; }
	public void setTxConstraintErrorPacketDiscards(long txConstraintErrorPacketDiscards) { this.txConstraintErrorPacketDiscards = txConstraintErrorPacketDiscards; }
	public long getTxPortDownPacketDiscards() { return txPortDownPacketDiscards; }
	public void setTxPortDownPacketDiscards(long txPortDownPacketDiscards) { this.txPortDownPacketDiscards = txPortDownPacketDiscards; }
	public long getTxTotalBytes() { return txTotalBytes; }
	public void setTxTotalBytes(long txTotalBytes) { this.txTotalBytes = txTotalBytes; }
	public long getTxTotalPackets() { return txTotalPackets; }
	public void setTxTotalPackets(long txTotalPackets) { this.txTotalPackets = txTotalPackets; }
}
