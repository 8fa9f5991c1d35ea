// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host port mutable properties structure.
 */
public class HostPortMutableProperties extends XDRType {
	private HostRef[] hostRef;
	private UserAssignedLabel[] label;
	private SCSIInitiatorPortId[] portId;

	public HostRef[] getHostRef() { return hostRef; }
	public void setHostRef(HostRef[] hostRef) { this.hostRef = hostRef; }
	public UserAssignedLabel[] getLabel() { return label; }
	public void setLabel(UserAssignedLabel[] label) { this.label = label; }
	public SCSIInitiatorPortId[] getPortId() { return portId; }
	public void setPortId(SCSIInitiatorPortId[] portId) { this.portId = portId; }
}
