package com.dalritra.devicemgt.exceptions;

/**
 * When a controller returns an exception saying its Config Gen is out of sync with yours, a refresh of information is necessary and the operation will need to be constructed again using the new config gen number.
 *
 */
public class ConfigGenOutOfSynException extends RetryableException {
	/**
	 * A RetryableException, so handlers for that type catch it too; no cause is kept.
	 */
	public ConfigGenOutOfSynException() {
		super("Config Gen Out Of Sync");
	}
}
