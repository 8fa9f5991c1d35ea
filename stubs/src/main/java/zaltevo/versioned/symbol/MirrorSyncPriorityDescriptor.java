// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror sync priority descriptor structure.
 */
public class MirrorSyncPriorityDescriptor extends XDRType {
	private MirrorProxyRef mirrorProxy;
	private MirrorSyncPriority syncPriority;

	public MirrorProxyRef getMirrorProxy() { return mirrorProxy; }
	public void setMirrorProxy(MirrorProxyRef mirrorProxy) { this.mirrorProxy = mirrorProxy; }
	public MirrorSyncPriority getSyncPriority() { return syncPriority; }
	public void setSyncPriority(MirrorSyncPriority syncPriority) { this.syncPriority = syncPriority; }
}
