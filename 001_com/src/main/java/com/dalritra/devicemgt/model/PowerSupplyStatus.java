package com.dalritra.devicemgt.model;

/**
 * Status of a power supply.
 */
public enum PowerSupplyStatus {
	optimal, failed, removed, noInput, unknown
}
