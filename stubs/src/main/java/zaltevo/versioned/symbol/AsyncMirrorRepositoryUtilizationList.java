// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror repository utilization list: a counted list.
 */
public class AsyncMirrorRepositoryUtilizationList extends XDRType {
	private AsyncMirrorRepositoryUtilization[] repositoryUtilization;

	public AsyncMirrorRepositoryUtilization[] getRepositoryUtilization() { return repositoryUtilization; }
	public void setRepositoryUtilization(AsyncMirrorRepositoryUtilization[] repositoryUtilization) { this.repositoryUtilization = repositoryUtilization; }
}
