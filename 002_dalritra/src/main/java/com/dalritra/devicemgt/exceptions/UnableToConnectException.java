/*
 * SanModelException subtype for failing to reach a controller; the no-argument form gives a
 * default text, and the other three pass message and cause through unchanged.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * These correspond to login problems
 *
 */
public class UnableToConnectException extends SanModelException {
	public UnableToConnectException() {
		super("Unable to connect to controller");
	}

	public UnableToConnectException(String arg0) {
		super(arg0);
	}

	public UnableToConnectException(Throwable arg0) {
		super(arg0);
	}

	public UnableToConnectException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
