package com.dalritra.devicemgt.model;

/**
 * Status of a point-in-time image.
 */
public enum PitStatus {
	optimal, failed, purged, unknown
}
