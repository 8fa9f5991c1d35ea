// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote communication check descriptor structure.
 */
public class RemoteCommunicationCheckDescriptor extends XDRType {
	private int numSamples;
	private RemoteVolRef remoteVolume;

	public int getNumSamples() { return numSamples; }
	public void setNumSamples(int numSamples) { this.numSamples = numSamples; }
	public RemoteVolRef getRemoteVolume() { return remoteVolume; }
	public void setRemoteVolume(RemoteVolRef remoteVolume) { this.remoteVolume = remoteVolume; }
}
