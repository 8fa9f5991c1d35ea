// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cache flush modifier enumeration, carried as its int value.
 */
public class CacheFlushModifier extends XDRType {
	private int value;

	public CacheFlushModifier() { }
	public CacheFlushModifier(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
