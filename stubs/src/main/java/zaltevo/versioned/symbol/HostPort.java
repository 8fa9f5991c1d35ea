// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host port structure.
 */
public class HostPort extends XDRType {
	private HostPortName hostPortName;
	private SYMbolRef hostPortRef;
	private HostRef hostRef;
	private UserAssignedLabel label;
	private SCSIInitiatorPortId portId;

	public HostPortName getHostPortName() { return hostPortName; }
	public void setHostPortName(HostPortName hostPortName) { this.hostPortName = hostPortName; }
	public SYMbolRef getHostPortRef() { return hostPortRef; }
	public void setHostPortRef(SYMbolRef hostPortRef) { this.hostPortRef = hostPortRef; }
	public HostRef getHostRef() { return hostRef; }
	public void setHostRef(HostRef hostRef) { this.hostRef = hostRef; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public SCSIInitiatorPortId getPortId() { return portId; }
	public void setPortId(SCSIInitiatorPortId portId) { this.portId = portId; }
}
