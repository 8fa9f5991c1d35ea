/*
 * Media kind of a drive, each constant paired with a human-readable name.
 */
package com.dalritra.devicemgt.model;

public enum DriveMediaType {
	hdd("Disk"), ssd("SSD"), unknown("Unknown");

	private String name;

	private DriveMediaType(String name){
		this.name = name;
	}
}
