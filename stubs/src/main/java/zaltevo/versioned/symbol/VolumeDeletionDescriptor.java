// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume deletion descriptor structure.
 */
public class VolumeDeletionDescriptor extends XDRType {
	private boolean deleteGroupOnLastVolDeletion;
	private VolumeRef volumeRef;

	public boolean isDeleteGroupOnLastVolDeletion() { return deleteGroupOnLastVolDeletion; }
	public void setDeleteGroupOnLastVolDeletion(boolean deleteGroupOnLastVolDeletion) { this.deleteGroupOnLastVolDeletion = deleteGroupOnLastVolDeletion; }
	public VolumeRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(VolumeRef volumeRef) { this.volumeRef = volumeRef; }
}
