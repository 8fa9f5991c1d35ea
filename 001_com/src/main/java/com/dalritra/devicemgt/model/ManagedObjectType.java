/*
 * Lists the kinds of managed object; ordinal() follows this order, so inserting a constant shifts
 * later ordinals.
 */
package com.dalritra.devicemgt.model;

public enum ManagedObjectType {

    volume,
    storagepool,
    disk, 
    volcopypair, 
    rvmpair, 
    meleventlog, 
    snapshot, 
    thinvolume, 
    array, 
    host,
    hostgroup,
    lun,
    controller,
    tray,
    pitimage,
    pitgroup,
    pitview,
    asyncmirrorgroup,
    asyncmirrormember
}
