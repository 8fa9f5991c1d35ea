// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume copy candidate structure.
 */
public class VolumeCopyCandidate extends XDRType {
	private VolumeRef volumeRef;

	public VolumeRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(VolumeRef volumeRef) { this.volumeRef = volumeRef; }
}
