// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group sync progress list: a counted list.
 */
public class AsyncMirrorGroupSyncProgressList extends XDRType {
	private AsyncMirrorGroupSyncProgress[] syncProgress;

	public AsyncMirrorGroupSyncProgress[] getSyncProgress() { return syncProgress; }
	public void setSyncProgress(AsyncMirrorGroupSyncProgress[] syncProgress) { this.syncProgress = syncProgress; }
}
