// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol controller descriptor structure.
 */
public class ControllerDescriptor extends XDRType {
	private ControllerRef controllerRef;
	private SAIdentifier saId;

	public ControllerRef getControllerRef() { return controllerRef; }
	public void setControllerRef(ControllerRef controllerRef) { this.controllerRef = controllerRef; }
	public SAIdentifier getSaId() { return saId; }
	public void setSaId(SAIdentifier saId) { this.saId = saId; }
}
