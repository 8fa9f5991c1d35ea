package com.dalritra.devicemgt;

import java.util.ResourceBundle;

/**
 * Gives the resource bundle of the device-management library: the names of the storage
 * objects used in messages (controller, drive, tray, volume, ...) and the product brand.
 */
public class DeviceMgmtResourceBundle {

	public static ResourceBundle getBundle() {
		return ResourceBundle.getBundle("com.dalritra.devicemgt.DeviceMgmtResources");
	}
}
