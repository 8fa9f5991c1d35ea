// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol RAID level enumeration, carried as its int value.
 */
public class RAIDLevel extends XDRType {
	private int value;

	public RAIDLevel() { }
	public RAIDLevel(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
