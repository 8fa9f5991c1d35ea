// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol target structure.
 */
public class Target extends XDRType {
	private ScsiNodeName nodeName;
	private TargetPortal[] portals;

	public ScsiNodeName getNodeName() { return nodeName; }
	public void setNodeName(ScsiNodeName nodeName) { this.nodeName = nodeName; }
	public TargetPortal[] getPortals() { return portals; }
	public void setPortals(TargetPortal[] portals) { this.portals = portals; }
}
