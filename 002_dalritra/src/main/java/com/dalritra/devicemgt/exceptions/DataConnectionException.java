package com.dalritra.devicemgt.exceptions;

/**
 * These correspond to io errors or on the wire/http issues
 *
 */
public class DataConnectionException extends SanModelException {
	public DataConnectionException() {
		super("Data Connection Exception");
	}

	public DataConnectionException(String arg0) {
		super(arg0);
	}

	/**
	 * The message becomes the cause's own message; a null cause throws NullPointerException in
	 * SanModelException.
	 */
	public DataConnectionException(Throwable arg0) {
		super(arg0);
	}

	public DataConnectionException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
