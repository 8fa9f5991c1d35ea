/*
 * Acts as the legacy storage platform. init reads the properties, builds the list of accepted
 * firmware versions and registers the instance as a JMX bean. Support checks compare a device's
 * fetched version against that list, but by default the firmware check is off and every device is
 * accepted. makeDeviceWorker creates one LegacyStorageDevice per array and records it in deviceMap
 * by id; deinit and removeDeviceFromPlatform shut devices down. The map is guarded by its own
 * lock.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolVersionFetcher;
import com.dalritra.net.asyncsymbol.SelectManager;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class LegacyPlatform implements StoragePlatform, LegacyPlatformMBean {
	private final List<byte[]> supportedVersionList = new ArrayList<byte[]>();
	Logger debugLog;
	/**
	 * Keyed by the array metadata id; every access synchronizes on the map itself.
	 */
	final Map<String, LegacyStorageDevice> deviceMap = new HashMap<String, LegacyStorageDevice>();
	int theadIdCounter = 0;
	ScheduledThreadPoolExecutor threadPool;
	Properties props;
	SelectManager nioSelectManager;
	
	/**
	 * Holds the buffers allocated through the JMX memory operations, so they stay reachable until
	 * they are removed.
	 */
	LinkedList<Object> debugMemoryLeak = new LinkedList<Object>();


	/**
	 * props must be assigned before initSupportedVersionList, which reads the baseline from it.
	 * The usecolons property sets a static flag in ByteUtils that every user of that class shares.
	 */
	public void init(Properties props, Logger dbgLog, ScheduledThreadPoolExecutor executor) throws IOException {
		threadPool = executor;
		this.props = props;
		
		String tmp;
		tmp = props.getProperty("com.dalritra.devicemgt.wwn.usecolons", "false");
		ByteUtils.wwnUseColons = Boolean.parseBoolean(tmp);
		this.debugLog = dbgLog;
		
		initSupportedVersionList();

		nioSelectManager = new SelectManager(); 
		initMBean();
	}

    @Override
    public void addMemoryLeak() { 
        // Each call keeps another 50,000,000-byte array reachable through debugMemoryLeak.
        byte[] x = new byte[50000000]; 
        debugMemoryLeak.add(x);
    }

    public void addSmallMemoryLeak() { 
        byte[] x = new byte[50000000]; 
        debugMemoryLeak.add(x); 
    }
 
    @Override
    public void removeMemoryLeak() { 
        // Drops the oldest buffer; LinkedList.remove throws NoSuchElementException when the list
        // is empty.
        debugMemoryLeak.remove();
    }
	


	private void initMBean() { 
		try { 
			MBeanServer server = ManagementFactory.getPlatformMBeanServer(); 
			ObjectName name = new ObjectName("com.dalritra.devcemgt:type=LegacyPlatform"); 
			try { 
				// Unregistering any bean already under this name lets a repeated init register
				// again instead of failing on a duplicate name. Errors here and in registration
				// are ignored.
				server.unregisterMBean(name); 
			} catch(Throwable t) { 
				
			}
			server.registerMBean(this, name);
		} catch(Throwable ex) { 
			
		} 
		
	}
	
	private void initSupportedVersionList() {
		List<byte[]> versionList = new ArrayList<byte[]>();
		versionList.add(new byte[] { 7, 35 });
		versionList.add(new byte[] { 7, 50 });
		versionList.add(new byte[] { 7, 60 });
		versionList.add(new byte[] { 7, 70 });
		versionList.add(new byte[] { 7, 75 });
		versionList.add(new byte[] { 7, 77 });
		
		// A baseline of "7.60" gives major 7 and minor 60, so 7.60, 7.70, 7.75 and 7.77 are kept
		// and 7.35 and 7.50 are dropped. A value without a dot makes fwVersion[1] throw.
		String fwVersionProp = props.getProperty("com.dalritra.devicemgt.fwbaseline", "7.35");
		String[] fwVersion = fwVersionProp.split("\\.");
		
		int major = Integer.parseInt(fwVersion[0]);
		int minor = Integer.parseInt(fwVersion[1]);
		
		for(byte[] version : versionList) {
			// Only entries with the same major number qualify, so a baseline with any other major
			// keeps none of the list above.
			if( version[0] == major && version[1] >= minor) {
				supportedVersionList.add(version);
			}
		}
		
		// These two entries are added whatever the baseline is.
		supportedVersionList.add(new byte[] { 1, 75 });
		supportedVersionList.add(new byte[] { 0, 83 });
	}

	@Override
	public int getNumberOfNIOChannelsRegistered() {
		return nioSelectManager.getNumberOfChannels();
	}

    @Override
    public long getMaxCheckTime() { 
        return nioSelectManager.getMaxCheckTime();
    }

    @Override
    public long getLastCheckTime() { 
        return nioSelectManager.getLastCheckTime();
    }
	

	@Override
	public boolean isDeviceManagedByThisPlatform(ArrayMetaData info) {
		boolean ret;
		try {
			// fwcheck defaults to false; in that case no version is fetched and every device
			// counts as managed.
			boolean check = Boolean.parseBoolean(props.getProperty("com.dalritra.devicemgt.fwcheck", "false"));
			if( !check ) {
				ret = true;
			} else { 
				SymbolVersionFetcher x = new SymbolVersionFetcher();
				byte[] fetchVersion = x.fetchVersion(info.getUrls());
				ret = SymbolVersionFetcher.isVersionSupported(fetchVersion, supportedVersionList);
			}
		} catch (Throwable t) {
			ret = false;
		}
		return ret;
	}
	
	@Override
	public boolean isDiscoveredDeviceManagedByThisPlatform(byte[] fetchVersion) {
		boolean ret;
		try {
			// The return value of makeDevBits is ignored; anything it throws makes the answer
			// false.
			SymbolVersionFetcher.makeDevBits(fetchVersion);
			ret = SymbolVersionFetcher.isVersionSupported(fetchVersion, supportedVersionList);
		} catch (Throwable t) {
			ret = false;
		}
		return ret;
	}

	@Override
	public StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws DeviceNotManagedByPlatformException {
		String arrayWwn = info.getArrayWwn();
		String[] ips = new String[info.getUrls().size()];
		info.getUrls().toArray(ips);
		MsgInfo msgInfo;
		
		// More than one URL is reported as out-of-band with all addresses; exactly one is reported
		// as in-band with that address and the WWN. An empty URL list fails at ips[0].
		if( info.getUrls().size() > 1 ) {
			msgInfo = new MsgInfo(EnumeratedMsgTag.DeviceNotManagedOutOfBand, (Object[])ips);
		} else {
			msgInfo = new MsgInfo(EnumeratedMsgTag.DeviceNotManagedInBand, new Object[] { ips[0], arrayWwn });
		}
		String cachMelEventsS = props.getProperty("com.dalritra.devlib.cacheMelEvents", "true");
		boolean cacheMelEvents = Boolean.parseBoolean(cachMelEventsS);
		
		// The device object is created before the support check, so it exists even when the
		// exception below is thrown. It goes into deviceMap only when the device is supported.
		LegacyStorageDevice ret = new LegacyStorageDevice(nioSelectManager, threadPool, info, debugLog, cacheMelEvents);
		
		boolean isSupported = isDeviceManagedByThisPlatform(info);
		if (!isSupported) {
			throw (DeviceNotManagedByPlatformException) SanModelExceptionFactory.create(
					DeviceNotManagedByPlatformException.class, msgInfo);
		}
		
		synchronized (deviceMap) {
			// put replaces any device already stored under the same id.
			deviceMap.put(info.getId(), ret);
		}
		return ret;
	}
	
	@Override
	public LegacyDiscoverDevicesService makeDiscoverDevicesWorker() throws SanModelException {
		LegacyDiscoverDevicesService ret = new LegacyDiscoverDevicesService(this, props, debugLog);
		return ret;
	}
	
	@Override
	public void deinit() {
		synchronized(deviceMap) {
			for(LegacyStorageDevice device : deviceMap.values()) {
				device.deinit();
			}
		}
	}

	@Override
	public ArrayMetaData[] getKnownDevices() {
		// Always returns an empty array; devices held in deviceMap are not reported here.
		return new ArrayMetaData[0];
	}

	@Override
	public void removeDeviceFromPlatform(ArrayMetaData data) {
		LegacyStorageDevice device;
		// Removal happens under the lock and deinit happens outside it, so a slow shutdown does
		// not block other users of the map.
		synchronized(deviceMap) {
			device = deviceMap.remove(data.getId());
		}
		if( device != null ) {
			device.deinit();
		}
	}

	@Override
	public void changedProxyPassword(ArrayMetaData data) throws SanModelException {
		
	}

}
