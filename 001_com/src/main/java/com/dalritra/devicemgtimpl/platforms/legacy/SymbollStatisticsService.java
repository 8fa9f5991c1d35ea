/*
 * Collects I/O statistics for drives, volumes and InfiniBand interfaces from a storage array over
 * the symbol client, and turns them into model objects. Ids are hex strings of object ref tokens.
 * The lookup maps of drives, volume groups, volumes and thin volumes are rebuilt from the cached
 * object bundle on each request. Each fetch runs inside an FTSymbolCall as a read call, and the
 * resets run as write calls. Every reply's return code passes through throwTranslatedException
 * before the reply is used, and all counter groups are summed as unsigned values into doubles. The
 * async path hands id lists and previous stats to a task controller and reports the assembled set
 * through a callback.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ASyncCallback;
import com.dalritra.devicemgt.ASyncStatisticService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.StatisticService;
import com.dalritra.devicemgt.exceptions.CodeType;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskIOStats;
import com.dalritra.devicemgt.model.DiskStatSet;
import com.dalritra.devicemgt.model.IbInterfaceStats;
import com.dalritra.devicemgt.model.IbInterfaceStatsData;
import com.dalritra.devicemgt.model.ThinVolume;
import com.dalritra.devicemgt.model.VolumeAndDiskStatsSet;
import com.dalritra.devicemgt.model.VolumeIOStats;
import com.dalritra.devicemgt.model.VolumeStatSet;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.net.tasks.Task;

import zaltevo.versioned.symbol.CounterGroupType;
import zaltevo.versioned.symbol.CumulativeStatisticsBundleReturned;
import zaltevo.versioned.symbol.CumulativeStatisticsDescriptor;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveCounterGroup;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.IbInterfaceStatistics;
import zaltevo.versioned.symbol.IbStatisticalData;
import zaltevo.versioned.symbol.IbStatisticsReturned;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ObjectReference;
import zaltevo.versioned.symbol.ObjectReferenceType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCounterGroup;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Implements both the blocking and the asynchronous statistics interfaces for one device. The
 * blocking methods issue requests through client on the calling thread. The async method builds
 * its work from device.getRefreshThreadService() and device.
 */
public class SymbollStatisticsService implements StatisticService, ASyncStatisticService {

	/**
	 * Helper bound to the same client and logger, built once in the constructor.
	 */
	SymbolHelperFunctions funcs;
	/**
	 * Blocking client factory taken from the device; every FTSymbolCall here is created over it.
	 */
	SymClientFactory client;
	/**
	 * Source of the object bundle from which all id lookups, the config generation, the array WWN
	 * and the array label are read.
	 */
	ObjectBundleCache2 objectBundleCache;
	Logger debugLog;
	LegacyStorageDevice device;

	boolean postFreemont = false;

	/**
	 * The device's blockingClientFactory must already be set, since it is copied here and used at
	 * once to build funcs.
	 */
	public SymbollStatisticsService(LegacyStorageDevice device,
			ObjectBundleCache2 objectBundleCache, Logger debugLog) {
		this.device = device;
		this.client = device.blockingClientFactory;
		this.objectBundleCache = objectBundleCache;
		this.debugLog = debugLog;
		funcs = new SymbolHelperFunctions(client, debugLog);
	}

	public boolean isPostFreemont() {
		return postFreemont;
	}

	public void setPostFreemont(boolean postFreemont) {
		this.postFreemont = postFreemont;
	}

	@Override
	public long getConfigGen() {
		// Reads the generation from the cached bundle rather than asking the array, so it reflects
		// whatever bundle the cache currently holds.
		return objectBundleCache.getObjectBundle().getConfigGeneration();
	}

	@Override
	public List<VolumeIOStats> getVolumeIOStats(String volumeId)
			throws SanModelException {
		// Wraps the single id in a list and delegates to the collection overload, whose skipping
		// rules decide whether the result is empty.
		List<String> ids = new ArrayList<String>();
		ids.add(volumeId);
		return getVolumeIOStats(ids);
	}

	@Override
	public List<VolumeIOStats> getAllVolumeIOStats() throws SanModelException {
		// Ids are the hex form of each volume's ref token, the same key getMapOfVolumes uses, so
		// every listed volume passes the lookup in the collection overload. Thin volumes from the
		// high-level bundle are not added here.
		Volume[] volumes = objectBundleCache.getObjectBundle().getVolume();
		List<String> volumeIds = new ArrayList<String>();
		for (Volume v : volumes) {
			String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
			volumeIds.add(id);
		}
		return getVolumeIOStats(volumeIds);
	}

	@Override
	public List<DiskIOStats> getAllDiskIOStats() throws SanModelException {
		// Uses the same hex ref-token keys as getMapOfDrives. Drives that the collection overload
		// filters out are absent from the result: offline drives, drives with no volume group, and
		// hot spares with an empty spared-for ref.
		Drive[] drives = objectBundleCache.getObjectBundle().getDrive();
		List<String> ids = new ArrayList<String>();
		for (Drive d : drives) {
			String id = ByteUtils.getHexString(d.getDriveRef().getRefToken());
			ids.add(id);
		}

		return getDiskIOStats(ids);
	}

	@Override
	public List<DiskIOStats> getDiskIOStats(String diskId)
			throws SanModelException {
		List<String> ids = new ArrayList<String>();
		ids.add(diskId);
		return getDiskIOStats(ids);
	}

	/**
	 * Keyed by hex ref token; if two drives share a token, the last one wins.
	 */
	private Map<String, Drive> getMapOfDrives() {
		Map<String, Drive> ret = new HashMap<String, Drive>();
		Drive[] drives = objectBundleCache.getObjectBundle().getDrive();
		for (Drive d : drives) {
			String id = ByteUtils.getHexString(d.getDriveRef().getRefToken());
			ret.put(id, d);
		}
		return ret;
	}

	/**
	 * Keyed by hex ref token, matching the hex form of a drive's current volume group ref and of a
	 * volume's group ref.
	 */
	private Map<String, VolumeGroup> getMapOfGroups() {
		Map<String, VolumeGroup> ret = new HashMap<String, VolumeGroup>();
		VolumeGroup[] groups = objectBundleCache.getObjectBundle()
				.getVolumeGroup();
		for (VolumeGroup g : groups) {
			String id = ByteUtils.getHexString(g.getVolumeGroupRef()
					.getRefToken());
			ret.put(id, g);
		}
		return ret;
	}

	@Override
	public List<DiskIOStats> getDiskIOStats(Collection<String> diskIds)
			throws SanModelException {

		// These maps are built before the call and captured by the anonymous doWork, so the loop
		// reads these fixed maps rather than the cache.
		final Map<String, Drive> driveMap = this.getMapOfDrives();
		final Map<String, VolumeGroup> mapOfGroups = this.getMapOfGroups();
		// A null device id becomes the empty string, so every result carries a non-null array id.
		final String arrayId = device.getInfo().getId() == null ? "" : device.getInfo().getId();
		final String arrayWWN = ByteUtils.getWwnString(objectBundleCache.getObjectBundle().getSa().getSafeId().getWorldWideName());

		FTSymbolCall<List<DiskIOStats>> call = new FTSymbolCall<List<DiskIOStats>>(
				client) {

			@Override
			public List<DiskIOStats> doWork() throws Exception {
				// One descriptor is reused for every disk. Only its object ref is replaced on each
				// iteration, so each request targets the current disk.
				CumulativeStatisticsDescriptor cad = new CumulativeStatisticsDescriptor();
				List<DiskIOStats> ret = new ArrayList<DiskIOStats>();
				// drive counter group
				cad.setGroupType(new CounterGroupType(0));
				for (String id : diskIds) {

					// Ids not found in the bundle are skipped without sending a request.
					Drive drive = driveMap.get(id);
					if (drive == null) {
						continue;
					}

					// Skips drives with no current volume group, offline drives, and hot spares
					// whose spared-for ref token is empty. None of these get a request.
					VolumeGroupRef vgRef = drive.getCurrentVolumeGroupRef();
						if ((vgRef == null) || drive.getOffline() || (drive.getHotSpare() && drive.getSparedForDriveRef().getRefToken().length < 1) ) {
							continue;
						}

					String volGroupId = ByteUtils.getHexString(vgRef
							.getRefToken());
					// A group ref absent from the bundle also skips the drive, so each returned
					// entry has a group name and WWN.
					VolumeGroup vg = mapOfGroups
							.get(volGroupId);

						if (vg == null) {
							continue;
						}

					String groupName = UnicodeTranslator.getString(vg.getLabel()
							.getValue());
					String groupWWN = ByteUtils.getWwnString(vg.getWorldWideName());
					String diskSerial = drive.getSerialNumber();
					String diskWWN = ByteUtils.getWwnString(drive.getWorldWideName());

					String diskMan = drive.getManufacturer();
					String diskSoftwareVer;
					// SATA drives report their firmware revision in the ATA attributes
					if (drive.getPhyDriveType().getValue() == 3) {
						diskSoftwareVer = drive.getPhyDriveTypeData().getSataDriveAttributes().getAtaDiskFwRevision();
					} else {
						// Any other physical drive type reports the drive's own software version.
						diskSoftwareVer = drive.getSoftwareVersion();
					}


					// Location fields come from the same drive object as the serial, manufacturer
					// and WWN.
					int slotId = drive.getPhysicalLocation().getSlot();
					String trayId = ByteUtils.getHexString(drive
							.getPhysicalLocation().getTrayRef().getRefToken());

					// Rebuilds the ref token from the hex id, the inverse of getHexString, and
					// wraps it with reference type 0 as the target of the request.
					byte[] bits = ByteUtils.hexStringToByteArray(id);
					DriveRef ref = new DriveRef();
					ref.setRefToken(bits);
					ObjectReference obRef = new ObjectReference();
					obRef.setRefType(new ObjectReferenceType(0));
					obRef.setSymbolRef(ref);

					cad.setObjectRef(obRef);

					// One blocking request per qualifying disk, made through ftclient of the
					// enclosing FTSymbolCall.
					CumulativeStatisticsBundleReturned stats = ftclient
							.getCumulativeStatisticsBundle(cad);



					ReturnCode returnCode = stats.getReturnCode();
					// Checked before the bundle is read. If the translated exception is thrown,
					// the rest of the loop and the entries gathered so far are abandoned.
					throwTranslatedException(returnCode);

					// Pulls the drive view out of every counter group in the bundle.
					// translteSymToModel sums them and needs at least one.
					DriveCounterGroup[] drvCounterGroup = new DriveCounterGroup[stats.getStatBundle()
							.getCounterGroup().length];
					for (int i = 0; i < drvCounterGroup.length; i++) {

						drvCounterGroup[i] =stats.getStatBundle().getCounterGroup()[i].getDrvCounterGroup();
					}

					// Identity fields are added here, because translteSymToModel sets only the
					// counters, the disk id and the reset time.
					DiskIOStats diskStats = translteSymToModel(id,
							drvCounterGroup);
					diskStats.setSerialNumber(diskSerial);
					diskStats.setVolGroupId(volGroupId);
					diskStats.setVolGroupName(groupName);
					diskStats.setVolGroupWWN(groupWWN);
					diskStats.setDiskManufacture(diskMan);
					diskStats.setDiskSoftwareVersion(diskSoftwareVer);
					diskStats.setTrayId(trayId);
					diskStats.setSlot(slotId);
					diskStats.setArrayId(arrayId);
					diskStats.setArrayWWN(arrayWWN);
					diskStats.setDriveWWN(diskWWN);
					// Observation time is in array seconds; convertArrayTimeStampToDate scales it
					// to milliseconds.
					diskStats.setObservedTime(convertArrayTimeStampToDate(stats.getStatBundle().getObservationTime()));

					ret.add(diskStats);
				}
				return ret;
			}
		};

		// doWork runs inside doReadCall. Its list is returned as is, and it is empty if every id
		// was skipped.
		List<DiskIOStats> ret = call.doReadCall();

		return ret;
	}

	/**
	 * Return code 1 is success and returns quietly. Any other value is wrapped as a symbol return
	 * code with the ApiError tag and passed to the shared translator; for example, code 1 returns,
	 * while code 2 reaches SymbolHelperFunctions.throwTranslatedException.
	 */
	private void throwTranslatedException(ReturnCode code)
			throws SanModelException {
		// 1 is the success return code
		if (code.getValue() == 1) {
			return;
		}
		MsgInfo info = new MsgInfo(CodeType.SymbolRetCode, code.getValue(),
				EnumeratedMsgTag.ApiError);
		SymbolHelperFunctions.throwTranslatedException(info);

	}

	@Override
	public void resetCumulativeStatistics() throws SanModelException {
		// Uses the raw FTSymbolCall type because the result is always null.
		FTSymbolCall call = new FTSymbolCall(client) {
			@Override
			public Object doWork() throws Exception {
				ReturnCode returnCode = ftclient.resetCumulativeStatistics();
				throwTranslatedException(returnCode);
				return null;
			}
		};
		// Goes through doWriteCall, while the fetch methods use doReadCall.
		call.doWriteCall();
	}

	/**
	 * Array time is in seconds and Date takes milliseconds, so the value is scaled by 1000; for
	 * example, 5 gives a Date 5000 ms after the Java epoch.
	 */
	public static Date convertArrayTimeStampToDate(long arrayTimeStamp) {
		long msSince1970 = arrayTimeStamp * 1000;
		Date tmStamp = new Date(msSince1970);
		return tmStamp;
	}

	// Treats the long as an unsigned 64-bit counter when converting to double
	public static double promoteAlongThatIsReallyUnsignedToDouble(long orgValue) {
		double ret;
		// A negative long holds an unsigned value at or above 2^63. In exact arithmetic,
		// Long.MAX_VALUE + Long.MAX_VALUE + 2 equals 2^64, so the result is 2^64 + orgValue. For
		// example, -1 maps to 2^64 - 1, which rounds to about 1.8447e19 as a double.
		if (orgValue < 0) {
			double max = Long.MAX_VALUE;
			double addjust = max + (double) orgValue + 2;
			ret = (Long.MAX_VALUE + addjust);
		} else {
			// Non-negative values convert directly; above 2^53 the double drops low-order bits.
			ret = orgValue;
		}

		return ret;
	}

	/**
	 * Sums each counter over all groups after unsigned promotion, so a bundle split into several
	 * groups yields one total per field. The reset time comes only from the first group's base
	 * time, so an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static DiskIOStats translteSymToModel(String id,
			DriveCounterGroup[] driveCounterGroups) {
		DiskIOStats ret = new DiskIOStats();
		long baseTime1 = driveCounterGroups[0].getBaseTime();
		Date tmStamp = convertArrayTimeStampToDate(baseTime1);
		ret.setLastResetTime(tmStamp);

		ret.setDiskId(id);
		double idleTime = 0;
		double otherOps = 0;
		double otherTimeMax = 0;
		double otherTimeTotal = 0;
		double otherTimeTotalSq = 0;
		double readBytes = 0;
		double readOps = 0;
		double readTimeMax = 0;
		double readTimeTotal = 0;
		double readTimeTotalSq = 0;
		double recoveredErrors = 0;
		double retryIos = 0;
		double timeOuts = 0;
		double unrecoveredErrors = 0;
		double writeBytes = 0;
		double writeOps = 0;
		double writeTimeMax = 0;
		double writeTimeTotal = 0;
		double writeTimeTotalSq = 0;

		// Every field accumulates as a double; for example, a group with 3 read ops and another
		// with 4 give readOps 7.
		for (int i = 0; i < driveCounterGroups.length; i++) {
			idleTime += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getIdleTime());
			otherOps += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getOtherOps());
			otherTimeMax += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getOtherTimeMax());
			otherTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getOtherTimeTotal());
			otherTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getOtherTimeTotalSq());
			readBytes += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getReadBytes());
			readOps += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getReadOps());
			readTimeMax += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getReadTimeMax());
			readTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getReadTimeTotal());
			readTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getReadTimeTotalSq());
			recoveredErrors += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getRecoveredErrors());
			retryIos += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getRetriedIos());
			timeOuts += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getTimeouts());
			unrecoveredErrors += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getUnrecoveredErrors());
			writeBytes += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getWriteBytes());
			writeOps += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getWriteOps());
			writeTimeMax += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getWriteTimeMax());
			writeTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getWriteTimeTotal());
			writeTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(driveCounterGroups[i].getWriteTimeTotalSq());
		}

		ret.setIdleTime(idleTime);
		ret.setOtherOps(otherOps);
		ret.setOtherTimeMax(otherTimeMax);
		ret.setOtherTimeTotal(otherTimeTotal);
		ret.setOtherTimeTotalSq(otherTimeTotalSq);
		ret.setReadBytes(readBytes);
		ret.setReadOps(readOps);
		ret.setReadTimeMax(readTimeMax);
		ret.setReadTimeTotal(readTimeTotal);
		ret.setReadTimeTotalSq(readTimeTotalSq);
		ret.setRecoveredErrors(recoveredErrors);
		ret.setRetriedIos(retryIos);
		ret.setTimeouts(timeOuts);
		ret.setUnrecoveredErrors(unrecoveredErrors);
		ret.setWriteBytes(writeBytes);
		ret.setWriteOps(writeOps);
		ret.setWriteTimeMax(writeTimeMax);
		ret.setWriteTimeTotal(writeTimeTotal);
		ret.setWriteTimeTotalSq(writeTimeTotalSq);

		return ret;
	}

	@Override
	public List<VolumeIOStats> getVolumeIOStats(Collection<String> volumeIds)
			throws SanModelException {

		// Both maps are captured by doWork. A requested id is checked first among standard
		// volumes, then among thin volumes.
		final Map<String, Volume> volumeMap = this.getMapOfVolumes();
		final Map<String, ThinVolume> mapOfThinVolumes = this.getMapOfThinVolumes();

		final String arrayId = device.getInfo().getId() == null ? "" : device.getInfo().getId();
		final String arrayWWN = ByteUtils.getWwnString(objectBundleCache.getObjectBundle().getSa().getSafeId().getWorldWideName());

		FTSymbolCall<List<VolumeIOStats>> call = new FTSymbolCall<List<VolumeIOStats>>(client) {

			@Override
			public List<VolumeIOStats> doWork() throws Exception {
				CumulativeStatisticsDescriptor cad = new CumulativeStatisticsDescriptor();
				List<VolumeIOStats> ret = new ArrayList<VolumeIOStats>();
				// volume counter group
				cad.setGroupType(new CounterGroupType(3));
				for (String id : volumeIds) {

					// The request is sent for every id, including ids skipped later because
					// neither map knows them.
					byte[] bits = ByteUtils.hexStringToByteArray(id);
					VolumeRef ref = new VolumeRef();
					ref.setRefToken(bits);
					ObjectReference obRef = new ObjectReference();
					obRef.setRefType(new ObjectReferenceType(0));
					obRef.setSymbolRef(ref);

					cad.setObjectRef(obRef);

					CumulativeStatisticsBundleReturned stats = ftclient
							.getCumulativeStatisticsBundle(cad);


					ReturnCode returnCode = stats.getReturnCode();
					// Same check as on the disk path: it runs before the bundle is read, and a
					// thrown exception ends the loop.
					throwTranslatedException(returnCode);

					Volume volume = volumeMap.get(id);
					ThinVolume thinVolume = mapOfThinVolumes.get(id);
					String volumeWWN;
					String volumeName;
					String volumeGroupRef;

					// Standard volumes take their name and WWN from the bundle and use a hex group
					// ref. Thin volumes take them from the model object, with the storage pool id
					// used as the group key.
					if (volume != null) {
						volumeWWN = ByteUtils.getWwnString(volume.getWorldWideName());
						volumeName = UnicodeTranslator.getString(volume.getLabel().getValue());
						VolumeGroupRef vgRef = volume.getVolumeGroupRef();
						volumeGroupRef = ByteUtils.getHexString(vgRef.getRefToken());
					} else if (thinVolume != null){
						volumeWWN = thinVolume.getWwn();
						volumeName = thinVolume.getName();
						volumeGroupRef = thinVolume.getStoragePoolId();
					} else {
						// Unknown ids are dropped only after their request has been made.
						continue;
					}

					// Rebuilt on every iteration from the cache. A key with no matching volume
					// group leaves the group WWN empty instead of skipping the volume.
					Map<String, VolumeGroup> mapOfGroups = getMapOfGroups();
					VolumeGroup vg = mapOfGroups.get(volumeGroupRef);
					String volumeGroupWwn = vg == null ? "" : ByteUtils.getWwnString(vg.getWorldWideName());

					VolumeCounterGroup[] volCounterGroup = new VolumeCounterGroup[stats.getStatBundle().getCounterGroup().length];
					for (int i = 0; i < volCounterGroup.length; i++) {

						volCounterGroup[i] =stats.getStatBundle().getCounterGroup()[i].getVolCounterGroup();
					}

					// Resolves to the VolumeCounterGroup overload, which does not set the id, so
					// setVolumeId below is required.
					VolumeIOStats volumeStats = translteSymToModel(id,
							volCounterGroup);
					volumeStats.setArrayWwn(arrayWWN);
					volumeStats.setArrayId(arrayId);
					volumeStats.setVolumeName(volumeName);
					volumeStats.setVolumeWwn(volumeWWN);
					volumeStats.setVolumeId(id);
					volumeStats.setVolumeGroupWwn(volumeGroupWwn);
					volumeStats.setObservedTime(convertArrayTimeStampToDate(stats.getStatBundle().getObservationTime()));

					ret.add(volumeStats);
				}
				return ret;
			}
		};

		List<VolumeIOStats> ret = call.doReadCall();

		return ret;
	}

	/**
	 * Uses the same summing rule as the drive overload, plus the cache-hit and redundancy-check
	 * counters. The reset time again comes from the first group, so at least one group is
	 * required. Unlike the drive overload, it leaves the id unset.
	 */
	public static VolumeIOStats translteSymToModel(String id,
			VolumeCounterGroup[] volCounterGroup) {
		VolumeIOStats ret = new VolumeIOStats();
		long baseTime1 = volCounterGroup[0].getBaseTime();
		Date tmStamp = convertArrayTimeStampToDate(baseTime1);
		ret.setLastResetTime(tmStamp);

		double idleTime = 0;
		double otherOps = 0;
		double otherTimeMax = 0;
		double otherTimeTotal = 0;
		double otherTimeTotalSq = 0;
		double readBytes = 0;
		double readOps = 0;
		double readTimeMax = 0;
		double readTimeTotal = 0;
		double readTimeTotalSq = 0;
		double writeBytes = 0;
		double writeOps = 0;
		double writeTimeMax = 0;
		double writeTimeTotal = 0;
		double writeTimeTotalSq = 0;

		double readHitOps = 0;
		double readHitTimeTotal = 0;
		double writeHitTimeTotal = 0;
		double errRedundancyChkIndeterminateReads = 0;
		double errRedundancyChkRecoveredReads = 0;
		double errRedundancyChkUnrecoveredReads = 0;

		double readHitBytes = 0;
		double readHitTimeMax = 0;
		double readHitTimeTotalSq = 0;
		double writeHitBytes = 0;
		double writeHitOps = 0;
		double writeHitTimeMax = 0;
		double writeHitTimeTotalSq = 0;

		for (int i = 0; i < volCounterGroup.length; i++) {
			idleTime += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getIdleTime());
			otherOps += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getOtherOps());
			otherTimeMax += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getOtherTimeMax());
			otherTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getOtherTimeTotal());
			otherTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getOtherTimeTotalSq());
			readBytes += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadBytes());
			readOps += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadOps());
			readTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadTimeTotal());
			readTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadTimeTotalSq());
			readTimeMax += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadTimeMax());
			readHitOps += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadHitOps());
			readHitBytes += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadHitBytes());
			readHitTimeMax += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadHitTimeMax());
			readHitTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadHitTimeTotal());
			readHitTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getReadHitTimeTotalSq());
			writeBytes += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteBytes());
			writeOps += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteOps());
			writeTimeMax += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteTimeMax());
			writeTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteTimeTotal());
			writeTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteTimeTotalSq());
			writeHitTimeTotal += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteHitTimeTotal());
			writeHitBytes += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteHitBytes());
			writeHitOps += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteHitOps());
			writeHitTimeMax += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteHitTimeMax());
			writeHitTimeTotalSq += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getWriteHitTimeTotalSq());
			errRedundancyChkIndeterminateReads += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getErrRedundancyChkIndeterminateReads());
			errRedundancyChkRecoveredReads += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getErrRedundancyChkRecoveredReads());
			errRedundancyChkUnrecoveredReads += promoteAlongThatIsReallyUnsignedToDouble(volCounterGroup[i].getErrRedundancyChkUnrecoveredReads());
		}

		ret.setIdleTime(idleTime);
		ret.setOtherOps(otherOps);
		ret.setOtherTimeMax(otherTimeMax);
		ret.setOtherTimeTotal(otherTimeTotal);
		ret.setOtherTimeTotalSq(otherTimeTotalSq);
		ret.setReadBytes(readBytes);
		ret.setReadOps(readOps);
		ret.setReadHitOps(readHitOps);
		ret.setReadTimeMax(readTimeMax);
		ret.setReadTimeTotal(readTimeTotal);
		ret.setReadHitTimeMax(readHitTimeMax);
		ret.setReadHitTimeTotal(readHitTimeTotal);
		ret.setReadTimeTotalSq(readTimeTotalSq);
		ret.setReadHitTimeTotalSq(readHitTimeTotalSq);
		ret.setReadHitBytes(readHitBytes);

		ret.setWriteBytes(writeBytes);
		ret.setWriteOps(writeOps);
		ret.setWriteTimeMax(writeTimeMax);
		ret.setWriteTimeTotal(writeTimeTotal);
		ret.setWriteTimeTotalSq(writeTimeTotalSq);
		ret.setWriteHitBytes(writeHitBytes);
		ret.setWriteHitOps(writeHitOps);
		ret.setWriteHitTimeMax(writeHitTimeMax);
		ret.setWriteHitTimeTotal(writeHitTimeTotal);
		ret.setWriteHitTimeTotalSq(writeHitTimeTotalSq);
		ret.setErrRedundancyChkIndeterminateReads(errRedundancyChkIndeterminateReads);
		ret.setErrRedundancyChkRecoveredReads(errRedundancyChkRecoveredReads);
		ret.setErrRedundancyChkUnrecoveredReads(errRedundancyChkUnrecoveredReads);

		return ret;
	}

	/**
	 * Keyed the same way as getMapOfDrives, by hex ref token.
	 */
	private Map<String, Volume> getMapOfVolumes() {
		Map<String, Volume> ret = new HashMap<String, Volume>();
		Volume[] volumes = objectBundleCache.getObjectBundle().getVolume();
		for (Volume v : volumes) {
			String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
			ret.put(id, v);
		}
		return ret;
	}

	/**
	 * Converts each thin volume through the helper, passing the whole bundle as well. Each result
	 * is keyed by its model id, which getVolumeIOStats compares with the requested hex ids.
	 */
	private Map<String, ThinVolume> getMapOfThinVolumes() {
		Map<String, ThinVolume> ret = new HashMap<String, ThinVolume>();
		ObjectBundle graph = objectBundleCache.getObjectBundle();
		zaltevo.versioned.symbol.ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
		for (zaltevo.versioned.symbol.ThinVolume v : volumes) {
			ThinVolume tv = SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(v, graph);
			ret.put(tv.getId(), tv);
		}
		return ret;
	}

	@Override
	public List<IbInterfaceStats> getIbInterfaceStats()
			throws SanModelException {
		// Only the fetch and its return-code check run inside the read call; merging happens after
		// it returns.
		FTSymbolCall<IbStatisticalData[]> call = new FTSymbolCall<IbStatisticalData[]>(
				client) {

			@Override
			public IbStatisticalData[] doWork() throws Exception {
				IbStatisticsReturned ibStatistics = ftclient
						.getIbStatistics();
				ReturnCode returnCode = ibStatistics.getReturnCode();
				throwTranslatedException(returnCode);
				IbStatisticalData[] symData = ibStatistics.getIbStatistics();
				return symData;
			}
		};
		IbStatisticalData[] symData = call.doReadCall();

		// Raw and relative entries for the same interface are merged into one object, keyed by hex
		// interface ref.
		Map<String, IbInterfaceStats> infIdToStats = new HashMap<String, IbInterfaceStats>();

		for (IbStatisticalData ibStatData : symData) {
			IbInterfaceStatistics[] rawSymStats = ibStatData
					.getBaselinedStats().getIbInterfaceStatisticsRaw();
			IbInterfaceStatistics[] relSymStats = ibStatData
					.getBaselinedStats().getIbInterfaceStatisticsRel();

			long startTime = ibStatData.getBaselinedStats().getTimeData()
					.getStartTime();
			long currentTime = ibStatData.getBaselinedStats().getTimeData()
					.getCurrentTime();

			// The first sighting of an interface, raw or relative, creates its entry and fixes its
			// times from this data element. A later element with the same interface overwrites the
			// stats but keeps the earlier times.
			for (IbInterfaceStatistics ifStat : rawSymStats) {
				String infId = ByteUtils.getHexString(ifStat.getInterfaceRef()
						.getRefToken());
				IbInterfaceStats ob = infIdToStats.get(infId);
				if (ob == null) {
					ob = new IbInterfaceStats();
					ob.setInterfaceId(infId);
					infIdToStats.put(infId, ob);
					ob.setReportingTime(convertArrayTimeStampToDate(currentTime));
					ob.setStartTime(convertArrayTimeStampToDate(startTime));

				}

				IbInterfaceStatsData modelStat = convertSymbolToModel(ifStat);
				ob.setRawStats(modelStat);
			}

			// Relative stats fill the second slot of the same entry; an interface seen only here
			// has no raw stats set.
			for (IbInterfaceStatistics ifStat : relSymStats) {
				String infId = ByteUtils.getHexString(ifStat.getInterfaceRef()
						.getRefToken());
				IbInterfaceStats ob = infIdToStats.get(infId);
				if (ob == null) {
					ob = new IbInterfaceStats();
					ob.setInterfaceId(infId);
					infIdToStats.put(infId, ob);
					ob.setReportingTime(convertArrayTimeStampToDate(currentTime));
					ob.setStartTime(convertArrayTimeStampToDate(startTime));

				}

				IbInterfaceStatsData modelStat = convertSymbolToModel(ifStat);
				ob.setRelativeStats(modelStat);
			}
		}

		// Order follows HashMap iteration, so callers get no particular interface order.
		List<IbInterfaceStats> ret = new ArrayList<IbInterfaceStats>(
				infIdToStats.values());
		return ret;
	}

	/**
	 * Sets the array's IB statistics baseline through a write call, with the return code checked
	 * like the other requests.
	 */
	public void resetIBStatsBaseline() throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
			@Override
			public Void doWork() throws Exception {
				ReturnCode returnCode = ftclient.setIbStatisticsBaseline();
				throwTranslatedException(returnCode);
				return null;
			}
		};
		call.doWriteCall();
	}

	/**
	 * Copies the eleven interface counters one to one into the model object.
	 */
	private IbInterfaceStatsData convertSymbolToModel(
			IbInterfaceStatistics sym) {
		IbInterfaceStatsData ret = new IbInterfaceStatsData();
		ret.setRecoveredLinkErrors(sym.getRecoveredLinkErrors());
		ret.setRxConstraintErrorPacketDiscards(sym
				.getRxConstraintErrorPacketDiscards());
		ret.setRxEbpDelimitedPackets(sym.getRxEbpDelimitedPackets());
		ret.setRxPacketErrors(sym.getRxPacketErrors());
		ret.setRxTotalBytes(sym.getRxTotalBytes());
		ret.setRxTotalPackets(sym.getRxTotalPackets());
		ret.setSymbolErrors(sym.getSymbolErrors());
		ret.setTxConstraintErrorPacketDiscards(sym
				.getTxConstraintErrorPacketDiscards());
		ret.setTxPortDownPacketDiscards(sym.getTxPortDownPacketDiscards());
		ret.setTxTotalBytes(sym.getTxTotalBytes());
		ret.setTxTotalPackets(sym.getTxTotalPackets());

		return ret;
	}


	/**
	 * Returns at once; the results or the error arrive only through callback. Ids for every drive
	 * and volume, and the array label, are read from the cached bundle now. The previous stats go
	 * to the controller, which produces the analysed sets read in onComplete.
	 */
	public void fetchAllDiskAndVolumeStats(final Map<String, DiskIOStats> prevDiskStats,
														   final Map<String, VolumeIOStats> prevVolumeStats, final ASyncCallback<VolumeAndDiskStatsSet> callback) {

		ObjectBundle graph = objectBundleCache.getObjectBundle();

		Drive[] drives = graph.getDrive();
		UserAssignedLabel storageArrayLabel = graph.getSa().getSaData().getStorageArrayLabel();
		String arrayLabel = UnicodeTranslator.getString(storageArrayLabel.getValue());

		List<String> diskIds = new ArrayList<String>();
		for (Drive d: drives) {
			diskIds.add(ByteUtils.getHexString(d.getDriveRef().getRefToken()));
		}

		Volume[] vols = graph.getVolume();
		List<String> volIds = new ArrayList<String>();
		for (Volume v: vols) {
			volIds.add(ByteUtils.getHexString(v.getVolumeRef().getRefToken()));
		}


		// The controller carries the state between the task's steps and is closed in onComplete
		// before its results are read.
		final ASyncStatsTaskMethods cntl = new ASyncStatsTaskMethods(device.getRefreshThreadService(), device);
		cntl.setDiskIds(diskIds);
		cntl.setVolumeIds(volIds);
		cntl.setPreviousModelDiskStats(prevDiskStats);
		cntl.setPreviousModelVolumeStats(prevVolumeStats);


		Task task = new Task(cntl){
			@Override
			public void onComplete() {
				super.onComplete();
				Throwable error = getError();
				// Closed on both the success path and the error path, before the outcome is
				// reported.
				cntl.close();
				if (error == null) {
					DiskStatSet diskSet = new DiskStatSet(cntl.getCurrentModelDiskStats(), cntl.getAbalysisedStats());
					VolumeStatSet volSet = new VolumeStatSet(cntl.getCurrentModelVolumeStats(), cntl.getAbalysisedVolumeStats());
					VolumeAndDiskStatsSet ret = new VolumeAndDiskStatsSet(diskSet, volSet);
					// Each collect time is the difference of two controller timestamps, in
					// whatever unit the controller records.
					ret.setTotalCollectTime(cntl.getEndTime() - cntl.getStartTime());
					ret.setDiskCollectTime(cntl.getDiskEndTime() - cntl.getDiskStartTime());
					ret.setVolumeCollectTime(cntl.getVolumeEndTime() - cntl.getVolumeStartTime());
					ret.setArrayLabel(arrayLabel);
					callback.onSuccess(ret);
				}
				else {
					callback.onError(error);
				}
			}

			@Override
			public void onError(Throwable t) {
				boolean retry = false;

				// on a socket error, retry while there are untried addresses left
				if (t instanceof SocketException) {
					// Only a SocketException can rerun the task. It does so while the next IP
					// index is below the number of device URLs; for example, index 2 with 3 URLs
					// retries, and index 3 stops.
					int n = cntl.getNextIpIndex();
					int size = SymbollStatisticsService.this.device.getInfo().getUrls().size();
					retry = n < size;
				}


				// Set before super.onError runs; any error type other than SocketException sets it
				// to false.
				setRerunOnError(retry);

				super.onError(t);
			}
		};
		// Defaults are no rerun after success or error and no delay, so only the socket case in
		// onError can cause a rerun.
		task.setRerunOnError(false);
		task.setRerunOnSuccess(false);
		task.setRerunOnErrorDelay(0);
		// Runs the named steps in the listed sequence, from picking an address through converting
		// the raw disk and volume stats to model objects.
		task.run("pickIp","connect", "discover", "choose", "bind", "fetchDiskStats", "fetchVolumeStats", "convertRawDiskStatsToModel", "convertRawVolumeStatsToModel");

	}


}
