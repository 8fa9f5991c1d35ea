package com.dalritra.devicemgt.model;

/**
 * Implemented by model objects that have a display name.
 */
public interface HasName {
	/**
	 * Get human-readable name
	 */
	public String getName();
}
