// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol isns server location structure.
 */
public class IsnsServerLocation extends XDRType {
	private IpVxAddress ipAddress;

	public IpVxAddress getIpAddress() { return ipAddress; }
	public void setIpAddress(IpVxAddress ipAddress) { this.ipAddress = ipAddress; }
}
