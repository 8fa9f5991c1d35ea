/*
 * States for AsyncMirrorGroup; its int setter maps codes 0 to 5 onto these in order.
 */
package com.dalritra.devicemgt.model;

public enum ArvmAmgState {
    unknown,
    initialsync,
    optimal,
    degraded,
    failed,
    suspended
}
