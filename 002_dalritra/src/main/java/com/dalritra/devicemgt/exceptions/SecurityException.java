/*
 * Extends SanModelException, not java.lang.SecurityException; the default message covers both
 * missing privileges and a bad password.
 */
package com.dalritra.devicemgt.exceptions;

public class SecurityException extends SanModelException {
	public SecurityException() {
		super("Action requires administrative privileges or password was invalid");
	}

	public SecurityException(String msg) {
		super(msg);
	}

}
