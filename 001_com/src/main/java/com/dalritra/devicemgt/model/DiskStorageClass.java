package com.dalritra.devicemgt.model;

/**
 * Storage classes that report on storage meta data related to
 * disks
 * 
 *
 */
public interface DiskStorageClass extends FirmwareStorageClass, CapacityStorageClass{
	/**
	 * Get max speed rating in RPM
	 */
	public Integer getDriveSpeed();
}
