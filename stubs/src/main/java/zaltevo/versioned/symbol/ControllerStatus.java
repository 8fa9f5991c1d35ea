// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol controller status enumeration, carried as its int value.
 */
public class ControllerStatus extends XDRType {
	private int value;

	public ControllerStatus() { }
	public ControllerStatus(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
