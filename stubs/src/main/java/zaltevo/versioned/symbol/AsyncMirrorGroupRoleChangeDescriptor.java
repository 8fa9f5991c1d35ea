// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group role change descriptor structure.
 */
public class AsyncMirrorGroupRoleChangeDescriptor extends XDRType {
	private boolean force;
	private AsyncMirrorGroupRef groupRef;
	private boolean noSync;
	private AsyncMirrorGroupRole toRole;

	public boolean isForce() { return force; }
	public void setForce(boolean force) { this.force = force; }
	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
	public boolean isNoSync() { return noSync; }
	public void setNoSync(boolean noSync) { this.noSync = noSync; }
	public AsyncMirrorGroupRole getToRole() { return toRole; }
	public void setToRole(AsyncMirrorGroupRole toRole) { this.toRole = toRole; }
}
