package com.dalritra.devicemgt.model;

/** 
 * Abstracted types of storage objects.
 */
public enum ManagedObjectType {
	/**
	 * Reordering constants changes their ordinals. Renaming changes what name() and valueOf use.
	 */
	volume, storagepool, disk, volcopypair, rvmpair, meleventlog, snapshot, array, host, hostgroup, lun
}
