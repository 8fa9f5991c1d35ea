package com.dalritra.devicemgt.exceptions;

/**
 * Operation could not be completed by this controller, but it may be retryable on this controller or the alternate controller
 *
 */
public class RetryableException extends SanModelException {
	/**
	 * Catching this type also catches BusyException and ConfigGenOutOfSynException.
	 */
	public RetryableException() {
	}

	public RetryableException(String arg0) {
		super(arg0);
	}

	public RetryableException(Throwable arg0) {
	}

	public RetryableException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}
}
