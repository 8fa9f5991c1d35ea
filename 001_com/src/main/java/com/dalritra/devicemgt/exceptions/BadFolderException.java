package com.dalritra.devicemgt.exceptions;

/**
 * A folder operation was refused, such as moving a folder under one of its own descendants.
 */
public class BadFolderException extends SanModelException {
	public BadFolderException() {
		super();
	}
}
