/*
 * Converts each versioned symbol enum from the array protocol into the matching devicemgt model
 * enum by switching on its integer getValue() code. Every converter is a static, stateless lookup.
 * Any code not listed maps to the model's unknown constant, so unexpected protocol values become
 * unknown instead of failing. Several converters fold two protocol codes into one model value. A
 * null argument throws NullPointerException at getValue().
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.model.ControllerStatus;
import com.dalritra.devicemgt.model.DriveStatus;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitGroupStatus;
import com.dalritra.devicemgt.model.PitStatus;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.PitViewStatus;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.ThinVolumeStatus;
import com.dalritra.devicemgt.model.VolumeGroupState;
import com.dalritra.devicemgt.model.VolumeSecurityType;
import com.dalritra.devicemgt.model.VolumeStatus;

import zaltevo.versioned.symbol.PITGroupStatus;
import zaltevo.versioned.symbol.PITRepositoryFullPolicy;
import zaltevo.versioned.symbol.PITStatus;
import zaltevo.versioned.symbol.PITViewAccessMode;
import zaltevo.versioned.symbol.PITViewStatus;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.SecurityType;

public class EnumConverters {

	/**
	 * Uses the same table as ConversionUtils.convertRaidLevel(int): 0, 1, 3, 5 and 6 map to their
	 * levels, 7 maps to pool, and others such as 2 or 4 map to unknown.
	 */
	public static RaidLevel convert(zaltevo.versioned.symbol.RAIDLevel in) {
		RaidLevel ret;
		int x = in.getValue();
		switch (x) {
		case 0:
			ret = RaidLevel.zero;
			break;
		case 1:
			ret = RaidLevel.one;
			break;
		case 3:
			ret = RaidLevel.three;
			break;
		case 5:
			ret = RaidLevel.five;
			break;
		case 6:
			ret = RaidLevel.six;
			break;
		case 7:
			ret = RaidLevel.pool;
			break;
		default:
			ret = RaidLevel.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Codes 1 to 7 map to model states, with 5 and 6 both becoming incomplete; 0 or anything above
	 * 7 becomes unknown.
	 */
	public static VolumeGroupState convert(
			zaltevo.versioned.symbol.VolumeGroupState in) {
		VolumeGroupState ret;
		int x = in.getValue();
		switch (x) {
		case 1:
			ret = VolumeGroupState.contingent;
			break;
		case 2:
			ret = VolumeGroupState.exported;
			break;
		case 3:
			ret = VolumeGroupState.forced;
			break;
		case 4:
			ret = VolumeGroupState.complete;
			break;
		case 5:
			ret = VolumeGroupState.incomplete;
			break;

		case 6:
			ret = VolumeGroupState.incomplete;
			break;
		case 7:
			ret = VolumeGroupState.missing;
			break;
		default:
			ret = VolumeGroupState.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Codes 2 and 4 both collapse to degraded, so callers cannot tell them apart afterwards; 1 is
	 * normal, 3 is failed, and everything else is unknown.
	 */
	public static VolumeStatus convert(zaltevo.versioned.symbol.VolumeStatus in) {
		VolumeStatus ret;
		switch (in.getValue()) {
		case 1:
			ret = VolumeStatus.normal;
			break;

		case 2:
			ret = VolumeStatus.degraded;
			break;

		case 3:
			ret = VolumeStatus.failed;
			break;

		case 4:
			ret = VolumeStatus.degraded;
			break;

		default:
			ret = VolumeStatus.unknown;
			break;
		}

		return ret;
	}

	/**
	 * Codes 1 to 5 map in order to optimal, full, overThreshold, failed and initiaizing; any other
	 * value, including 0, is unknown.
	 */
	public static ThinVolumeStatus convert(
			zaltevo.versioned.symbol.ThinVolumeStatus in) {
		ThinVolumeStatus ret;
		switch (in.getValue()) {
		case 1:
			ret = ThinVolumeStatus.optimal;
			break;

		case 2:
			ret = ThinVolumeStatus.full;
			break;

		case 3:
			ret = ThinVolumeStatus.overThreshold;
			break;

		case 4:
			ret = ThinVolumeStatus.failed;
			break;

		case 5:
			ret = ThinVolumeStatus.initiaizing;
			break;
		default:
			ret = ThinVolumeStatus.unknown;
			break;
		}

		return ret;
	}

	/**
	 * Only state 0 counts as normal for a remote volume; every nonzero state, for example 3,
	 * reports unknown rather than a failure value.
	 */
	public static VolumeStatus convert(RemoteVolumeState in) {
		VolumeStatus ret;
		switch (in.getValue()) {
		case 0:
			ret = VolumeStatus.normal;
			break;
		default:
			ret = VolumeStatus.unknown;
		}
		return ret;
	}

	/**
	 * The case order differs from the code order, with 6 mapping to syspended between 1 and 2.
	 * Codes 1 to 7 each get their own model value; 0 and any other code become unknown.
	 */
	public static ControllerStatus convert(
			zaltevo.versioned.symbol.ControllerStatus in) {
		ControllerStatus ret;

		switch (in.getValue()) {
		case 1:
			ret = ControllerStatus.optimal;
			break;
		case 6:
			ret = ControllerStatus.syspended;
			break;
		case 2:
			ret = ControllerStatus.failed;
			break;
		case 3:
			ret = ControllerStatus.removed;
			break;
		case 4:
			ret = ControllerStatus.rpaParError;
			break;

		case 5:
			ret = ControllerStatus.service_mode;
			break;
		case 7:
			ret = ControllerStatus.needsAttention;
			break;
		default:
			ret = ControllerStatus.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Code 5 has no case, so it falls to unknown along with 0 and codes above 7.
	 */
	public static DriveStatus convert(zaltevo.versioned.symbol.DriveStatus in) {
		DriveStatus ret;
		switch (in.getValue()) {
		case 1:
			ret = DriveStatus.optimal;
			break;

		case 2:
			ret = DriveStatus.failed;
			break;

		case 3:
			ret = DriveStatus.replaced;
			break;

		case 4:
			ret = DriveStatus.bypassed;
			break;

		case 6:
			ret = DriveStatus.removed;
			break;

		case 7:
			ret = DriveStatus.incompatible;
			break;

		default:
			ret = DriveStatus.unknown;
		}
		return ret;

	}

	/**
	 * Codes 1 to 3 map to optimal, failed and purged; the explicit 0 case gives the same unknown
	 * as the default.
	 */
	public static PitStatus convert(PITStatus in) {
		PitStatus ret;
		switch (in.getValue()) {
		case 1:
			ret = PitStatus.optimal;
			break;
		case 2:
			ret = PitStatus.failed;
			break;
		case 3:
			ret = PitStatus.purged;
			break;
		case 0:
			ret = PitStatus.unknown;
			break;
		default:
			ret = PitStatus.unknown;
			break;
		}

		return ret;
	}

	/**
	 * 1 is notCapable, 2 is capable and 3 is enabled; 0 and any other code give unknown.
	 */
	public static VolumeSecurityType convert(SecurityType in) {
		VolumeSecurityType ret;
		switch (in.getValue()) {
		case 1:
			ret = VolumeSecurityType.notCapable;
			break;
		case 2:
			ret = VolumeSecurityType.capable;
			break;
		case 3:
			ret = VolumeSecurityType.enabled;
			break;
		case 0:
			ret = VolumeSecurityType.unknown;
			break;
		default:
			ret = VolumeSecurityType.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Here code 3 is failed and 4 is overthreshold, the reverse of the thin-volume table, where 3
	 * is overThreshold and 4 is failed.
	 */
	public static PitGroupStatus convert(PITGroupStatus status) {
		PitGroupStatus ret;
		switch (status.getValue()) {
		case 1:
			ret = PitGroupStatus.optimal;
			break;
		case 2:
			ret = PitGroupStatus.full;
			break;
		case 3:
			ret = PitGroupStatus.failed;
			break;
		case 4:
			ret = PitGroupStatus.overthreshold;
			break;
		case 0:
			ret = PitGroupStatus.unknown;
			break;
		default:
			ret = PitGroupStatus.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Only 1 (readwrite) and 2 (readonly) are recognised; all other modes become unknown.
	 */
	public static PitViewMode convert(PITViewAccessMode accessMode) {
		PitViewMode ret;
		switch (accessMode.getValue()) {
		case 1:
			ret = PitViewMode.readwrite;
			break;
		case 2:
			ret = PitViewMode.readonly;
			break;
		default:
			ret = PitViewMode.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Codes 1 to 5 map to optimal, stopped, failed, overthreshold and full; other codes are
	 * unknown.
	 */
	public static PitViewStatus convert(PITViewStatus status) {
		PitViewStatus ret;
		switch (status.getValue()) {
		case 1:
			ret = PitViewStatus.optimal;
			break;
		case 2:
			ret = PitViewStatus.stopped;
			break;
		case 3:
			ret = PitViewStatus.failed;
			break;
		case 4:
			ret = PitViewStatus.overthreshold;
			break;
		case 5:
			ret = PitViewStatus.full;
			break;
		default:
			ret = PitViewStatus.unknown;
			break;
		}
		return ret;
	}

	/**
	 * Code 1 maps to failwrites and 2 to purgepit; any other policy code is unknown.
	 */
	public static PitFullPolicy convert(PITRepositoryFullPolicy repFullPolicy) {
		PitFullPolicy fullPolicy;
		switch (repFullPolicy.getValue()) {
		case 1:
			fullPolicy = PitFullPolicy.failwrites;
			break;
		case 2:
			fullPolicy = PitFullPolicy.purgepit;
			break;
		default:
			fullPolicy = PitFullPolicy.unknown;
			break;
		}
		return fullPolicy;
	}
}
