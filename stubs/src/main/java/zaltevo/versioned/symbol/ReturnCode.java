// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol return code enumeration, carried as its int value.
 */
public class ReturnCode extends XDRType {
	private int value;

	public ReturnCode() { }
	public ReturnCode(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
