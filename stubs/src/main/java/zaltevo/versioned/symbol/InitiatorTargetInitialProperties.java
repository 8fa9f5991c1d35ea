// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol initiator target initial properties structure.
 */
public class InitiatorTargetInitialProperties extends XDRType {
	private ScsiInitiatorTargetBaseProperties sCSIInitiatorTargetBaseProperties;
	private ScsiNodeName[] nodeName;

	public ScsiInitiatorTargetBaseProperties getSCSIInitiatorTargetBaseProperties() { return sCSIInitiatorTargetBaseProperties; }
	public void setSCSIInitiatorTargetBaseProperties(ScsiInitiatorTargetBaseProperties sCSIInitiatorTargetBaseProperties) { this.sCSIInitiatorTargetBaseProperties = sCSIInitiatorTargetBaseProperties; }
	public ScsiNodeName[] getNodeName() { return nodeName; }
	public void setNodeName(ScsiNodeName[] nodeName) { this.nodeName = nodeName; }
}
