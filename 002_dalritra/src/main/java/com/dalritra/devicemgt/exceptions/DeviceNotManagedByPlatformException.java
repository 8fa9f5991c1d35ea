/*
 * Signals a device-management error of its own type within the SanModelException family, so
 * callers can catch it apart from the other subclasses.
 */
package com.dalritra.devicemgt.exceptions;

public class DeviceNotManagedByPlatformException extends SanModelException {
	public DeviceNotManagedByPlatformException() {
	}

	public DeviceNotManagedByPlatformException(String arg0) {
	}

	public DeviceNotManagedByPlatformException(Throwable arg0) {
	}

	public DeviceNotManagedByPlatformException(String arg0, Throwable arg1) {
	}

}
