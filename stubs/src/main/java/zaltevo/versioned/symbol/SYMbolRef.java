// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * Reference to a SYMbol object of the array, carried as its opaque token.
 */
public class SYMbolRef extends XDRType {
	private byte[] refToken;

	public byte[] getRefToken() { return refToken; }
	public void setRefToken(byte[] refToken) { this.refToken = refToken; }
}
