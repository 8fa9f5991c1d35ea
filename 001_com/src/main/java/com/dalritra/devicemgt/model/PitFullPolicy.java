package com.dalritra.devicemgt.model;

/**
 * What a point-in-time group does when its repository is full: delete the oldest image or fail writes to the base volume.
 */
public enum PitFullPolicy {
	purgepit, failwrites, unknown
}
