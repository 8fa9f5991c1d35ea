// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror repository utilization list returned structure.
 */
public class AsyncMirrorRepositoryUtilizationListReturned extends XDRType {
	private ReturnCode returnCode;
	private AsyncMirrorRepositoryUtilizationList utilization;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public AsyncMirrorRepositoryUtilizationList getUtilization() { return utilization; }
	public void setUtilization(AsyncMirrorRepositoryUtilizationList utilization) { this.utilization = utilization; }
}
