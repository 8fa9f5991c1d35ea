/*
 * Keeps a registry of storage devices keyed by generated id and attaches each one to a storage
 * platform that can drive it. Platforms are loaded by reflection at construction and share one
 * scheduled executor. The platform map is swapped as a whole under platformLock, while the device
 * map is guarded by devicesSync and copied under that lock for each listing. Adding a device
 * rejects URL overlap, stores the device, then runs heartbeatAndWorkerLoad to bring it online. The
 * instance registers itself as a JMX bean so its counts and summary can be read from outside.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.DuplicateArrayException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

@Deprecated
public class StorageDeviceManager2 implements StorageDeviceManagerMBean, DeviceManager {

	private Map<String, StorageDevice> mapOfIdToDevices = new HashMap<String, StorageDevice>();
	private final Object platformLock = new Object();
	private Map<String, StoragePlatform> platforms = new HashMap<String, StoragePlatform>();
	private final Object devicesSync = new Object();
	private Logger debugLog;
	private Properties props;
	/**
	 * Passed to every platform's init; it is created at field initialisation, so it already exists
	 * when the constructor loads platforms.
	 */
	ScheduledThreadPoolExecutor threadPool = new ScheduledThreadPoolExecutor(10);

	
	public StorageDeviceManager2(Properties props, Logger debugLog) throws Exception {
		this.debugLog = debugLog;
		this.props = props;
		loadPlaforms();
		initMBean();
	}

	private void initMBean() {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			ObjectName name = new ObjectName(
					"com.dalritra.devicemgt:type=DeviceManager2");
			// Unregistering any bean already under this name lets a newer instance take it over;
			// failures here and in registration are ignored, so construction never fails because
			// of JMX.
			try {
				server.unregisterMBean(name);
			} catch (Throwable t) {

			}
			server.registerMBean(this, name);
		} catch (Throwable ex) {
		}

	}

	@Override
	public int getThreadPoolSize() {
		return -1;
	}

	@Override
	public int getActivePoolThreadCount() {
		return -1;
	}

	@Override
	public int getOnlineCount() {
		// Counts every registered device, online or not, since getOnlineSummary emits one line per
		// device.
		return getOnlineSummary().length;
	}

	public void deinit() {
		// Platforms are shut down while the executor still runs, and a platform whose deinit
		// throws does not stop the rest.
		unload();
		threadPool.shutdown();
	}

	private void unload() {
		for (Map.Entry<String, StoragePlatform> entry : getPlatformMap().entrySet()) {
			try {
				entry.getValue().deinit();
			} catch (Throwable e) {

			}
		}
	}

	private Map<String, StoragePlatform> getPlatformMap() {
		synchronized (platformLock) {
			Map<String, StoragePlatform> ret = platforms;
			return ret;
		}
	}

	private void setPlatformMap(Map<String, StoragePlatform> x) {
		synchronized (platformLock) {
			this.platforms = x;
		}
	}

	@Override
	public void loadPlaforms() {
		Map<String, StoragePlatform> map = new HashMap<String, StoragePlatform>();
		try {
			Class platformcls;
			StoragePlatform platformInst;
			// A failure at any step is logged and the partly built map is still installed; for
			// example, if the test platform fails to load, the map holds only legacy.
			platformcls = getClass().getClassLoader().loadClass("com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
			platformInst = (StoragePlatform) platformcls.newInstance();
			platformInst.init(props, debugLog,threadPool);
			map.put("legacy", platformInst);

			// The test platform loads only when this property is present, whatever its value.
			if (props.getProperty("com.dalritra.devmgt.loadtestplatform") != null) {
				platformcls = getClass().getClassLoader().loadClass(
						"com.dalritra.devicemgtimpl.platforms.test.TestPlatform");
				platformInst = (StoragePlatform) platformcls.newInstance();
				platformInst.init(props, debugLog,threadPool);
				map.put("test", platformInst);
			}

		} catch (Throwable e) {
			debugLog.log(Level.INFO, "Unable to load platform class", e);
		}
		// The whole map is replaced, so a reload keeps only the platforms that loaded this time.
		setPlatformMap(map);
	}

	public void heartbeatAndWorkerLoad(StorageDevice device) throws SanModelException {
		try {
			// An online device is probed first; a failed heartbeat marks it offline, so the block
			// below tries to attach a worker in the same call.
			if (device.isOnline()) {
				BasicDeviceService service = device
						.getService(BasicDeviceService.class);
				boolean b = service.heartBeat();
				device.setOnline(b,device.getArrayWWN(),device.getArrayName());
				
				if (b) {
					device.setName(service.getName());
					HardwareManagementService hservice = device
							.getService(HardwareManagementService.class);
				}
			}
			if (!device.isOnline()) {
				// attach a worker from the first platform that manages this device
				boolean deviceManaged = false;
				// Platforms are tried in the map's iteration order, and the first that claims the
				// device supplies its worker, its platform and its name.
				for (StoragePlatform plat : getPlatformMap().values()) {
					ArrayMetaData info = device.getInfo();
					deviceManaged = plat.isDeviceManagedByThisPlatform(info);
					if (deviceManaged) {
						StorageDeviceWorker woker = plat
								.makeDeviceWorker(info);
						device.setWorker(woker);
						device.setOnline(true,device.getArrayWWN(),device.getArrayName());
						device.setPlatform(plat);
						device.setName(device.getService(BasicDeviceService.class).getName());
		
						break;
					}
				}

			}

		} catch (SanModelException se) {
			// SanModelException is logged and rethrown to the caller; any other failure is only
			// logged, leaving the device in whatever state it reached.
			debugLog.log(Level.INFO, null, se);

			throw se;
		} catch (Throwable t) {
			debugLog.log(Level.INFO, "fetching data from array", t);

		}
	}

	
	
	private List<StorageDevice> getListOfDevices() {
		synchronized (devicesSync) {
			List<StorageDevice> ret = new ArrayList<StorageDevice>(
					mapOfIdToDevices.values());
			return ret;
		}
	}

	/**
	 * Synchronized on the instance, so two concurrent adds cannot both pass the duplicate check.
	 * For example, an existing device with URLs A and B blocks a new one listing C and B.
	 */
	public synchronized StorageDevice addDevice(ArrayMetaData info)
			throws SanModelException {
		List<StorageDevice> list = getListOfDevices();
		StorageDevice d;
		boolean foundOne = false;
		for (StorageDevice device : list) {
			for (String ip : info.getUrls()) {
				foundOne = device.getInfo().getUrls().contains(ip);
				if (foundOne)
					throw new DuplicateArrayException();
			}
		}

		// The generated id is written into the metadata before the device is built, and it is the
		// key that getDevice and removeDevice use later.
		String id = UUID.randomUUID().toString();
		info.setId(id);
		d = new StorageDevice(info,debugLog);
		synchronized (devicesSync) {
			mapOfIdToDevices.put(id, d);
		}
		// Runs after insertion, so the device stays registered even if this throws.
		heartbeatAndWorkerLoad(d);

		return d;
	}

	public void removeDevice(String id) throws SanModelException {
		StorageDevice device;
		synchronized (devicesSync) {
			device = mapOfIdToDevices.get(id);
			mapOfIdToDevices.remove(id);
			snapsInfoList();
		}
		// The map entry is removed under the lock; the platform is told afterwards, outside it,
		// and any failure there is only logged.
		try {
			if (device != null) {
				StoragePlatform plat = device.getPlatform();
				if (plat != null)
					plat.removeDeviceFromPlatform(device.getInfo());
			}
		} catch (Exception e) {
			debugLog.log(Level.INFO, "Error writting file", e);

		}

	}

	private List<ArrayMetaData> snapsInfoList() {
		List<ArrayMetaData> ret = new ArrayList<ArrayMetaData>();
		synchronized (devicesSync) {
			for (StorageDevice d : mapOfIdToDevices.values()) {
				ret.add(d.getInfo());
			}
		}
		return ret;
	}

	@Override
	public Collection<StorageDevice> listDevice() throws SanModelException {
		List<StorageDevice> ret;
		synchronized (devicesSync) {
			// Copied under the lock so callers can iterate the result without holding it.
			ret = new ArrayList<StorageDevice>(mapOfIdToDevices.values());
		}
		return ret;
	}

	@Override
	public Collection<StorageDevice> listOnlineDevices()
			throws SanModelException {
		List<StorageDevice> ret = new ArrayList<StorageDevice>();
		synchronized (devicesSync) {
			for (StorageDevice device : mapOfIdToDevices.values()) {
				if (device.isOnline())
					ret.add(device);
			}
		}
		return ret;
	}

	@Override
	public StorageDevice getDevice(String id) {
		StorageDevice ret;
		synchronized (devicesSync) {
			ret = mapOfIdToDevices.get(id);
		}
		return ret;
	}

	@Override
	public int getArrayCount() {
		int ret;
		synchronized (devicesSync) {
			ret = mapOfIdToDevices.size();
		}
		return ret;
	}

	@Override
	public String[] getOnlineSummary() {
		synchronized (devicesSync) {
			// Sized under the same lock as the loop, so the array fits every entry; a nameless
			// offline device reads "unknown : offline".
			String[] ret = new String[mapOfIdToDevices.size()];
			int i = 0;
			for (StorageDevice d : mapOfIdToDevices.values()) {
				String name = d.getName() == null ? "unknown" : d.getName();
				String online = d.isOnline() ? "online" : "offline";
				String s = name + " : " + online;
				ret[i++] = s;
			}
			return ret;
		}
	}

}
