package com.dalritra.devicemgt.exceptions;

/**
 * Controller was busy and the operation could not be completed
 *
 */
public class BusyException extends RetryableException {

	/**
	 * A RetryableException subtype with a fixed message and no cause attached.
	 */
	public BusyException() {
		super("Controller Busy");
	}
}
