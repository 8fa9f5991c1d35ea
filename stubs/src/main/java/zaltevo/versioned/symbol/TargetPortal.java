// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol target portal structure.
 */
public class TargetPortal extends XDRType {
	private short groupTag;
	private IpVxAddress ipAddress;
	private int tcpListenPort;

	public short getGroupTag() { return groupTag; }
	public void setGroupTag(short groupTag) { this.groupTag = groupTag; }
	public IpVxAddress getIpAddress() { return ipAddress; }
	public void setIpAddress(IpVxAddress ipAddress) { this.ipAddress = ipAddress; }
	public int getTcpListenPort() { return tcpListenPort; }
	public void setTcpListenPort(int tcpListenPort) { this.tcpListenPort = tcpListenPort; }
}
