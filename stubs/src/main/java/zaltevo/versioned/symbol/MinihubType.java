// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol minihub type enumeration, carried as its int value.
 */
public class MinihubType extends XDRType {
	private int value;

	public MinihubType() { }
	public MinihubType(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
