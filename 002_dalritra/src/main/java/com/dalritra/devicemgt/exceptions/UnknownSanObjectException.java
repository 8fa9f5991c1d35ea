/*
 * SanModelException subtype with no default text; the no-argument form leaves message and cause
 * unset, so the inherited getMessage reports "Unknown Error".
 */
package com.dalritra.devicemgt.exceptions;

public class UnknownSanObjectException extends SanModelException {
	public UnknownSanObjectException() {
		super();
	}

	public UnknownSanObjectException(String arg0) {
		super(arg0);
	}

	public UnknownSanObjectException(Throwable arg0) {
		super(arg0);
	}

	public UnknownSanObjectException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
