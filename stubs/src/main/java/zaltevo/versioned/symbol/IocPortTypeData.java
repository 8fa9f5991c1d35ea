// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ioc port type data structure.
 */
public class IocPortTypeData extends XDRType {
	private SasAddress portIdentifier;

	public SasAddress getPortIdentifier() { return portIdentifier; }
	public void setPortIdentifier(SasAddress portIdentifier) { this.portIdentifier = portIdentifier; }
}
