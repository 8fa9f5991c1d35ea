/*
 * SanModelException subtype for an object that cannot be reached or found; the no-argument form
 * sets a default text, and the others pass message and cause through.
 */
package com.dalritra.devicemgt.exceptions;

public class ObjectNotAvailableException extends SanModelException {
	public ObjectNotAvailableException() {
		super("Object not available");
	}

	public ObjectNotAvailableException(String arg0) {
		super(arg0);
	}

	public ObjectNotAvailableException(Throwable arg0) {
		super(arg0);
	}

	public ObjectNotAvailableException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
