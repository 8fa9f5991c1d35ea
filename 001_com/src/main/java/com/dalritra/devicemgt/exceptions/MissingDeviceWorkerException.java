package com.dalritra.devicemgt.exceptions;

/**
 * The storage device has no worker (no platform manages it yet), so the operation cannot be done.
 */
public class MissingDeviceWorkerException extends SanModelException {
	public MissingDeviceWorkerException() {
		super();
	}
}
