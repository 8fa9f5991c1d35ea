package com.dalritra.devicemgt;

/**
 * Told when a storage device is added to or removed from the device manager.
 */
public interface StorageDeviceListener {

	void storageDeviceAdded(StorageDevice device);

	void storageDeviceRemoved(StorageDevice device);
}
