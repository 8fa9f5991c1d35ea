// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote array authenticator structure.
 */
public class RemoteArrayAuthenticator extends XDRType {
	private long cfgGen;
	private byte[] digest;

	public long getCfgGen() { return cfgGen; }
	public void setCfgGen(long cfgGen) { this.cfgGen = cfgGen; }
	public byte[] getDigest() { return digest; }
	public void setDigest(byte[] digest) { this.digest = digest; }
}
