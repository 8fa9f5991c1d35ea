/*
 * Raised when a folder name being added is taken; the String constructor builds the message around
 * that name.
 */
package com.dalritra.devicemgt.exceptions;

public class DuplicateFolderException extends SanModelException {
	public DuplicateFolderException() {
		super();		
	}
	
	public DuplicateFolderException(String folderName) {
		super("Unable to add a duplicate folder with name:"+folderName);
	}
}
