// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group resume descriptor structure.
 */
public class AsyncMirrorGroupResumeDescriptor extends XDRType {
	private AsyncMirrorGroupRef groupRef;

	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
}
