/*
 * Combines the capacity and firmware storage class interfaces without adding members.
 */
package com.dalritra.devicemgt.model;

public interface SsdStorageClass extends CapacityStorageClass, FirmwareStorageClass {

}
