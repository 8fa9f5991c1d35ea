/*
 * Two controllers count as equal exactly when their status values match; no other field is
 * compared.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Controller;

public class ControllerCompare extends SymbolObjectCompare {

	/* (non-Javadoc)
	 * @see com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare#areEqual(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean areEqual(Object o1, Object o2) {
		// Both arguments must be Controller instances, or the cast throws ClassCastException.
		Controller c1 = (Controller)o1;
		Controller c2 = (Controller)o2;
		boolean ret = c1.getStatus().getValue() ==
				          c2.getStatus().getValue();
		    
		return ret;
	}

}
