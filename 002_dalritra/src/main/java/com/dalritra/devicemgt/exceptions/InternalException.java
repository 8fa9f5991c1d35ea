/*
 * Used for failures with no more specific SanModelException subtype; the no-argument form gives a
 * fixed default text, while the others hand message and cause straight to the superclass.
 */
package com.dalritra.devicemgt.exceptions;

/**
 * These correspond to other internal errors
 *
 */
public class InternalException extends SanModelException {
	public InternalException() {
		super("Internal Exception");
	}

	public InternalException(String arg0) {
		super(arg0);
	}

	public InternalException(Throwable arg0) {
		super(arg0);
	}

	public InternalException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
