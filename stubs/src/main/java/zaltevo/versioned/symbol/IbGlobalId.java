// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ib global id, carried as opaque bytes.
 */
public class IbGlobalId extends XDRType {
	private byte[] value;

	public byte[] getValue() { return value; }
	public void setValue(byte[] value) { this.value = value; }
}
