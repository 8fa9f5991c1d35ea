// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol fan status enumeration, carried as its int value.
 */
public class FanStatus extends XDRType {
	private int value;

	public FanStatus() { }
	public FanStatus(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
