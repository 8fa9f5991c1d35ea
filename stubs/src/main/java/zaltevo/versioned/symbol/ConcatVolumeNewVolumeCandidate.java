// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol concat volume new volume candidate structure.
 */
public class ConcatVolumeNewVolumeCandidate extends XDRType {
	private VolumeCandidate memberCandidate;
	private long memberCapacity;
	private UserAssignedLabel memberVolumeGroupLabel;
	private UserAssignedLabel memberVolumeLabel;

	public VolumeCandidate getMemberCandidate() { return memberCandidate; }
	public void setMemberCandidate(VolumeCandidate memberCandidate) { this.memberCandidate = memberCandidate; }
	public long getMemberCapacity() { return memberCapacity; }
	public void setMemberCapacity(long memberCapacity) { this.memberCapacity = memberCapacity; }
	public UserAssignedLabel getMemberVolumeGroupLabel() { return memberVolumeGroupLabel; }
	public void setMemberVolumeGroupLabel(UserAssignedLabel memberVolumeGroupLabel) { this.memberVolumeGroupLabel = memberVolumeGroupLabel; }
	public UserAssignedLabel getMemberVolumeLabel() { return memberVolumeLabel; }
	public void setMemberVolumeLabel(UserAssignedLabel memberVolumeLabel) { this.memberVolumeLabel = memberVolumeLabel; }
}
