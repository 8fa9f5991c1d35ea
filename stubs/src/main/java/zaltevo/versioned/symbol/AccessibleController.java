// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol accessible controller structure.
 */
public class AccessibleController extends XDRType {
	private ControllerRef[] allControllers;
	private SAIdentifier saId;
	private int slot;
	private ControllerRef thisController;

	public ControllerRef[] getAllControllers() { return allControllers; }
	public void setAllControllers(ControllerRef[] allControllers) { this.allControllers = allControllers; }
	public SAIdentifier getSaId() { return saId; }
	public void setSaId(SAIdentifier saId) { this.saId = saId; }
	public int getSlot() { return slot; }
	public void setSlot(int slot) { this.slot = slot; }
	public ControllerRef getThisController() { return thisController; }
	public void setThisController(ControllerRef thisController) { this.thisController = thisController; }
}
