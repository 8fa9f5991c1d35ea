package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteTarget;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Support class for SYMbol protocol calls, centralized for ease of use.
 * 
 * This class contains a number of functions needed for SYMbol protocol
 * interaction.
 */

public class SymbolHelperFunctions {

	Logger debugLog;

	private SymClientFactory clientFactory;


	public static PitGroup makePitGroupFromSymPitGroup(PITGroup symPitGrp, ObjectBundle graph) {
		PitGroup pitgrp = new PitGroup();
		pitgrp.setAutoDeleteLimit(symPitGrp.getAutoDeleteLimit());
		pitgrp.setBaseId(ByteUtils.getHexString(symPitGrp.getBaseVolume().getRefToken()));
		pitgrp.setCgId(ByteUtils.getHexString(symPitGrp.getConsistencyGroupRef().getRefToken()));
		pitgrp.setClusterSize(symPitGrp.getClusterSize());
		pitgrp.setConcatVolumeId(ByteUtils.getHexString(symPitGrp.getConsistencyGroupRef().getRefToken()));
		pitgrp.setId(ByteUtils.getHexString(symPitGrp.getPitGroupRef().getRefToken()));
		pitgrp.setInConsistencyGroup(symPitGrp.getConsistencyGroup());
		pitgrp.setMaxBaseCapacity(symPitGrp.getMaxBaseCapacity());
		pitgrp.setMaxRepositoryCapacity(symPitGrp.getMaxRepositoryCapacity());
		pitgrp.setName(UnicodeTranslator.getString(symPitGrp.getLabel().getValue()));
		pitgrp.setStatus(EnumConverters.convert(symPitGrp.getStatus()));
		pitgrp.setUnusableRepoCapcacity(symPitGrp.getUnusableRepositoryCapacity());
		pitgrp.setWarningThreshold(symPitGrp.getFullWarnThreshold());
		pitgrp.setFullPolicy(EnumConverters.convert(symPitGrp.getRepFullPolicy()));
		pitgrp.setImageLimit(32);
		pitgrp.setNumberImages(getPitsInGroup(symPitGrp, graph).size());

		ConcatVolume repo = findRepositoryVolume(graph, symPitGrp.getRepositoryVolume());
		if (repo != null) {
			pitgrp.setTotalRepositoryCapacity(repo.getAggregateCapacity());
		}
		
		
		return pitgrp;
	}

	public static PitView makePitViewFromSymPitView(PITView symPitView, ObjectBundle graph) {
		PitView pitView = new PitView();

		pitView.setAccessMode(EnumConverters.convert(symPitView.getAccessMode()));

		pitView.setBasePitId(ByteUtils.getHexString(symPitView.getBasePIT().getRefToken()));
		pitView.setBaseVolId(ByteUtils.getHexString(symPitView.getBaseVol().getRefToken()));
		pitView.setBound(symPitView.getBoundToPIT());
		pitView.setCluserSize(symPitView.getClusterSize());
		pitView.setCurrentControllerId(ByteUtils.getHexString(symPitView.getCurrentManager().getRefToken()));
		pitView.setFullThreshold(symPitView.getFullWarnThreshold());
		pitView.setId(ByteUtils.getHexString(symPitView.getViewRef().getRefToken()));
		pitView.setMaxRepositoryCapacity(symPitView.getMaxRepositoryCapacity());
		pitView.setMgmtClientAttrib(symPitView.getMgmtClientAttribute());
		pitView.setName(UnicodeTranslator.getString(symPitView.getLabel().getValue()));
		pitView.setOffline(symPitView.getOffline());
		pitView.setStatus(EnumConverters.convert(symPitView.getStatus()));
		if (symPitView.getStatus().getValue() != 2) {
			Volume v = findVolume(graph, symPitView.getBaseVol());
			if (v != null) {
				pitView.setTotalSizeInBytes(v.getCapacity());
			} else {
				ThinVolume tv = findThinVolume(graph, symPitView.getBaseVol());
				if (tv != null) {
					pitView.setTotalSizeInBytes(tv.getCapacity());
				}
			}
		}
		PIT p = findPit(graph, symPitView.getBasePIT());
		if (p != null) {
			pitView.setBaseTimeStamp(p.getPitTimestamp());
		}

		ConcatVolume repo = findRepositoryVolume(graph, symPitView.getRepositoryVolume());
		Volume concatSymVol = findVolume(graph, symPitView.getRepositoryVolume());
		if (repo != null) {
			pitView.setTotalRepositoryCapacity(repo.getAggregateCapacity());
		}
		if (concatSymVol != null) {
			try {
				com.dalritra.devicemgt.model.Volume concatVol = makeModelVolumeFromSymbolVolume(concatSymVol, graph);
				pitView.setRepoVolume(concatVol);
			} catch (SanModelException e) {
				//noop - fail quietly
			}
		}
		pitView.setTimeStamp(symPitView.getViewTime());
		pitView.setWwn(ByteUtils.getWwnString(symPitView.getWorldWideName()));

		addLunMappings(graph, symPitView.getViewRef(), pitView);
		
		return pitView;
	}

	private static List<PIT> getPitsInGroup(PITGroup symPitGroup, ObjectBundle graph) {

		List<PIT> pitList = new ArrayList<>();

		byte[] pgRef = symPitGroup.getPitGroupRef().getRefToken();

		PIT[] pits = graph.getHighLevelVolBundle().getPit();
		for (PIT pit : pits) {
			if (Arrays.equals(pit.getPitGroupRef().getRefToken(), pgRef)) {
				pitList.add(pit);
			}
		}

		return pitList;
	}

	private static String getPitGroupName(PITGroupRef ref, ObjectBundle graph) {

		String name = " ";

		byte[] pgRef = ref.getRefToken();

		PITGroup[] pitGrps = graph.getHighLevelVolBundle().getPitGroup();
		for (PITGroup pitGrp : pitGrps) {
			if (Arrays.equals(pitGrp.getPitGroupRef().getRefToken(), pgRef)) {
				name = UnicodeTranslator.getString(pitGrp.getLabel().getValue());
				break;
			}
		}

		return name;
	}

	private String getRemoteArrayName(Map<String, String> arrayNamesMap, String remoteTargetWWN)
			throws SanModelException, RPCError, IOException {
		String remoteArrayName = arrayNamesMap.get(remoteTargetWWN);
		if (remoteArrayName == null) {
			remoteArrayName = "unknown"; //default to unknown array if we have no match
		}
		return remoteArrayName;
	}

	private Map<String, String> getAllRemoteArrayNames(SYMbolAPIClientV1 client, Collection<StorageDevice> devices)
			throws SanModelException, RPCError, IOException {
		// filled concurrently by the worker threads
		final Map<String, String> result = Collections.synchronizedMap(new HashMap<String, String>());

		final AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Fetch RemoteArrayNames Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};

		ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);
		final CountDownLatch cdLatch = new CountDownLatch(devices.size());
		for (final StorageDevice dev : devices) {
			queueRemoteArrayNames(dev, result, threadPool, cdLatch);
		}
		threadPool.shutdown();

		try {
			cdLatch.await();
		} catch (InterruptedException e) {
			debugLog.log(Level.INFO, "Exception waiting for fetch RemoteArrayNames to complete", e);
		}

		return result;
	}

	private void queueRemoteArrayNames(final StorageDevice remoteDevice, final Map<String, String> result, ExecutorService threadPool, final CountDownLatch cdLatch) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					CopyServicesService otherCopyService = (CopyServicesService) remoteDevice
							.getService(CopyServicesService.class);
					if (otherCopyService != null) {
						RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
						String remNodeWWN = remoteRad.getRemoteNodeWwn();
						result.put(remNodeWWN, remoteDevice.getName());
					}

				} catch (Exception e) {
					debugLog.log(Level.INFO, "Exception running queueRemoteArrayNames", e);
				} finally {
					cdLatch.countDown();
				}
			}
		};
		threadPool.execute(run);
	}

	public List<RemoteArrayData> getAllRemoteArrayData(final Collection<StorageDevice> devices) throws SanModelException {
		// filled concurrently by the worker threads
		final List<RemoteArrayData> result = Collections.synchronizedList(new ArrayList<RemoteArrayData>());

		final AtomicInteger nextThreadId = new AtomicInteger();

		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Fetch RemoteArrayData Thread " + nextThreadId.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};

		ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);
		final CountDownLatch cdLatch = new CountDownLatch(devices.size());
		for (final StorageDevice dev : devices) {
			queueRemoteArrayData(dev, result, threadPool, cdLatch);
		}
		threadPool.shutdown();

		try {
			cdLatch.await();
		} catch (InterruptedException e) {
			debugLog.log(Level.INFO, "Exception waiting for discover RemoteArrayData to complete", e);
		}

		return result;
	}

	private void queueRemoteArrayData(final StorageDevice remoteDevice, final List<RemoteArrayData> result, ExecutorService threadPool, final CountDownLatch cdLatch) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					if (remoteDevice.isOnline()) {
						HardwareManagementService secondaryHwService = (HardwareManagementService) remoteDevice
								.getService(HardwareManagementService.class);

						if (secondaryHwService != null) {
							List<PremiumFeatureType> pfList = secondaryHwService.getSupportedFeatures();
							if (pfList.contains(PremiumFeatureType.arvm)) {

								CopyServicesService otherCopyService = (CopyServicesService) remoteDevice
										.getService(CopyServicesService.class);
								if (otherCopyService != null) {
									try {
										RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
										String passwd = remoteDevice.getInfo().getPasswd();
										remoteRad.setPassword(passwd);

										result.add(remoteRad);
									} catch (Exception e) {
										e.printStackTrace();
										debugLog.log(Level.INFO, "Exception running queueRemoteArrayData", e);
									}

								}
							}
						}
					}
				} catch (Exception e) {
					debugLog.log(Level.INFO, "Exception running queueRemoteArrayData", e);
				} finally {
					cdLatch.countDown();
				}
			}
		};
		threadPool.execute(run);
	}

	public List<RemoteTarget> getRemoteTargets(final Collection<StorageDevice> devices) throws SanModelException {
		FTSymbolCall<List<RemoteTarget>> call = new FTSymbolCall<List<RemoteTarget>>(clientFactory) {

			@Override
			public List<RemoteTarget> doWork() throws Exception {
				return doGetRemoteTargets(ftclient, devices);
			}
		};
		return call.doWriteCall();
	}

	public List<RemoteTarget> doGetRemoteTargets(SYMbolAPIClientV1 client, final Collection<StorageDevice> devices)
			throws SanModelException, RPCError, IOException {
		ObjectBundle graph = client.getObjectGraph();

		List<RemoteTarget> rtList = new ArrayList<>();

		Map<String, String> arrayNamesMap = getAllRemoteArrayNames(client, devices);

		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {

			RemoteTarget newTarget = new RemoteTarget();

			String remoteTargetWWN = "";
			if (target.getNodeName().getRemoteNodeWWN() != null)
				remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());
			newTarget.setRemoteTargetWWN(remoteTargetWWN);

			newTarget.setRemoteRef(target.getRemoteRef().getRefToken());

			newTarget.setIoInterfaceType(target.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue());
			String remoteName = getRemoteArrayName(arrayNamesMap, remoteTargetWWN);// NOSONAR
			newTarget.setRemoteName(remoteName);
			rtList.add(newTarget);
		}

		return rtList;
	}

	public List<String> getArvmPortTypes() throws SanModelException {
		FTSymbolCall<List<String>> call = new FTSymbolCall<List<String>>(clientFactory) {

			@Override
			public List<String> doWork() throws Exception {
				return doGetArvmPortTypes(ftclient);
			}
		};
		return call.doWriteCall();
	}

	public List<String> doGetArvmPortTypes(SYMbolAPIClientV1 client) throws SanModelException, RPCError, IOException {
		ObjectBundle graph = client.getObjectGraph();
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String arrayWwn = ByteUtils.getWwnString(wwn);
		StorageDevice dev;
		List<HbaPort> primaryArrayPorts = null;
		dev = getDeviceForWwn(arrayWwn);

		if (dev == null) {
			return null;
		}
				
		if (arrayWwn.equals(dev.getArrayWWN())) {
			HardwareManagementService service = (HardwareManagementService) dev
					.getService(HardwareManagementService.class);
			if (service == null) {
				return null;
			}
			primaryArrayPorts = service.getStoragePorts();
		}

		List<String> primaryTypes = trimArrayPorts(primaryArrayPorts);

		return primaryTypes;
	}

	public List<String> trimArrayPorts(List<HbaPort> arrayPorts) {

		List<String> primaryTypes = new ArrayList<String>();

		for (HbaPort primaryPort : arrayPorts) {
			String primaryType = primaryPort.getTypeString();
			if (!primaryTypes.contains(primaryType)) {
				if (primaryType.equalsIgnoreCase("iScsi") || primaryType.equalsIgnoreCase("fibre")) {
					primaryTypes.add(primaryType);
				}
			}
		}
		return primaryTypes;
	}

	public List<ArrayMetaData> getArvmArrayCandidates(final Collection<StorageDevice> devices) throws SanModelException {
		FTSymbolCall<List<ArrayMetaData>> call = new FTSymbolCall<List<ArrayMetaData>>(clientFactory) {

			@Override
			public List<ArrayMetaData> doWork() throws Exception {
				return doGetArvmArrayCandidates(ftclient, devices);
			}
		};
		return call.doWriteCall();
	}

	public List<ArrayMetaData> doGetArvmArrayCandidates(SYMbolAPIClientV1 client, final Collection<StorageDevice> devices)
			throws SanModelException, RPCError, IOException {
		ObjectBundle graph = client.getObjectGraph();
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String arrayWwn = ByteUtils.getWwnString(wwn);
		List<ArrayMetaData> result = new ArrayList<ArrayMetaData>();

		List<String> primaryTypes = doGetArvmPortTypes(client);

		for (StorageDevice dev : devices) {
			if (!arrayWwn.equals(dev.getArrayWWN())) {
				HardwareManagementService secondaryHwService = (HardwareManagementService) dev
						.getService(HardwareManagementService.class);

				if (secondaryHwService == null) {
					continue;
				}

				List<PremiumFeatureType> pfList = secondaryHwService.getSupportedFeatures();
				if (!pfList.contains(PremiumFeatureType.arvm)) {
					continue;
				}

				boolean interfaceTypeMatch = false;

				try {
					List<HbaPort> ports = secondaryHwService.getStoragePorts();

					for (HbaPort port : ports) {
						String type = port.getTypeString();
						if (!type.isEmpty()) {
							for (String primaryType : primaryTypes) {
								if (type.equals(primaryType)) {
									interfaceTypeMatch = true;
									break;
								}
							}
							if (interfaceTypeMatch) {
								break; // inner for
							}
						}
					} // for (ports)

					if (interfaceTypeMatch) {
						ArrayMetaData temp = dev.getInfo();
						result.add(temp);
					}
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgsLite(final boolean forceCacheReload) throws SanModelException {
		FTSymbolCall<List<com.dalritra.devicemgt.model.AsyncMirrorGroup>> call = new FTSymbolCall<List<com.dalritra.devicemgt.model.AsyncMirrorGroup>>(clientFactory) {

			@Override
			public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> doWork() throws Exception {
				return doGetAmgsLite(ftclient, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}

	public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> doGetAmgsLite(SYMbolAPIClientV1 client, boolean forceCacheReload) throws SanModelException, RPCError, IOException {
		ObjectBundle graph = client.getObjectGraph();
		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();

		com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg;

		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();

		if (amgs != null) {
			for (AsyncMirrorGroup amg : amgs) {

				modelAmg = makeModelAmgFromSymbolAmg(amg, graph, "Unknown");
				amgList.add(modelAmg);
			}
		}
		return amgList;
	}

	public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgs(final Collection<StorageDevice> devices, final RemoteArrayData rad, final boolean forceCacheReload)
			throws SanModelException {

		FTSymbolCall<List<com.dalritra.devicemgt.model.AsyncMirrorGroup>> call = new FTSymbolCall<List<com.dalritra.devicemgt.model.AsyncMirrorGroup>>(clientFactory) {

			@Override
			public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> doWork() throws Exception {
				return doGetAmgs(ftclient, devices, rad, forceCacheReload);
			}

		};
		return call.doWriteCall();
	}

}
