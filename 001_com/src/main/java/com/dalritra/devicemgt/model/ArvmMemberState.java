/*
 * States for a mirror-group member; plain constants with no code mapping here.
 */
package com.dalritra.devicemgt.model;

public enum ArvmMemberState {
    unknown,
    initialsync,
    optimal,
    failed,
    incomplete,
    orphan,
    stopped
}
