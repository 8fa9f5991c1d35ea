// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cluster structure.
 */
public class Cluster extends XDRType {
	private ClusterRef clusterRef;
	private UserAssignedLabel label;

	public ClusterRef getClusterRef() { return clusterRef; }
	public void setClusterRef(ClusterRef clusterRef) { this.clusterRef = clusterRef; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
}
