package com.dalritra.devicemgt.exceptions;

/**
 * Identifies a message: its key and the names of its arguments, in order.
 */
public interface MsgTag {

	String getKey();

	ArgumentTag[] getArgs();
}
