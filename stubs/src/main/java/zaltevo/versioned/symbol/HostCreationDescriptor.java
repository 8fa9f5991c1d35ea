// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host creation descriptor structure.
 */
public class HostCreationDescriptor extends XDRType {
	private ClusterRef clusterRef;
	private UserAssignedLabel label;
	private HostChangeableProperties settings;

	public ClusterRef getClusterRef() { return clusterRef; }
	public void setClusterRef(ClusterRef clusterRef) { this.clusterRef = clusterRef; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public HostChangeableProperties getSettings() { return settings; }
	public void setSettings(HostChangeableProperties settings) { this.settings = settings; }
}
