package com.dalritra.devicemgt.model;

/** 
 * Enumeration of volume-like storage objects that can be mapped to LUNs, 
 * including AccessVol.
 *
 */
public enum MappableStorageType {
	/**
	 * unknown is what LunMapping reports until setMappingType is called.
	 */
	accessvol, volume, snapshot, thinvolume, pitview, unknown
}
