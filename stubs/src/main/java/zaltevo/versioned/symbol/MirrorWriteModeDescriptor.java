// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror write mode descriptor structure.
 */
public class MirrorWriteModeDescriptor extends XDRType {
	private MirrorProxyWriteMode writeMode;
	private ConsistencyGroupRef consistencyGroupRef;
	private MirrorProxyRef mirrorProxy;

	public MirrorProxyWriteMode getWriteMode() { return writeMode; }
	public void setWriteMode(MirrorProxyWriteMode writeMode) { this.writeMode = writeMode; }
	public ConsistencyGroupRef getConsistencyGroupRef() { return consistencyGroupRef; }
	public void setConsistencyGroupRef(ConsistencyGroupRef consistencyGroupRef) { this.consistencyGroupRef = consistencyGroupRef; }
	public MirrorProxyRef getMirrorProxy() { return mirrorProxy; }
	public void setMirrorProxy(MirrorProxyRef mirrorProxy) { this.mirrorProxy = mirrorProxy; }
}
