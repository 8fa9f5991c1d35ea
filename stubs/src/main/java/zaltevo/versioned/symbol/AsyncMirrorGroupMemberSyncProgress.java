// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group member sync progress structure.
 */
public class AsyncMirrorGroupMemberSyncProgress extends XDRType {
	private AsyncMirrorGroupMemberRef mirrorRef;
	private int percentComplete;
	private int timeToCompletion;

	public AsyncMirrorGroupMemberRef getMirrorRef() { return mirrorRef; }
	public void setMirrorRef(AsyncMirrorGroupMemberRef mirrorRef) { this.mirrorRef = mirrorRef; }
	public int getPercentComplete() { return percentComplete; }
	public void setPercentComplete(int percentComplete) { this.percentComplete = percentComplete; }
	public int getTimeToCompletion() { return timeToCompletion; }
	public void setTimeToCompletion(int timeToCompletion) { this.timeToCompletion = timeToCompletion; }
}
