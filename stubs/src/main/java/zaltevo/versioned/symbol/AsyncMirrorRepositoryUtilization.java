// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror repository utilization structure.
 */
public class AsyncMirrorRepositoryUtilization extends XDRType {
	private long bytesAvailable;

	public long getBytesAvailable() { return bytesAvailable; }
	public void setBytesAvailable(long bytesAvailable) { this.bytesAvailable = bytesAvailable; }
}
