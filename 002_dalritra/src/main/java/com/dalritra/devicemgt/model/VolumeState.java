/*
 * Names the lifecycle states of a volume, without attached data.
 */
package com.dalritra.devicemgt.model;

public enum VolumeState {
	create, normal, delete, rollback, absent, migrate, migrate2, restore, init, pauseDelete, precommitted, unknown;

}
