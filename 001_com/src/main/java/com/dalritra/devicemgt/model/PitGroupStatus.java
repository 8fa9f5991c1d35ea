package com.dalritra.devicemgt.model;

/**
 * Status of a point-in-time group.
 */
public enum PitGroupStatus {
	optimal, full, failed, overthreshold, unknown
}
