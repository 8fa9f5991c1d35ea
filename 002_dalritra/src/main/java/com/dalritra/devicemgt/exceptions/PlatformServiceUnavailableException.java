/*
 * SanModelException subtype for an unavailable platform service; the no-argument form sets no
 * message, so the inherited getMessage falls back to "Unknown Error".
 */
package com.dalritra.devicemgt.exceptions;

public class PlatformServiceUnavailableException extends SanModelException {

	public PlatformServiceUnavailableException() {

	}

	public PlatformServiceUnavailableException(String arg0) {
		super(arg0);
	}

	public PlatformServiceUnavailableException(Throwable arg0) {
		super(arg0);
	}

	public PlatformServiceUnavailableException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
