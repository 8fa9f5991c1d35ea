package com.dalritra.devicemgt.model;

/**
 * Status of a controller cache battery.
 */
public enum BatteryStatus {
	optimal, charging, nearExpiration, failed, removed, notInConfig, configMismatch, learning, overTemp, expired, maintenanceCharging, replacementRequired, unknown
}
