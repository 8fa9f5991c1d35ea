// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group member ref list: a counted list.
 */
public class AsyncMirrorGroupMemberRefList extends XDRType {
	private AsyncMirrorGroupMemberRef[] mirrorRef;

	public AsyncMirrorGroupMemberRef[] getMirrorRef() { return mirrorRef; }
	public void setMirrorRef(AsyncMirrorGroupMemberRef[] mirrorRef) { this.mirrorRef = mirrorRef; }
}
