package com.dalritra.devicemgt.model;

/**
 * Status of a controller host interface board.
 */
public enum HostBoardStatus {
	optimal, needsAttention, notPresent, degraded, failed, diagInProgress, unknown
}
