package com.dalritra.devicemgt.model;

/**
 * Some storage entities have drive firmware
 */

public interface FirmwareStorageClass extends StorageClass {

	/**
	 * Return the firmware version of the drive.
	 */
	public String getDriveFirmware();

}
