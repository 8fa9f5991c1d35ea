/*
 * Condition of the drive itself; DiskDrive.isUseable treats only optimal as usable.
 */
package com.dalritra.devicemgt.model;

public enum DriveStatus {

	bypassed,
	failed,
	incompatible,
	optimal,
	removed,
	replaced,
	unresponsive,
	unknown;

}
