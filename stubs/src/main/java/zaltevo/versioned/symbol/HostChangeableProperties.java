// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host changeable properties structure.
 */
public class HostChangeableProperties extends XDRType {
	private ClusterRef[] clusterRef;
	private int[] hostTypeIndex;
	private UserAssignedLabel[] label;

	public ClusterRef[] getClusterRef() { return clusterRef; }
	public void setClusterRef(ClusterRef[] clusterRef) { this.clusterRef = clusterRef; }
	public int[] getHostTypeIndex() { return hostTypeIndex; }
	public void setHostTypeIndex(int[] hostTypeIndex) { this.hostTypeIndex = hostTypeIndex; }
	public UserAssignedLabel[] getLabel() { return label; }
	public void setLabel(UserAssignedLabel[] label) { this.label = label; }
}
