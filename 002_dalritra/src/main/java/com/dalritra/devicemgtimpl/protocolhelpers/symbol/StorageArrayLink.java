/*
 * Wraps one ObjectBundle snapshot of a storage array, keeping its configuration generation,
 * firmware version, controllers, volumes, drives, trays and component bundle for later queries.
 * Lookup methods scan the kept arrays linearly and compare reference tokens with
 * Utility.rawCompare, returning the first hit or null. isVersionCompatible decides firmware
 * compatibility in two stages, first against a supplied list using the array's running firmware,
 * then against the array's own compatibility list using a file's firmware, with doVersionsMatch
 * doing the byte-wise comparison. All state is set once in the constructor and only read
 * afterwards.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Battery;
import zaltevo.versioned.symbol.CompatibleFirmware;
import zaltevo.versioned.symbol.ComponentBundle;
import zaltevo.versioned.symbol.ComponentRef;
import zaltevo.versioned.symbol.ComponentType;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.Esm;
import zaltevo.versioned.symbol.Fan;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.Gbic;
import zaltevo.versioned.symbol.Minihub;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PowerSupply;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.Sfp;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.ThermalSensor;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.Ups;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeRef;

public class StorageArrayLink extends StorageArray {
	/**
	 * Configuration generation taken from the bundle when this object was built; it is not
	 * refreshed, so it identifies which snapshot these arrays came from.
	 */
	private long m_ConfigGenerationNumber = 0;
	
	private ObjectBundle m_Bundle=null;
	/**
	 * Running firmware version bytes from the array data; isVersionCompatible skips its first
	 * stage when this is null.
	 */
	private byte [ ] m_CurrentFirmwareVersion;
	private String m_CurrentNVSRAMVersion;
	private String m_ManagementClassName;
	private Controller [ ] m_Controllers;
	private Volume [ ] m_Volumes;
	private VolumeGroup [ ] m_VolumeGroups;
	private FreeExtent [ ] m_FreeExtents;
	private Drive [ ] m_Drives;
	private Tray [ ] m_Trays;
	private ComponentBundle m_Components;
	
	public StorageArrayLink(ObjectBundle newBundle) {
		super(newBundle.getSa());
		// Must follow the super call, because getSaData reads the StorageArray that the superclass
		// was built from; a null bundle fails with NullPointerException before this point.
		SAData newSA_Data = this.getSaData();
		m_ConfigGenerationNumber = newBundle.getConfigGeneration();
		m_Bundle = newBundle;
		m_CurrentFirmwareVersion = newSA_Data.getFwVersion();
		m_CurrentNVSRAMVersion =  newSA_Data.getNvsramVersion();
		m_ManagementClassName =  newSA_Data.getManagementClassName();
		
		m_Controllers = newBundle.getController();
		m_Volumes = newBundle.getVolume();
		m_VolumeGroups = newBundle.getVolumeGroup();
		m_FreeExtents = newBundle.getFreeExtent();
		m_Drives = newBundle.getDrive();
		m_Trays = newBundle.getTray();
		m_Components  = newBundle.getComponentBundle();
	}
	
	public long getConfigGenerationNumber() {
		return m_ConfigGenerationNumber;
	}
	
	public ObjectBundle getBundle() {
		return m_Bundle;
	}
	
	public Controller [] getControllers() {
		 return m_Controllers;
	}
	
	public Volume [] getVolumes() {
		 return m_Volumes;
	}
	
	public Drive [] getDrives() {
		 return m_Drives;
	}
	
	public ComponentBundle getComponentBundle() {
		 return m_Components;
	}

	public String getManagementClassName(){
		return m_ManagementClassName;
	}
	
	
	public Drive getDriveFromRef(DriveRef identifyDriveRef) {
		Drive driveToReturn = null;
		// The loop reads m_Drives.length, so a null drive array throws NullPointerException; no
		// match leaves the result null.
		for (int iDrive = 0; iDrive < m_Drives.length; iDrive++) {
			DriveRef arrayDriveRef = m_Drives[iDrive].getDriveRef();
			if (Utility.rawCompare(arrayDriveRef.getRefToken(), identifyDriveRef.getRefToken())) {
				driveToReturn = m_Drives[iDrive];
				break;
			}
		}
		
		return driveToReturn;
	}
	
	public Volume getVolumeByRef(VolumeRef volumeRef) {
		Volume volumeToReturn = null;
		// Same linear token scan as getDriveFromRef: the first volume whose token matches wins,
		// otherwise null is returned.
		for (int i = 0; i < m_Volumes.length; i++) {
			VolumeRef arrayVolumeRef = m_Volumes[i].getVolumeRef();
			if (Utility.rawCompare(arrayVolumeRef.getRefToken(), volumeRef.getRefToken())) {
				volumeToReturn = m_Volumes[i];
				break;
			}
		}
		
		return volumeToReturn;
	}
	
	/**
	 * Returns the matching component as Object, so the caller must cast it according to the
	 * componentType it passed in.
	 */
	public Object getComponentByTypeAndRef(ComponentType componentType, ComponentRef componentRef) {

		Esm[] esmList=null;
		Sfp[] sfpList=null;
		PowerSupply[] powerSupplyList=null;
		Gbic[] gbicList=null;
		Battery[] batteryList=null;
		Minihub[] minihubList=null;
		Fan[] fanList=null;
		Ups[] upsList=null;
		ThermalSensor[] thermalSensorList=null;
		
		Esm esm = null;
		Sfp sfp = null;
		PowerSupply powerSupply = null;
		Gbic gbic = null;
		Battery battery = null;
		Minihub minihub = null;
		Fan fan = null;
		Ups ups = null;
		ThermalSensor thermalSensor = null;
		
		
		// Each case reads only the component list for that type and returns as soon as a token
		// matches. An unrecognised type code returns null at once, and a recognised type with no
		// match breaks out to the final return null.
		switch (componentType.getValue()) {
		case 5: // ESM
			esmList = m_Components.getEsm();
			for(int i=0; i<esmList.length; i++) {
				if(Utility.rawCompare(esmList[i].getEsmRef().getRefToken(), componentRef.getRefToken())) {
					esm = esmList[i];
					return esm;
				}
			}
			break;
		case 9: // SFP
			sfpList = m_Components.getSfp();
			for(int i=0; i<sfpList.length; i++) {
				if(Utility.rawCompare(sfpList[i].getSfpRef().getRefToken(), componentRef.getRefToken())) {
					sfp = sfpList[i];
					return sfp;
				}
			}
			break;
		case 3: // power supply
			powerSupplyList = m_Components.getPowerSupply();
			for(int i=0; i<powerSupplyList.length; i++) {
				if(Utility.rawCompare(powerSupplyList[i].getPowerSupplyRef().getRefToken(), componentRef.getRefToken())) {
					powerSupply = powerSupplyList[i];
					return powerSupply;
				}
			}
			break;
		case 8: // GBIC
			gbicList = m_Components.getGbic();
			for(int i=0; i<gbicList.length; i++) {
				if(Utility.rawCompare(gbicList[i].getGbicRef().getRefToken(), componentRef.getRefToken())) {
					gbic = gbicList[i];
					return gbic;
				}
			}
			break;
		case 2: // battery
			batteryList = m_Components.getBattery();
			for(int i=0; i<batteryList.length; i++) {
				if(Utility.rawCompare(batteryList[i].getBatteryRef().getRefToken(), componentRef.getRefToken())) {
					battery = batteryList[i];
					return battery;
				}
			}
			break;
		case 7: // minihub
			minihubList = m_Components.getMinihub();
			for(int i=0; i<minihubList.length; i++) {
				if(Utility.rawCompare(minihubList[i].getMinihubRef().getRefToken(), componentRef.getRefToken())) {
					minihub = minihubList[i];
					return minihub;
				}
			}
			break;
		case 1: // fan
			fanList = m_Components.getFan();
			for(int i=0; i<fanList.length; i++) {
				if(Utility.rawCompare(fanList[i].getFanRef().getRefToken(), componentRef.getRefToken())) {
					fan = fanList[i];
					return fan;
				}
			}
			break;
		case 6: // UPS
			upsList = m_Components.getUps();
			for(int i=0; i<upsList.length; i++) {
				if(Utility.rawCompare(upsList[i].getUpsRef().getRefToken(), componentRef.getRefToken())) {
					ups = upsList[i];
					return ups;
				}
			}
			break;
		case 4: // thermal sensor
			thermalSensorList = m_Components.getThermalSensor();
			for(int i=0; i<thermalSensorList.length; i++) {
				if(Utility.rawCompare(thermalSensorList[i].getThermalSensorRef().getRefToken(), componentRef.getRefToken())) {
					thermalSensor = thermalSensorList[i];
					return thermalSensor;
				}
			}
			break;
		default:
			return null;
		}

		return null;
	}
	
	public boolean isVersionCompatible(CompatibleFirmware fwCompatibilityList[],byte filesFirmwareVersion[]) {
		CompatibleFirmware currentCompatibility=null;
		 CompatibleFirmware currentMatch=null;
		 CompatibleFirmware[] backwardsCompatibilities = getCompatibility();
		 int numCompatibilities=0;
		 boolean compatible = false;

		 // Stage one compares the running firmware against each supplied entry; a null list or
		 // unknown running version leaves currentMatch null.
		 if((null != fwCompatibilityList) && (null != m_CurrentFirmwareVersion)) {
			 numCompatibilities = fwCompatibilityList.length;
			 for(int i=0;i<numCompatibilities;i++) {
				 currentCompatibility = fwCompatibilityList[i];
				 // The loop never breaks, so the last matching entry wins: with running version
				 // {1,2,3,4}, entries {1,2,0xff,0xff} (compatible) then {1,2,3,4} (not compatible)
				 // give false.
				 if(doVersionsMatch(m_CurrentFirmwareVersion ,currentCompatibility.getFwVersion()) == true)
					 currentMatch = currentCompatibility;
			 }
		 }
		 
		 // Stage two runs only when stage one found nothing; it checks the file's firmware against
		 // the array's own compatibility list, again keeping the last match.
		 if((null == currentMatch) && (null != backwardsCompatibilities) && (null != filesFirmwareVersion)) {
			 numCompatibilities = backwardsCompatibilities.length;
			 for(int i=0;i<numCompatibilities;i++) {
				 currentCompatibility = backwardsCompatibilities[i];
				 if(doVersionsMatch(filesFirmwareVersion ,currentCompatibility.getFwVersion()) == true)
					 currentMatch = currentCompatibility;
			 }
		 }
		 
		 
		 // With no match in either stage the result stays false, so unknown versions are treated
		 // as incompatible.
		 if(null != currentMatch)
			 compatible = currentMatch.getCompatible();
		 
		 return compatible;
	}
	
	private boolean doVersionsMatch(byte version1[],byte version2[]) {
		//	If either version is the wild card then the versions are compatible
		final byte WILDCARD = (byte)(0xff);
		boolean match = true;
		// A null on either side means no match, whereas a null wildcard is never assumed.
		if((null != version1) && (null != version2)) {
			// Arrays of different length never match, even if one is all wildcards.
			if(version1.length != version2.length) {
				match = false;
			} else {
				for(int i=0,length=version1.length;i<length;i++) {
					// A byte pair differs only if neither side is 0xff: {7,0xff} against {7,3}
					// matches, while {7,2} against {7,3} fails at the second byte.
					if((version1[i] != version2[i]) && ((version1[i] != WILDCARD) && (version2[i] != WILDCARD))) {
						match = false;
						break;
					}
				}
			}
		} else {
			match = false;
		}
		
		return match;
	}


}
