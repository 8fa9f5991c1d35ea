// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror role change descriptor structure.
 */
public class MirrorRoleChangeDescriptor extends XDRType {
	private MirrorProxyRef mirrorProxy;
	private MirrorProxyRole toRole;
	private boolean forced;

	public MirrorProxyRef getMirrorProxy() { return mirrorProxy; }
	public void setMirrorProxy(MirrorProxyRef mirrorProxy) { this.mirrorProxy = mirrorProxy; }
	public MirrorProxyRole getToRole() { return toRole; }
	public void setToRole(MirrorProxyRole toRole) { this.toRole = toRole; }
	public boolean isForced() { return forced; }
	public void setForced(boolean forced) { this.forced = forced; }
}
