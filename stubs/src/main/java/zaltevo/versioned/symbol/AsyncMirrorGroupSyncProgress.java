// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group sync progress structure.
 */
public class AsyncMirrorGroupSyncProgress extends XDRType {
	private int groupPercentComplete;
	private AsyncMirrorGroupRef groupRef;
	private int groupTimeToCompletion;
	private AsyncMirrorGroupMemberSyncProgress[] memberProgress;

	public int getGroupPercentComplete() { return groupPercentComplete; }
	public void setGroupPercentComplete(int groupPercentComplete) { this.groupPercentComplete = groupPercentComplete; }
	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
	public int getGroupTimeToCompletion() { return groupTimeToCompletion; }
	public void setGroupTimeToCompletion(int groupTimeToCompletion) { this.groupTimeToCompletion = groupTimeToCompletion; }
	public AsyncMirrorGroupMemberSyncProgress[] getMemberProgress() { return memberProgress; }
	public void setMemberProgress(AsyncMirrorGroupMemberSyncProgress[] memberProgress) { this.memberProgress = memberProgress; }
}
