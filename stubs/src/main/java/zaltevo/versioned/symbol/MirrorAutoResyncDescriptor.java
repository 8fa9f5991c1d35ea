// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror auto resync descriptor structure.
 */
public class MirrorAutoResyncDescriptor extends XDRType {
	private boolean allowFlag;
	private MirrorProxyRef mirrorProxy;

	public boolean isAllowFlag() { return allowFlag; }
	public void setAllowFlag(boolean allowFlag) { this.allowFlag = allowFlag; }
	public MirrorProxyRef getMirrorProxy() { return mirrorProxy; }
	public void setMirrorProxy(MirrorProxyRef mirrorProxy) { this.mirrorProxy = mirrorProxy; }
}
