// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume group state enumeration, carried as its int value.
 */
public class VolumeGroupState extends XDRType {
	private int value;

	public VolumeGroupState() { }
	public VolumeGroupState(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
