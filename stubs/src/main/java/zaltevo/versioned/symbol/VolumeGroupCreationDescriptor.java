// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume group creation descriptor structure.
 */
public class VolumeGroupCreationDescriptor extends XDRType {
	private VolumeCandidate candidate;
	private UserAssignedLabel label;

	public VolumeCandidate getCandidate() { return candidate; }
	public void setCandidate(VolumeCandidate candidate) { this.candidate = candidate; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
}
