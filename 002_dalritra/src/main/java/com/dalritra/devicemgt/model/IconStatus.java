package com.dalritra.devicemgt.model;

/** 
 * Interface to signify that the enum elements have an icon name string associated with them
 */
interface IconStatus {

	/**
	 * Returns the icon file name for a constant. MirrorStatus returns its source icon here.
	 */
	String getIconName();

}
