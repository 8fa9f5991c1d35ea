// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol initiator changeable properties structure.
 */
public class InitiatorChangeableProperties extends XDRType {
	private AuthenticationBundle[] configuredAuthMethods;
	private HostRef[] hostRef;
	private UserAssignedLabel[] label;
	private ScsiNodeName[] nodeName;

	public AuthenticationBundle[] getConfiguredAuthMethods() { return configuredAuthMethods; }
	public void setConfiguredAuthMethods(AuthenticationBundle[] configuredAuthMethods) { this.configuredAuthMethods = configuredAuthMethods; }
	public HostRef[] getHostRef() { return hostRef; }
	public void setHostRef(HostRef[] hostRef) { this.hostRef = hostRef; }
	public UserAssignedLabel[] getLabel() { return label; }
	public void setLabel(UserAssignedLabel[] label) { this.label = label; }
	public ScsiNodeName[] getNodeName() { return nodeName; }
	public void setNodeName(ScsiNodeName[] nodeName) { this.nodeName = nodeName; }
}
