/*
 * Holds one set of InfiniBand interface counters as plain long fields, each with a getter and
 * setter: error counts, packet discards, and byte and packet totals. IbInterfaceStats keeps two of
 * these, raw and relative.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class IbInterfaceStatsData implements Serializable {
	/**
	 * Counters start at 0, so one that was never set reads the same as a true zero count.
	 */
	private long symbolErrors;
	private long recoveredLinkErrors;
	private long unrecoveredLinkErrors;
	private long rxPacketErrors;
	private long rxEbpDelimitedPackets;
	/**
	 * The discard counters are set on their own; nothing here adds them into the packet totals.
	 */
	private long txPortDownPacketDiscards;
	private long txConstraintErrorPacketDiscards;
	private long rxConstraintErrorPacketDiscards;
	/**
	 * Totals are longs, so they can count past the 2,147,483,647 limit of an int.
	 */
	private long txTotalBytes;
	private long rxTotalBytes;
	private long txTotalPackets;
	private long rxTotalPackets;

	public long getSymbolErrors() {
		return symbolErrors;
	}

	/**
	 * Setters accept any long, negatives included; nothing checks or clamps the value.
	 */
	public void setSymbolErrors(long symbolErrors) {
		this.symbolErrors = symbolErrors;
	}

	public long getRecoveredLinkErrors() {
		return recoveredLinkErrors;
	}

	public void setRecoveredLinkErrors(long recoveredLinkErrors) {
		this.recoveredLinkErrors = recoveredLinkErrors;
	}

	public long getUnrecoveredLinkErrors() {
		return unrecoveredLinkErrors;
	}

	public void setUnrecoveredLinkErrors(long unrecoveredLinkErrors) {
		this.unrecoveredLinkErrors = unrecoveredLinkErrors;
	}

	public long getRxPacketErrors() {
		return rxPacketErrors;
	}

	public void setRxPacketErrors(long rxPacketErrors) {
		this.rxPacketErrors = rxPacketErrors;
	}

	public long getRxEbpDelimitedPackets() {
		return rxEbpDelimitedPackets;
	}

	public void setRxEbpDelimitedPackets(long rxEbpDelimitedPackets) {
		this.rxEbpDelimitedPackets = rxEbpDelimitedPackets;
	}

	public long getTxPortDownPacketDiscards() {
		return txPortDownPacketDiscards;
	}

	public void setTxPortDownPacketDiscards(long txPortDownPacketDiscards) {
		this.txPortDownPacketDiscards = txPortDownPacketDiscards;
	}

	public long getTxConstraintErrorPacketDiscards() {
		return txConstraintErrorPacketDiscards;
	}

	public void setTxConstraintErrorPacketDiscards(long txConstraintErrorPacketDiscards) {
		this.txConstraintErrorPacketDiscards = txConstraintErrorPacketDiscards;
	}

	public long getRxConstraintErrorPacketDiscards() {
		return rxConstraintErrorPacketDiscards;
	}

	public void setRxConstraintErrorPacketDiscards(long rxConstraintErrorPacketDiscards) {
		this.rxConstraintErrorPacketDiscards = rxConstraintErrorPacketDiscards;
	}

	public long getTxTotalBytes() {
		return txTotalBytes;
	}

	public void setTxTotalBytes(long txTotalBytes) {
		this.txTotalBytes = txTotalBytes;
	}

	public long getRxTotalBytes() {
		return rxTotalBytes;
	}

	public void setRxTotalBytes(long rxTotalBytes) {
		this.rxTotalBytes = rxTotalBytes;
	}

	public long getTxTotalPackets() {
		return txTotalPackets;
	}

	public void setTxTotalPackets(long txTotalPackets) {
		this.txTotalPackets = txTotalPackets;
	}

	public long getRxTotalPackets() {
		return rxTotalPackets;
	}

	public void setRxTotalPackets(long rxTotalPackets) {
		this.rxTotalPackets = rxTotalPackets;
	}
}
