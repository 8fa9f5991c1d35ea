/*
 * Reports any two objects as equal without inspecting either one.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

public class TrayCompare extends SymbolObjectCompare{

	@Override
	public boolean areEqual(Object obj1, Object obj2)
	{
		// XXX not implemented
		return true;
	}
}
