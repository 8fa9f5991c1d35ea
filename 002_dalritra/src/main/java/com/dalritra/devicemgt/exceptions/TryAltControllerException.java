package com.dalritra.devicemgt.exceptions;

/**
 * You asked me to do something that requires the preferred owner and I'm not the preferred owner
 *
 */
public class TryAltControllerException extends SanModelException {

	/**
	 * Not a RetryableException, so handlers for that type do not catch it.
	 */
	public TryAltControllerException() {
		super("Try the alternate for the operation");
	}
}
