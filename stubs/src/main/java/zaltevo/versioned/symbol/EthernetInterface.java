// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ethernet interface structure.
 */
public class EthernetInterface extends XDRType {
	private int ip;

	public int getIp() { return ip; }
	public void setIp(int ip) { this.ip = ip; }
}
