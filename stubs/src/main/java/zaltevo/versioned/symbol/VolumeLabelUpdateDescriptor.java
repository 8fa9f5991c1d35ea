// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume label update descriptor structure.
 */
public class VolumeLabelUpdateDescriptor extends XDRType {
	private UserAssignedLabel label;
	private AbstractVolRef volumeRef;

	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public AbstractVolRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(AbstractVolRef volumeRef) { this.volumeRef = volumeRef; }
}
