// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote communication check sample structure.
 */
public class RemoteCommunicationCheckSample extends XDRType {
	private int roundTripTime;

	public int getRoundTripTime() { return roundTripTime; }
	public void setRoundTripTime(int roundTripTime) { this.roundTripTime = roundTripTime; }
}
