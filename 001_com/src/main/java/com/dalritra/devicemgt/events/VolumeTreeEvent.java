package com.dalritra.devicemgt.events;

/**
 * Model event raised once after a refresh in which volumes, storage pools or snapshots changed,
 * telling listeners to reload the volume tree.
 */
public class VolumeTreeEvent extends ModelEvent {

}
