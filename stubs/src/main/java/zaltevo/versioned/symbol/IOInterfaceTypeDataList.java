// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol IO interface type data list: a counted list.
 */
public class IOInterfaceTypeDataList extends XDRType {
	private IOInterfaceTypeData[] interfaces;

	public IOInterfaceTypeData[] getInterfaces() { return interfaces; }
	public void setInterfaces(IOInterfaceTypeData[] interfaces) { this.interfaces = interfaces; }
}
