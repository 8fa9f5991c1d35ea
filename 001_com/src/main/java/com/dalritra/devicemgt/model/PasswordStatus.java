package com.dalritra.devicemgt.model;

/**
 * State of the array password kept for a device: none kept, kept and accepted, or rejected by the array.
 */
public enum PasswordStatus {
	nopassword, set, fail
}
