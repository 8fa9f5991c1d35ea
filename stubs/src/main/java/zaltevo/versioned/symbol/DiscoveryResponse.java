// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol discovery response structure.
 */
public class DiscoveryResponse extends XDRType {
	private AccessibleController[] controllers;
	private boolean responseFromAgent;

	public AccessibleController[] getControllers() { return controllers; }
	public void setControllers(AccessibleController[] controllers) { this.controllers = controllers; }
	public boolean getResponseFromAgent() { return responseFromAgent; }
	public void setResponseFromAgent(boolean responseFromAgent) { this.responseFromAgent = responseFromAgent; }
}
