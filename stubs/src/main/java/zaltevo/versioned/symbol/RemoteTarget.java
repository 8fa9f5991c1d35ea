// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol remote target structure.
 */
public class RemoteTarget extends XDRType {
	private ScsiNodeName nodeName;
	private ScsiNodeRef remoteRef;
	private ScsiInitiatorTargetBaseProperties sCSIInitiatorTargetBaseProperties;

	public ScsiNodeName getNodeName() { return nodeName; }
	public void setNodeName(ScsiNodeName nodeName) { this.nodeName = nodeName; }
	public ScsiNodeRef getRemoteRef() { return remoteRef; }
	public void setRemoteRef(ScsiNodeRef remoteRef) { this.remoteRef = remoteRef; }
	public ScsiInitiatorTargetBaseProperties getSCSIInitiatorTargetBaseProperties() { return sCSIInitiatorTargetBaseProperties; }
	public void setSCSIInitiatorTargetBaseProperties(ScsiInitiatorTargetBaseProperties sCSIInitiatorTargetBaseProperties) { this.sCSIInitiatorTargetBaseProperties = sCSIInitiatorTargetBaseProperties; }
}
