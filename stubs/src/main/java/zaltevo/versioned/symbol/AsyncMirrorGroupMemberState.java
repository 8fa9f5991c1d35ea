// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group member state enumeration, carried as its int value.
 */
public class AsyncMirrorGroupMemberState extends XDRType {
	private int value;

	public AsyncMirrorGroupMemberState() { }
	public AsyncMirrorGroupMemberState(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
