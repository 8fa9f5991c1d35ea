// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group remove member descriptor structure.
 */
public class AsyncMirrorGroupRemoveMemberDescriptor extends XDRType {
	private boolean force;
	private AsyncMirrorGroupRef groupRef;
	private AsyncMirrorGroupMemberRef memberRef;
	private boolean retainRepositoryMembers;

	public boolean isForce() { return force; }
	public void setForce(boolean force) { this.force = force; }
	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
	public AsyncMirrorGroupMemberRef getMemberRef() { return memberRef; }
	public void setMemberRef(AsyncMirrorGroupMemberRef memberRef) { this.memberRef = memberRef; }
	public boolean isRetainRepositoryMembers() { return retainRepositoryMembers; }
	public void setRetainRepositoryMembers(boolean retainRepositoryMembers) { this.retainRepositoryMembers = retainRepositoryMembers; }
}
