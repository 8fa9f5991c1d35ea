/*
 * Drive media kinds whose toString returns a display label, e.g. ssd prints "SSD".
 */
package com.dalritra.devicemgt.model;

public enum DriveMediaType {
	hdd("HDD"), ssd("SSD"), unknown("Unknown");
	private String name;

	DriveMediaType( String name )
	{
		this.name = name;
	}
	
	public String toString() {
		return name;
	}
}
