// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol metadata volume structure.
 */
public class MetadataVolume extends XDRType {
	private VolumeRef associatedVolume;

	public VolumeRef getAssociatedVolume() { return associatedVolume; }
	public void setAssociatedVolume(VolumeRef associatedVolume) { this.associatedVolume = associatedVolume; }
}
