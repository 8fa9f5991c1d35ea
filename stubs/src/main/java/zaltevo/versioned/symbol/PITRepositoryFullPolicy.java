// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT repository full policy enumeration, carried as its int value.
 */
public class PITRepositoryFullPolicy extends XDRType {
	private int value;

	public PITRepositoryFullPolicy() { }
	public PITRepositoryFullPolicy(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
