package com.dalritra.devicemgt.model;

/**
 * Status of a fan.
 */
public enum FanStatus {
	optimal, failed, removed, unknown
}
