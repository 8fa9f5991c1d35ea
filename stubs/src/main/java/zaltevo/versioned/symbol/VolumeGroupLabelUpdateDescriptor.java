// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume group label update descriptor structure.
 */
public class VolumeGroupLabelUpdateDescriptor extends XDRType {
	private UserAssignedLabel label;
	private VolumeGroupRef volumeGroupRef;

	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public VolumeGroupRef getVolumeGroupRef() { return volumeGroupRef; }
	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef) { this.volumeGroupRef = volumeGroupRef; }
}
