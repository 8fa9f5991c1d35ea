/*
 * Condition values a controller can report, held by Controller's status field.
 */
package com.dalritra.devicemgt.model;

public enum ControllerStatus {
	
	degraded,
	failed,
	needsAttention,
	optimal,
	removed,
	rpaParError,
	service_mode,
	syspended,
	unknown;
	
}
