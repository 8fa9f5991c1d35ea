package com.dalritra.devicemgt.model;

/**
 * Status of a thin provisioned volume.
 */
public enum ThinVolumeStatus {
	optimal, full, overThreshold, failed, initiaizing, unknown
}
