package com.dalritra.devicemgt.model;

/**
 * How the batteries of a controller pair are packaged: one shared unit or one per controller, as field or customer replaceable units.
 */
public enum BatteryType {
	singleSharedCRU, dualIndividualFRUs, dualSharedCRUs, dualIndividualCRUs
}
