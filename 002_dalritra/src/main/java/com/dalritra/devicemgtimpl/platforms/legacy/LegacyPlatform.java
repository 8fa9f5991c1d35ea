/*
 * Checks whether an array reports one of a fixed set of Symbol versions, and builds
 * LegacyStorageDevice workers for such arrays, tracking them by array id. init must run first,
 * because it stores the shared executor and logger that each worker receives and fills the version
 * list used by the support check. Workers are added to deviceMap under its lock when made, and
 * deinitialized when removed or when the platform shuts down.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ManagementPath;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolVersionFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * This is a placeholder Device Management Platform for managing older (SYmbol based) devices.
 */
public class LegacyPlatform implements StoragePlatform {

	// List of Supported Symbol Version Levels
	private final List<byte[]> supportedVersionList = new ArrayList<byte[]>();

	/**
	 * Keyed by the ArrayMetaData id, and written only while holding the map's own lock.
	 */
	final Map<String, LegacyStorageDevice> deviceMap = new HashMap<String, LegacyStorageDevice>();
	Executor threadPool;
	int theadIdCounter = 0;
	boolean autoCacheUpdate = true;

	Logger debugLog;
	
	@Override
	public void init(Properties props, Logger debugLog,Executor sharedThreadPool) {
		this.threadPool = sharedThreadPool;

		// The value goes into a static ByteUtils field, so it affects WWN formatting for every
		// user of ByteUtils; a missing property yields false.
		String tmp = props.getProperty("com.dalritra.devicemgt.wwn.usecolons","false");
		ByteUtils.wwnUseColons = Boolean.parseBoolean(tmp);

		
		this.debugLog = debugLog;
		// These two-byte entries are what isDeviceManagedByThisPlatform compares the fetched
		// version against.
		supportedVersionList.add(new byte[] {7, 35});
		supportedVersionList.add(new byte[] {7, 50});
		supportedVersionList.add(new byte[] {7, 60});
		supportedVersionList.add(new byte[] {7, 70});
		supportedVersionList.add(new byte[] {7, 75});
		supportedVersionList.add(new byte[] {7, 77});
		
	}

	@Override
	public boolean isDeviceManagedByThisPlatform(ArrayMetaData info) {

		boolean ret = false;
		// Any Throwable from fetching or comparing the version is swallowed, leaving ret false.
		try {
			SymbolVersionFetcher x = new SymbolVersionFetcher();
			byte[] fetchVersion = x.fetchVersion(info.getUrls());
			
			ret = SymbolVersionFetcher.isVersionSupported(fetchVersion, supportedVersionList);
		} catch (Throwable t) {

		}
		return ret;

	}

	@Override
	public StorageDeviceWorker makeDeviceWorker(ArrayMetaData info)
			throws SanModelException {
		
		ManagementPath []paths;
		
		// this is a oob or inband add 
		if (info.getInbandIp() == null)
		{
			// With no inband IP, the metadata URLs become the management paths; otherwise the
			// paths come from the inband IP plus the array WWN.
			String []ips = new String[info.getUrls().size()];
			info.getUrls().toArray(ips);
			paths = ManagementPath.parseAddresses(ips,true);
		}
		else
		{
			paths = ManagementPath.parseInbandAddresses(info.getInbandIp(),info.getArrayWwn());
		}
		
		boolean isSupported = true;;
		
		if (isSupported)
		{
			LegacyStorageDevice ret = new LegacyStorageDevice(threadPool,info,debugLog, paths);
			// Validation runs before registration, so if it throws, the device never enters
			// deviceMap.
			if (info.isValidatePasswordOnAdd())
			{
				ret.validatePassword();
			}
			synchronized(deviceMap)
			{
				deviceMap.put(info.getId(), ret);
			}
			return ret;
		}
		else
		{
			throw new DeviceNotManagedByPlatformException();
		}
		
	}

	@Override
	public void deinit() {
		
		for (LegacyStorageDevice device : deviceMap.values())
		{
			device.deinit();
		}
		
	}

	@Override
	public ArrayMetaData[] getKnownDevices() {
		return new ArrayMetaData[]{};
	}

	@Override
	public void changedProxyPassword(ArrayMetaData array)
			throws SanModelException {
		
	}

	@Override
	public void removeDeviceFromPlatform(ArrayMetaData data) {
		LegacyStorageDevice device ;
		
		synchronized(deviceMap)
		{
			// The entry is removed under the lock, but deinit runs after the lock is released.
			device = deviceMap.remove(data.getId());
		}
		
		if (device != null)
		{
			device.deinit();
		}
	}





}
