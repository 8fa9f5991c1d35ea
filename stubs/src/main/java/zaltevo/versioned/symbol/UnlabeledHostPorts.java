// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol unlabeled host ports: a counted list.
 */
public class UnlabeledHostPorts extends XDRType {
	private HostPort[] value;

	public HostPort[] getValue() { return value; }
	public void setValue(HostPort[] value) { this.value = value; }
}
