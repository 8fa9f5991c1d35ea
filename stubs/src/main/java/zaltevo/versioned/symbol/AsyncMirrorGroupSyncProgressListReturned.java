// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group sync progress list returned structure.
 */
public class AsyncMirrorGroupSyncProgressListReturned extends XDRType {
	private AsyncMirrorGroupSyncProgressList progress;
	private ReturnCode returnCode;

	public AsyncMirrorGroupSyncProgressList getProgress() { return progress; }
	public void setProgress(AsyncMirrorGroupSyncProgressList progress) { this.progress = progress; }
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
}
