/*
 * Decides whether two volume groups match on drawer loss protection, offline flag, label, RAID
 * level, security type and state, with the enumerated fields compared by numeric value.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeGroup;

public class VolumeGroupCompare extends SymbolObjectCompare{

	@Override
	public boolean areEqual(Object obj1, Object obj2)
	{
		VolumeGroup g1 = (VolumeGroup) obj1;
		VolumeGroup g2 = (VolumeGroup) obj2;
		UnicodeTranslator.getString(g1.getLabel().getValue());

		// The label check uses the compareEqual overload inherited from the base comparer, since
		// this class defines none.
		boolean ret = (g1.getDrawerLossProtection() == g2.getDrawerLossProtection() &&
						g1.getOffline() == g2.getOffline() &&
						compareEqual(g1.getLabel(), g2.getLabel()) &&
						g1.getRaidLevel().getValue() == g2.getRaidLevel().getValue() &&
						g1.getSecurityType().getValue() == g2.getSecurityType().getValue() &&
						g1.getState().getValue() == g2.getState().getValue() &&
						g1.getSecurityType().getValue() == g2.getSecurityType().getValue()
						);


		return ret;
	}

}
