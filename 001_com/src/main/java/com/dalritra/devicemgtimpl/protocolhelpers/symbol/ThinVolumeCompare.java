/*
 * Decides whether two thin volume snapshots match on their offline flag, capacity, label,
 * permissions, status, current and preferred owning manager, and five provisioning fields. Each
 * field gets its own flag, true when both sides agree, and the result is the AND of them all.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.VolumePerms;

import java.util.Arrays;

public class ThinVolumeCompare extends SymbolObjectCompare{

	@Override
	public boolean areEqual(Object obj1, Object obj2)
	{
		// Both arguments must be thin volumes. Any other type fails the cast with a
		// ClassCastException, and a null argument fails at the first getter.
		ThinVolume v1 = (ThinVolume) obj1;
		ThinVolume v2 = (ThinVolume) obj2;

		boolean ol =  v1.getOffline() == v2.getOffline();
		boolean cap = v1.getCapacity() == v2.getCapacity();
		boolean labelDiff = compareEqual(v1.getLabel(), v2.getLabel());
		// Permissions go through the field-by-field VolumePerms overload below.
		boolean permsDiff = compareEqual(v1.getPerms(), v2.getPerms());
		// Status is compared by its numeric value, so two distinct status objects that hold the
		// same code count as equal.
		boolean statsDiff = v1.getStatus().getValue() == v2.getStatus().getValue();
		// Arrays.equals compares token contents rather than array identity.
		boolean currentcontrollerDiff = Arrays.equals(
											v1.getCurrentManager().getRefToken(),
										    v2.getCurrentManager().getRefToken());
		boolean preferedcontrollerDiff = Arrays.equals(
											v1.getPreferredManager().getRefToken(),
										    v2.getPreferredManager().getRefToken());
		boolean currentCapDiff = v1.getCurrentProvisionedCapacity()== v2.getCurrentProvisionedCapacity();
		boolean appTagDiff =v1.getApplicationTagOwned() == v2.getApplicationTagOwned();
		boolean growthAlertDiff =v1.getGrowthAlertThreshold() ==v2.getGrowthAlertThreshold();
		boolean provCapDiff  =v1.getProvisionedCapacityQuota()  == v2.getProvisionedCapacityQuota();
		boolean reconDiff =v1.getReconPriority()  == v2.getReconPriority();
		// Every flag above is evaluated before this AND, so all getters run even when an earlier
		// field already differs.
		boolean ret = (ol && cap &&  labelDiff && permsDiff && currentcontrollerDiff && preferedcontrollerDiff && statsDiff
									&& currentCapDiff && appTagDiff && growthAlertDiff && provCapDiff && reconDiff);
		return ret;
	}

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
