// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol initiator structure.
 */
public class Initiator extends XDRType {
	private HostRef hostRef;
	private boolean initiatorInactive;
	private SYMbolRef initiatorRef;
	private UserAssignedLabel label;
	private ScsiNodeName nodeName;

	public HostRef getHostRef() { return hostRef; }
	public void setHostRef(HostRef hostRef) { this.hostRef = hostRef; }
	public boolean getInitiatorInactive() { return initiatorInactive; }
	public void setInitiatorInactive(boolean initiatorInactive) { this.initiatorInactive = initiatorInactive; }
	public SYMbolRef getInitiatorRef() { return initiatorRef; }
	public void setInitiatorRef(SYMbolRef initiatorRef) { this.initiatorRef = initiatorRef; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public ScsiNodeName getNodeName() { return nodeName; }
	public void setNodeName(ScsiNodeName nodeName) { this.nodeName = nodeName; }
}
