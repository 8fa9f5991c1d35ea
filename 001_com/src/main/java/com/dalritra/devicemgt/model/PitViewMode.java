package com.dalritra.devicemgt.model;

/**
 * Host access mode of a point-in-time view.
 */
public enum PitViewMode {
	readwrite, readonly, unknown
}
