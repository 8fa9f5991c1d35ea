// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group incomplete member structure.
 */
public class AsyncMirrorGroupIncompleteMember extends XDRType {
	private AsyncMirrorGroupRef groupRef;
	private AsyncMirrorGroupIncompleteMemberRef memberRef;
	private boolean orphanIncompleteMember;
	private long primaryVolCapacity;
	private ProtectionType primaryVolProtectionType;
	private RAIDLevel primaryVolRAIDLevel;
	private SecurityType primaryVolSecurityType;
	private UserAssignedLabel primaryVolUserLabel;
	private byte[] primaryVolWWN;

	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
	public AsyncMirrorGroupIncompleteMemberRef getMemberRef() { return memberRef; }
	public void setMemberRef(AsyncMirrorGroupIncompleteMemberRef memberRef) { this.memberRef = memberRef; }
	public boolean getOrphanIncompleteMember() { return orphanIncompleteMember; }
	public void setOrphanIncompleteMember(boolean orphanIncompleteMember) { this.orphanIncompleteMember = orphanIncompleteMember; }
	public long getPrimaryVolCapacity() { return primaryVolCapacity; }
	public void setPrimaryVolCapacity(long primaryVolCapacity) { this.primaryVolCapacity = primaryVolCapacity; }
	public ProtectionType getPrimaryVolProtectionType() { return primaryVolProtectionType; }
	public void setPrimaryVolProtectionType(ProtectionType primaryVolProtectionType) { this.primaryVolProtectionType = primaryVolProtectionType; }
	public RAIDLevel getPrimaryVolRAIDLevel() { return primaryVolRAIDLevel; }
	public void setPrimaryVolRAIDLevel(RAIDLevel primaryVolRAIDLevel) { this.primaryVolRAIDLevel = primaryVolRAIDLevel; }
	public SecurityType getPrimaryVolSecurityType() { return primaryVolSecurityType; }
	public void setPrimaryVolSecurityType(SecurityType primaryVolSecurityType) { this.primaryVolSecurityType = primaryVolSecurityType; }
	public UserAssignedLabel getPrimaryVolUserLabel() { return primaryVolUserLabel; }
	public void setPrimaryVolUserLabel(UserAssignedLabel primaryVolUserLabel) { this.primaryVolUserLabel = primaryVolUserLabel; }
	public byte[] getPrimaryVolWWN() { return primaryVolWWN; }
	public void setPrimaryVolWWN(byte[] primaryVolWWN) { this.primaryVolWWN = primaryVolWWN; }
}
