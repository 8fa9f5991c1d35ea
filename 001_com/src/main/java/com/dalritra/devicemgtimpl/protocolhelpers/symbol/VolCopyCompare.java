/*
 * Decides whether two volume copy records match on idle target write protection, completion and
 * start times, priority and status, with priority and status compared by numeric value.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.VolumeCopy;

public class VolCopyCompare extends SymbolObjectCompare {

	@Override
	public boolean areEqual(Object obj1, Object obj2)
	{
		// Arguments of any other type fail the cast.
		VolumeCopy v1 = (VolumeCopy) obj1;
		VolumeCopy v2 = (VolumeCopy) obj2;

		boolean ret = ((v1.getIdleTargetWriteProt() == v2.getIdleTargetWriteProt())
						&& (v1.getCopyCompleteTime() == v2.getCopyCompleteTime())
				        && (v1.getCopyPriority().getValue() == v2.getCopyPriority().getValue())
						&& (v1.getCopyStartTime() == v2.getCopyStartTime())
						&& (v1.getStatus().getValue() == v2.getStatus().getValue()));


		return ret;
	}
}
