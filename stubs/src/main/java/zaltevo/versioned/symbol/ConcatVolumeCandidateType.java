// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol concat volume candidate type enumeration, carried as its int value.
 */
public class ConcatVolumeCandidateType extends XDRType {
	private int value;

	public ConcatVolumeCandidateType() { }
	public ConcatVolumeCandidateType(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
