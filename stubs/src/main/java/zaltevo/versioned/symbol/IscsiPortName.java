// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol iscsi port name structure.
 */
public class IscsiPortName extends XDRType {
	private IscsiName initiatorNodeName;

	public IscsiName getInitiatorNodeName() { return initiatorNodeName; }
	public void setInitiatorNodeName(IscsiName initiatorNodeName) { this.initiatorNodeName = initiatorNodeName; }
}
