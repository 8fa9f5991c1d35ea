/*
 * Translates SYMbol enumeration objects into the model's enums by switching on their integer
 * getValue(), with one overloaded convert per source type. Each switch lists the codes it knows
 * and sends the rest to a fallback, which is unknown for most types but notCapable for the
 * security type. Several codes can share one result, so these mappings cannot always be reversed.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.model.ControllerStatus;
import com.dalritra.devicemgt.model.DriveStatus;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.VolumeGroupState;
import com.dalritra.devicemgt.model.VolumeSecurityType;
import com.dalritra.devicemgt.model.VolumeStatus;

import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.SecurityType;

public class EnumConverters {


	/**
	 * Uses the same code table as ConversionUtils.convertRaidLevel(int).
	 */
	public static RaidLevel convert(RAIDLevel in) {
		int x = in.getValue();
		RaidLevel ret;
		switch (x){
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
			default: 
				ret = RaidLevel.unknown;			
		}

		return ret;
	}





	/**
	 * Codes 5 and 6 both map to incomplete. Codes 1 to 3 are the ones makeStoragePool still
	 * converts for offline groups.
	 */
	public static VolumeGroupState convert(zaltevo.versioned.symbol.VolumeGroupState in) {
		int x = in.getValue();
		VolumeGroupState ret;
		switch (x){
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
		}

		return ret;
	}




	/**
	 * Codes 2 and 4 both map to degraded, so the result alone cannot tell them apart.
	 */
	public static VolumeStatus convert(zaltevo.versioned.symbol.VolumeStatus in) {
		VolumeStatus ret;

		switch (in.getValue()){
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
		}

		return ret;
	}


	/**
	 * Only code 0 counts as normal; every other remote state becomes unknown rather than a failure
	 * status.
	 */
	public static VolumeStatus convert(RemoteVolumeState in) {
		VolumeStatus ret;

		switch (in.getValue()){
		case 0: 
			ret = VolumeStatus.normal;
			break;
			default:
				ret = VolumeStatus.unknown;
		}

		return ret;
	}


	public static ControllerStatus convert(zaltevo.versioned.symbol.ControllerStatus in) {
		ControllerStatus ret;

		switch (in.getValue()){
		case 1: 
			ret = ControllerStatus.optimal;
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
		case 6: 
			ret = ControllerStatus.syspended;
			break;
		case 7: 
			ret = ControllerStatus.needsAttention;
			break;
			default:
				ret = ControllerStatus.unknown;
		}

		return ret;
	}



	/**
	 * Code 5 has no case and falls through to unknown, like any other unlisted code.
	 */
	public static DriveStatus convert(zaltevo.versioned.symbol.DriveStatus in) {
		DriveStatus ret;

		switch (in.getValue()){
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
	 * Unlisted codes fall back to notCapable instead of an unknown value, so callers always get
	 * one of the three security types.
	 */
	public static VolumeSecurityType convert(SecurityType in) {
		VolumeSecurityType ret;

		switch (in.getValue()){
		case 1: 
			ret = VolumeSecurityType.notCapable;
			break;
		case 2: 
			ret = VolumeSecurityType.capable;
			break;
		case 3: 
			ret = VolumeSecurityType.enabled;
			break;
			default:
				ret = VolumeSecurityType.notCapable;
		}

		return ret;		
		
	}

	
}
