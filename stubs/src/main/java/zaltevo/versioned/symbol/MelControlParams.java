// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mel control params structure.
 */
public class MelControlParams extends XDRType {
	private EventPriority oemPriority;

	public EventPriority getOemPriority() { return oemPriority; }
	public void setOemPriority(EventPriority oemPriority) { this.oemPriority = oemPriority; }
}
