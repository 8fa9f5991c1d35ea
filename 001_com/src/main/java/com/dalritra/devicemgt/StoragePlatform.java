/*
 * Plug-in contract for a family of storage arrays. StorageDeviceManager2 creates each platform by
 * reflection, calls init, and asks isDeviceManagedByThisPlatform before makeDeviceWorker attaches
 * a worker to a device. removeDeviceFromPlatform and deinit release per-device and platform state.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

public interface StoragePlatform {
	
	/**
	 * Receives the manager's shared executor and is called before the platform enters the
	 * manager's map.
	 */
	void init(Properties props,Logger log,ScheduledThreadPoolExecutor threadPool) throws Exception;

	void deinit();

	public StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws DeviceNotManagedByPlatformException;
	
	public DiscoverDevicesWorker makeDiscoverDevicesWorker() throws SanModelException;

	boolean isDeviceManagedByThisPlatform(ArrayMetaData info);
	
	void removeDeviceFromPlatform(ArrayMetaData info);

	void changedProxyPassword(ArrayMetaData info) throws SanModelException;

	ArrayMetaData[] getKnownDevices();

	boolean isDiscoveredDeviceManagedByThisPlatform(byte[] data);

}
