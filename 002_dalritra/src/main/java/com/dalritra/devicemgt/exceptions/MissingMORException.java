/*
 * Plain checked exception outside the SanModelException hierarchy; the no-argument constructor
 * delegates a fixed default message.
 */
package com.dalritra.devicemgt.exceptions;

public class MissingMORException extends Exception {

	public MissingMORException() {
		this("Missing MOR in URL");
	}

	public MissingMORException(String arg0) {
		super(arg0);
	}

}
