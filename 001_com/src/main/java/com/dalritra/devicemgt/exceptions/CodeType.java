package com.dalritra.devicemgt.exceptions;

/**
 * Kind of the code a message carries.
 */
public enum CodeType {
	/** return code of a SYMbol call */
	SymbolRetCode
}
