// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror volume candidate structure.
 */
public class MirrorVolumeCandidate extends XDRType {
	private byte[] remoteVolWWN;

	public byte[] getRemoteVolWWN() { return remoteVolWWN; }
	public void setRemoteVolWWN(byte[] remoteVolWWN) { this.remoteVolWWN = remoteVolWWN; }
}
