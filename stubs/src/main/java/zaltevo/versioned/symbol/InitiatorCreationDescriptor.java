// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol initiator creation descriptor structure.
 */
public class InitiatorCreationDescriptor extends XDRType {
	private InitiatorChangeableProperties settings;

	public InitiatorChangeableProperties getSettings() { return settings; }
	public void setSettings(InitiatorChangeableProperties settings) { this.settings = settings; }
}
