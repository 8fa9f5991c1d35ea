// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group deletion descriptor structure.
 */
public class AsyncMirrorGroupDeletionDescriptor extends XDRType {
	private boolean force;
	private AsyncMirrorGroupRef groupRef;

	public boolean isForce() { return force; }
	public void setForce(boolean force) { this.force = force; }
	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
}
