// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror candidate descriptor structure.
 */
public class MirrorCandidateDescriptor extends XDRType {
	private AbstractVolRef baseVolume;
	private byte[] remoteNodeWWN;

	public AbstractVolRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(AbstractVolRef baseVolume) { this.baseVolume = baseVolume; }
	public byte[] getRemoteNodeWWN() { return remoteNodeWWN; }
	public void setRemoteNodeWWN(byte[] remoteNodeWWN) { this.remoteNodeWWN = remoteNodeWWN; }
}
