// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol concat volume member structure.
 */
public class ConcatVolumeMember extends XDRType {
	private SYMbolRef concatVolRef;
	private VolumeRef storageVolumeRef;

	public SYMbolRef getConcatVolRef() { return concatVolRef; }
	public void setConcatVolRef(SYMbolRef concatVolRef) { this.concatVolRef = concatVolRef; }
	public VolumeRef getStorageVolumeRef() { return storageVolumeRef; }
	public void setStorageVolumeRef(VolumeRef storageVolumeRef) { this.storageVolumeRef = storageVolumeRef; }
}
