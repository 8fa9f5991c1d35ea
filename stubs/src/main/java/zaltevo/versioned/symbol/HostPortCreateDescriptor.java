// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol host port create descriptor structure.
 */
public class HostPortCreateDescriptor extends XDRType {
	private HostPortMutableProperties settings;

	public HostPortMutableProperties getSettings() { return settings; }
	public void setSettings(HostPortMutableProperties settings) { this.settings = settings; }
}
