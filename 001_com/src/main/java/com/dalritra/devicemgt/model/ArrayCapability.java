package com.dalritra.devicemgt.model;

/**
 * Enum holds the capabilities of arrays.
 */
public enum ArrayCapability {
    /**
     * Lower-case constants: valueOf and name use exactly these spellings, so matching is
     * case-sensitive.
     */
    diskpools, raidsix, asup
}
