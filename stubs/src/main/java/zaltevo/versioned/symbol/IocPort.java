// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ioc port structure.
 */
public class IocPort extends XDRType {
	private SYMbolRef channelPortRef;
	private IocPortTypeData portTypeData;

	public SYMbolRef getChannelPortRef() { return channelPortRef; }
	public void setChannelPortRef(SYMbolRef channelPortRef) { this.channelPortRef = channelPortRef; }
	public IocPortTypeData getPortTypeData() { return portTypeData; }
	public void setPortTypeData(IocPortTypeData portTypeData) { this.portTypeData = portTypeData; }
}
