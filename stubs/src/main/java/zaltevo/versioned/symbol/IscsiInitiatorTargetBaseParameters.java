// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol iscsi initiator target base parameters: a counted list.
 */
public class IscsiInitiatorTargetBaseParameters extends XDRType {
	private TargetPortal[] portals;

	public TargetPortal[] getPortals() { return portals; }
	public void setPortals(TargetPortal[] portals) { this.portals = portals; }
}
