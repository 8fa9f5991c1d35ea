package com.dalritra.devicemgt.model;

/**
 * Status of a point-in-time view (a mappable view of a point-in-time image).
 */
public enum PitViewStatus {
	optimal, stopped, failed, overthreshold, full, unknown
}
