package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DiscoverDevicesWorker;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ManagementPath;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Probes storage controllers over the network to find arrays. discoverDevices hands each IP to a
 * pooled task. Each task connects, lists controllers, binds to each one, reads its array data and
 * merges the result into arrayMap by array WWN. The caller blocks on cdLatch until every task has
 * counted down, then gets back a list sorted by URL.
 */
public class LegacyDiscoverDevicesService implements DiscoverDevicesWorker {
	
	private StoragePlatform platform;

	/**
	 * Volatile because cancelDiscovery swaps in a new pool while other threads may still be
	 * queueing work on the old one.
	 */
	private volatile ExecutorService threadPool;

	private ThreadFactory threadFactory;

	/**
	 * Guards arrayMap while worker threads merge results into it, and also guards the copy taken
	 * from the loaded data file.
	 */
	private final Object mapSynch = new Object();
	private final Object platformLock = new Object();

	private Properties props;

	/**
	 * Recreated by each discoverDevices call. It is counted down once per queued IP in the task's
	 * finally block, or drained all at once by cancelDiscovery.
	 */
	private CountDownLatch cdLatch;
	private Logger debugLog;

	/**
	 * Both maps are keyed by the array WWN as a hex string. existingArrayMap holds the arrays
	 * already listed in the data file, so filtering can skip them.
	 */
	Map<String, ArrayMetaData> arrayMap = new HashMap<String, ArrayMetaData>();
	Map<String, ArrayMetaData> existingArrayMap = new HashMap<String, ArrayMetaData>();

	public LegacyDiscoverDevicesService(StoragePlatform plat, Properties props, Logger debugLog) {
		this.platform = plat;
		this.props = props;
		this.debugLog = debugLog;
		// Numbers the pool threads, giving names "Discover Devices Thread 1", "Discover Devices
		// Thread 2" and so on.
		final AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread ret = new Thread(r, "Discover Devices Thread "+nextThreadId.incrementAndGet());
				// Daemon threads, so idle pool threads do not keep the JVM running.
				ret.setDaemon(true);
				return ret;
			}
		};
		threadFactory = factory;
		// At most 25 IPs are probed at once; any further tasks wait in the pool's queue.
		threadPool = Executors.newFixedThreadPool(25, factory);
	}

	@Override
	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered) {
		// calculate the default
		boolean loadInband = false;
		// Inband discovery is turned on whenever the property is present, whatever its value,
		// including an empty string.
		String rootPath = props.getProperty("com.dalritra.devicemgt.loadInband");
		if (rootPath != null) {
			loadInband = true;
		}
		
		return discoverDevices(ips, filterDiscovered, loadInband);
		
	}
	
	
	@Override
	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered, boolean discoverInband) {
		// Extended info (the full object graph) is fetched by default.
		return discoverDevices(ips, filterDiscovered, discoverInband, true);
	}
	
	@Override
	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered, boolean discoverInband, boolean fetchExtendedInfo) {
		// Both maps are shared fields, so they are cleared first; a call's result then holds only
		// what that call found.
		existingArrayMap.clear();
		arrayMap.clear();
		List<StorageDevice> listOfDevices;
		try {
			
			if (filterDiscovered) {
				// When filtering, arrays already recorded in the XML data file are loaded here and
				// later skipped.
				listOfDevices = getListOfDevices();
			} else {
				listOfDevices = new ArrayList<StorageDevice>();
			}
			for (StorageDevice d : listOfDevices) {
				existingArrayMap.put(d.getArrayWWN(), d.getInfo());
			}
		
			// Sorts the caller's list in place, so it must be modifiable. A null list throws here
			// and is caught below, which yields an empty result.
			Collections.sort(ips);
			int size = ips.size();
			debugLog.log(Level.FINE, "Latch Size: "+ size);
			// The latch needs one count per IP because each task counts down exactly once. With an
			// empty list the count is zero and await returns at once.
			cdLatch = new CountDownLatch(size);

			for (String ip : ips) {
				queueDeviceDiscovery(ip, discoverInband, fetchExtendedInfo, filterDiscovered);
			}

			try {
				// If interrupted, the method returns whatever has been merged so far.
				cdLatch.await();
			} catch (InterruptedException e) {
				debugLog.log(Level.INFO, "Exception waiting for discoverDevices to complete", e);
			}
		} catch(Exception e) {
			// A failure reading the data file or queueing tasks still falls through and returns
			// the current contents of arrayMap.
			debugLog.log(Level.WARNING, "Error discovering devices or getting current device list", e);
		}
		List<ArrayMetaData> ret = new ArrayList<ArrayMetaData>(arrayMap.values());

		//Sort
		Collections.sort(ret, new Comparator<ArrayMetaData>() {
			@Override
			public int compare(ArrayMetaData arg0, ArrayMetaData arg1) {
				if (arg0.getUrls().isEmpty() || arg1.getUrls().isEmpty()) {
					return 0;
				} else {
					return arg0.getUrls().get(0).compareTo(arg1.getUrls().get(0));
				}
			}

		});
		return ret;

	}

	/**
	 * An array reached through several IPs, such as one per controller, collapses into a single
	 * entry. The URLs are combined and sorted, and every other field keeps the values from the
	 * first result stored.
	 */
	private void addDeviceToMap(ArrayMetaData data) {
		synchronized(mapSynch) {
			String arrayWwn = data.getArrayWwn();
			if (arrayMap.containsKey(arrayWwn)) {
				ArrayMetaData mapData = arrayMap.get(arrayWwn);
				//Add any missing urls
				mapData.addUrl(data.getUrls());
				
				//Sort urls
				Collections.sort(mapData.getUrls());

			} else {
				arrayMap.put(arrayWwn, data);
			}

		}

	}
	
	private void queueDeviceDiscovery(final String ip, final boolean discoverInband, final boolean fetchExtendedInfo, final boolean filterDiscovered) {
		Runnable run = new Runnable() {
			public void run() {
				final String debugForBrainDeadIDE = ip;
				try {
					debugLog.log(Level.FINE, "discover " + ip);

					SYMbolAPIClientV1 client = null;
					try {
						// Host name lookup and connection failures throw here and end up in the
						// outer catch for this IP.
						client = new SYMbolAPIClientV1(InetAddress.getByName(ip), 2463, true);
						DiscoveryResponse resp = client.discoverControllers();
						boolean doInband = discoverInband;
						boolean responseFromAgent = resp.getResponseFromAgent();
						// Answers that came from an agent are ignored unless inband discovery was
						// requested. Direct controller answers are always processed.
						if (!responseFromAgent || doInband) {

							List<ArrayMetaData> deviceData = makeArrayMetaDataFromDiscoveryData(client, resp, ip, fetchExtendedInfo, filterDiscovered);
							for (ArrayMetaData x : deviceData) {
								addDeviceToMap(x);
							}
						}

					} finally {
						if (client != null) {
							try {
								// Close errors are ignored so they cannot replace the real outcome
								// or skip the countdown.
								client.close();
							} catch (Throwable t) {
								// swallow error
							}
						}
					}
				}catch(Throwable t) {
					// A failure on one IP is logged quietly, and that IP adds nothing to the
					// result.
					debugLog.log(Level.FINEST, "Exception during device discovery", t);
					return;
				}finally {
					// This must run on every path, or discoverDevices would wait forever.
					cdLatch.countDown();
				}
			}
			
		};
		
		threadPool.execute(run);
		
	}
	
	/**
	 * Builds an out-of-band client factory for a single address.
	 */
	private SymClientFactory createClient(String ip) throws SanModelException {
		String[] ips = new String[] { ip };
		ManagementPath[] pathsToUse = ManagementPath.parseAddresses(ips, true);
		SymClientFactory client = new SymClientFactory(pathsToUse);
		return client;
	}

	/**
	 * Builds an inband client factory from the host address together with the array WWN.
	 */
	private SymClientFactory createClient(String ip, String arrayWwn) throws SanModelException {
		ManagementPath[] pathsToUse = ManagementPath.parseInbandAddresses(ip, arrayWwn);
		SymClientFactory client = new SymClientFactory(pathsToUse);
		return client;
	}
	

	private List<StorageDevice> getListOfDevices() throws InterruptedException, Exception {
		// default path to array data file
		String userHome = System.getProperty("user.home");
		// The directory is looked up in order: devicemgt.arraydata.dir, then
		// vcenter.arraydata.dir, then the user's home directory.
		String defDir = props.getProperty("devicemgt.arraydata.dir");
		if (defDir == null) {
			defDir = props.getProperty("vcenter.arraydata.dir",userHome);
		}
		debugLog.info("Using array data path: '" + defDir + "'");

		// default array data file name
		String fileName = props.getProperty("devicemgt.arraydata.file", "arraydata.xml");
		debugLog.info("Using array data file '" + fileName + "'");

		File filepath = new File(defDir, fileName);
		XmlDataHandler newHandler = new XmlDataHandler();
		//Do not reset the data upon load
		newHandler.loadDataFromFile(filepath,false);

		// Populate the arrays
		ArrayList<StorageDevice> list;
		synchronized (mapSynch) {
			// Copies the loaded devices into a new list while holding mapSynch.
			list = new ArrayList<StorageDevice>(newHandler.getArrayData().values());
		}
		return list;
	}

	/**
	 * Runs getSAData as a read call through FTSymbolCall on the factory's client, then converts
	 * the reply.
	 */
	public ArrayMetaData getStorageData(final SymClientFactory symClient) throws SanModelException {
		ArrayMetaData ret = null;

		FTSymbolCall<ArrayMetaData> call = new FTSymbolCall<ArrayMetaData>(symClient) {
			@Override
			public ArrayMetaData doWork() throws Exception {
				SAData data = ftclient.getSAData();
				return makeArrayMetaDataFromSAData(data);
			}
		};

		ret = call.doReadCall();
		return ret;
	}

	private ArrayMetaData makeArrayMetaDataFromSAData(SAData data) {
		ArrayMetaData metadata = new ArrayMetaData();
		metadata.setArrayName(SymbolHelperFunctions.getName(data.getStorageArrayLabel()));
		// The WWN is rendered as a hex string so it matches the keys used by arrayMap and
		// existingArrayMap.
		metadata.setArrayWwn(ByteUtils.getHexString(data.getSaId().getWorldWideName()));
		metadata.setNeedsAttention(data.getNeedsAttention());
		metadata.setNvsram(data.getNvsramVersion());
		metadata.setFirmware(HardwareService.bytesToIntString(data.getFwVersion()));

		return metadata;
	}

	/**
	 * build array metadata for each controller in the discovery response,
	 * skipping already known arrays when filtering
	 */
	private List<ArrayMetaData> makeArrayMetaDataFromDiscoveryData(SYMbolAPIClientV1 client, DiscoveryResponse data, String ipAddr, boolean fetchExtendedInfo, boolean filterDiscovered) throws SanModelException {
		List <ArrayMetaData> metadataList = new ArrayList<ArrayMetaData>();
		for (AccessibleController controller : data.getControllers()) {
			ArrayMetaData metadata = new ArrayMetaData();
			metadata.setArrayWwn(ByteUtils.getHexString(controller.getSaId().getWorldWideName()));
			
			// When filtering, controllers of arrays already in the data file are skipped entirely,
			// so their IP is never added.
			if (!filterDiscovered || !existingArrayMap.containsKey(metadata.getArrayWwn())) {
				metadata.addUrl(ipAddr);
				try {
					ControllerDescriptor desc = new ControllerDescriptor();
					desc.setControllerRef(controller.getThisController());
					desc.setSaId(controller.getSaId());
					// Binding selects this controller, so the reads that follow return its array's
					// data.
					ReturnCode ret = client.bindToController(desc);
					
					// 1 is an int value for "ok" as defined by the symbol library
					if (ret.getValue() == 1) {
						SAData saData = null;
						ObjectBundle objectGraph = null;
							// Extended mode fetches the whole object graph, which provides the
							// model name of the first controller. Otherwise the lighter getSAData
							// call is used and the model is left empty.
							if (fetchExtendedInfo) {
								objectGraph = client.getObjectGraph();
								saData = objectGraph.getSa().getSaData();
							} else {
								saData = client.getSAData();
							}
						
						ArrayMetaData storageData = makeArrayMetaDataFromSAData(saData);
						metadata.setArrayName(storageData.getArrayName());
						metadata.setNeedsAttention(storageData.isNeedsAttention());
						metadata.setTags(storageData.getTags());
						metadata.setFirmware(HardwareService.bytesToIntString(saData.getFwVersion()));
						metadata.setNvsram(saData.getNvsramVersion());
						if (null != objectGraph) {
							metadata.setModel(objectGraph.getController()[0].getModelName());
						} else {
							metadata.setModel("");
						}
						// only return supported arrays
						// if platform is null return the array
						boolean supported = true;
						// Without a platform every array is kept. With one, the platform decides
						// based on the raw firmware version bytes.
						if (platform != null) {
							supported = platform.isDiscoveredDeviceManagedByThisPlatform(saData.getFwVersion());
						}
						if (supported) {
							metadataList.add(metadata);
						}
					}
				} catch (Exception e) {
					// A failure on one controller is logged, and the loop moves on to the next
					// controller.
					debugLog.log(Level.FINE, "Exception fetching SA data for possible array", e);
				}
			}
		}
		return metadataList;
	}

	@Override
	public DiscoveryData getDiscoveryData(String ip, String arrayWwn) throws SanModelException {
		DiscoveryData discData = new DiscoveryData();
		SYMbolAPIClientV1 client = null;
		try {
			client = new SYMbolAPIClientV1(InetAddress.getByName(ip), 2463, true);
			DiscoveryResponse resp = client.discoverControllers();
			// Records whether the answer came from an agent; the rest of the method treats that as
			// the inband case.
			boolean isInband = resp.getResponseFromAgent();
			discData.setInband(isInband);
			for (AccessibleController controller : resp.getControllers()) {
				ControllerDescriptor desc = new ControllerDescriptor();
				desc.setControllerRef(controller.getThisController());
				desc.setSaId(controller.getSaId());
				ReturnCode ret = client.bindToController(desc);
				if (ret.getValue() == 1) {
					SAData data = client.getSAData();
					String respArrayWwn = ByteUtils.getHexString(data.getSaId().getWorldWideName());
					// Just Log in with the first array we find if DAS, otherwise into the array with the matching
					// WWN
					if (!isInband || (arrayWwn != null && respArrayWwn.equals(arrayWwn))) {
						// Slot and URL describe the controller that answered. dualPath is true
						// when more than one controller is reported. If no controller matches,
						// only the inband flag is set.
						discData.setArrayWwn(respArrayWwn);
						discData.setArrayName(SymbolHelperFunctions.getName(data.getStorageArrayLabel()));
						discData.setPort(controller.getSlot());
						discData.setUrl(ip);
						discData.setDualPath(controller.getAllControllers().length > 1);
						break;
					}
				}
			}

			client.close();
			return discData;
		} catch (Exception e) {
			// Every failure is rethrown as a SanModelException that carries only the message text.
			throw new SanModelException(e.getLocalizedMessage());
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (Throwable t) {
					// swallow error
				}
			}
		}
	}

	@Override
	public void cancelDiscovery() {
		// Interrupts running tasks and drops queued ones. The fresh pool lets later discoveries
		// run.
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(25, threadFactory);
		// Dropped tasks never count down, so the latch is drained here to let a waiting
		// discoverDevices return its partial results.
		while (cdLatch.getCount() > 0) {
			cdLatch.countDown();
		}
	}

}
