/*
 * Decides whether two volume snapshots match on their offline flag, capacity, label, permissions,
 * status, and current and preferred owning manager. It is the thin volume check without the
 * provisioning fields.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumePerms;

import java.util.Arrays;

public class VolumeCompare extends SymbolObjectCompare{

	@Override
	public boolean areEqual(Object obj1, Object obj2)
	{
		// Both arguments must be volumes. A wrong type fails the cast, and a null argument fails
		// at the first getter.
		Volume v1 = (Volume) obj1;
		Volume v2 = (Volume) obj2;

		boolean ol =  v1.getOffline() == v2.getOffline();
		boolean cap = v1.getCapacity() == v2.getCapacity();
		boolean labelDiff = compareEqual(v1.getLabel(), v2.getLabel());
		boolean permsDiff = compareEqual(v1.getPerms(), v2.getPerms());
		boolean statsDiff = v1.getStatus().getValue() == v2.getStatus().getValue();
		// Arrays.equals compares token contents, so equal tokens held in separate arrays match,
		// and two null tokens match too.
		boolean currentcontrollerDiff = Arrays.equals(
											v1.getCurrentManager().getRefToken(),
										    v2.getCurrentManager().getRefToken());
		boolean preferedcontrollerDiff = Arrays.equals(
				v1.getPreferredManager().getRefToken(),
			    v2.getPreferredManager().getRefToken());

		boolean ret = (ol && cap &&  labelDiff  && permsDiff && currentcontrollerDiff && preferedcontrollerDiff && statsDiff);
		return ret;
	}

	/**
	 * Permission sets match only when all ten flags agree. Neither argument may be null.
	 */
	protected boolean compareEqual(VolumePerms p1, VolumePerms p2)
	{
		boolean ret = (p1.getCopySource() == p2.getCopySource() &&
		              p1.getCopyTarget() == p2.getCopyTarget() &&
		              p1.getFormat() == p2.getFormat() &&
		              p1.getMapToLUN() == p2.getMapToLUN() &&
		              p1.getMirrorPrimary() == p2.getMirrorPrimary() &&
		              p1.getMirrorSecondary() == p2.getMirrorSecondary() &&
		              p1.getReadable() == p2.getReadable() &&
		              p1.getReconfigure() == p2.getReconfigure() &&
		              p1.getSnapShot() == p2.getSnapShot() &&
		              p1.getWritable() == p2.getWritable());

		return ret;
	}


}
