package com.dalritra.devicemgt.model;

/**
 * An iSCSI target portal of the array: portal group tag, TCP port and IP address (4 bytes for IPv4, 16 for IPv6).
 */
public class TargetPortal {

	private short groupTag;
	private int tcpListenPort;
	private byte[] ipAddress;

	public TargetPortal(short groupTag, int tcpListenPort, byte[] ipAddress) {
		this.groupTag = groupTag;
		this.tcpListenPort = tcpListenPort;
		this.ipAddress = ipAddress;
	}

	public short getGroupTag() {
		return groupTag;
	}

	public int getTcpListenPort() {
		return tcpListenPort;
	}

	public byte[] getIpAddress() {
		return ipAddress;
	}
}
