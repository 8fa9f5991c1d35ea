package com.dalritra.devicemgt.model;

/** 
 * Enumeration of possible overall LUN/mapping read/write permission settings for volumes or
 * snapshot volumes.
 *
 */
public enum MappingPermission {
	/**
	 * none is the default in LunMapping and HostMapping until setPerm is called.
	 */
	none, readonly, readwrite
}
