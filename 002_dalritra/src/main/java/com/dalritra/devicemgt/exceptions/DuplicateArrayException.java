/*
 * Raised when an array address being added already exists; the String constructor puts that
 * address into the message.
 */
package com.dalritra.devicemgt.exceptions;

public class DuplicateArrayException extends SanModelException {
	public DuplicateArrayException() {
		super();		
	}
	
	public DuplicateArrayException(String arrayIpAddress) {
		super("Unable to add a duplicate IP address of :"+arrayIpAddress);
	}	
}
