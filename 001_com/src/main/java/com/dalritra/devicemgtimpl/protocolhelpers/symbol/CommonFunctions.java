package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.MiscUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPool;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.ProtectionInformationCapabilities;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeGroupState;
import zaltevo.versioned.symbol.VolumeStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Static helpers that turn a SYMbol ObjectBundle into model objects. Model ids are hex strings of
 * ref tokens, so lookups compare either hex strings or raw token bytes.
 */
public class CommonFunctions {

	/**
	 * Get a list of Drives for the given ObjectBundle.
	 *
	 * @param graph The graph to return the Drives of
	 * @return A list of Drives
	 * @throws SanModelException
	 */
	public static List<DiskDrive> getDrives(ObjectBundle graph)
			throws SanModelException {
		// A null filter means drives are not filtered by volume group.
		return getDrives(graph, null);
	}

	/**
	 * Get a list of Drives for the given ObjectBundle.
	 *
	 * @param graph                 The graph to return the Drives of
	 * @param volGroupRefFilter are used to filter Drives from the bundle. To
	 *                              include all Drives set to NULL.
	 * @return A list of Drives
	 */
	public static List<DiskDrive> getDrives(ObjectBundle graph,
											byte[] volGroupRefFilter) {
		Drive[] drives = graph.getDrive();
		Tray[] trays = graph.getTray();
		Drawer[] drawers = graph.getComponentBundle().getDrawer();
		List<DiskDrive> ret = new ArrayList<DiskDrive>();

		for (Drive d : drives) {
			DiskDrive driveObj = SymbolHelperFunctions
					.makeModelDiskFromSymDisk(graph, d, trays, drawers);
			// Drives whose converted type is unknown are always dropped, even when no filter is
			// given.
			if (driveObj.getDriveType() != DriveType.unknown) {
				if (volGroupRefFilter == null) {
					ret.add(driveObj);
				} else {
					VolumeGroupRef currentVolumeGroupRef = d
							.getCurrentVolumeGroupRef();
					byte[] currentVolumeGroupRefByteArray = null;

					// A drive with no current volume group never matches a non-null filter.
					if (currentVolumeGroupRef != null) {
						currentVolumeGroupRefByteArray = currentVolumeGroupRef
								.getRefToken();
						// Arrays.equals compares token contents; == on the arrays would only
						// compare identity.
						if (Arrays.equals(volGroupRefFilter,
								currentVolumeGroupRefByteArray)) {
							ret.add(driveObj);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Get a set of hot spare drives
	 *
	 * @param graph The graph to search the hot spare drives
	 * @return A List of hot spare DiskDrives
	 * @throws SanModelException
	 */
	public static List<DiskDrive> getHotSpareDrives(ObjectBundle graph)
			throws SanModelException {
		List<DiskDrive> hotspares = new ArrayList<DiskDrive>();
		// Built on getDrives, so hot spares of unknown drive type are not returned.
		List<DiskDrive> allDrives = getDrives(graph);
		for (DiskDrive drive : allDrives) {
			if (drive.isHotSpare()) {
				hotspares.add(drive);
			}
		}
		return hotspares;
	}

	/**
	 * Returns the free extents whose volume group token, as hex, equals the pool id. The list is
	 * empty when none match.
	 */
	public static List<FreeExtent> getFreeExtents(ObjectBundle graph,
												  StoragePool pool) throws SanModelException {
		List<FreeExtent> ret = new ArrayList<FreeExtent>();
		zaltevo.versioned.symbol.FreeExtent freeExtent[] = graph.getFreeExtent();
		for (zaltevo.versioned.symbol.FreeExtent x : freeExtent) {
			String id = ByteUtils.getHexString(x.getFreeExtentRef().getRefToken());
			String poolid = ByteUtils.getHexString(x.getVolumeGroupRef().getRefToken());
			if( pool.getId().equals( poolid )){
				FreeExtent fe = new FreeExtent(id,x.getRawCapacity());
				fe.setPoolId(poolid);
				ret.add(fe);
			}
		}
		return ret;
	}

	/**
	 * Get a list of storage pools
	 *
	 * @param graph             The graph to get the storage pools of
	 * @param includeCrushPools Whether to include disk pools or not
	 * @return A list of StoragePools
	 */
	public static List<StoragePool> getStoragePools(ObjectBundle graph,
													boolean includeCrushPools) {
		VolumeGroup[] groups = graph.getVolumeGroup();
		List<StoragePool> ret = new ArrayList<StoragePool>();

		for (VolumeGroup g : groups) {
			// skip the DP volume groups unless they are requested
			if (includeCrushPools || g.getRaidLevel().getValue() != 7) {
				StoragePool p = makeStoragePool(g, graph);
				ret.add(p);
			}
		}
		return ret;
	}

	/**
	 * Get a StoragePool with the specified ID
	 *
	 * @param poolId The ID to search for
	 * @param graph  The graph to search in
	 * @return A StoragePool with the matching value, null if no match was found
	 */
	public static StoragePool getStoragePool(String poolId, ObjectBundle graph) {
		StoragePool pool = null;
		// A missing group gives null rather than an exception.
		VolumeGroup vg = SymbolHelperFunctions.findVolumeGroup(poolId, graph);
		if (vg != null) {
			pool = makeStoragePool(vg, graph);
		}
		return pool;
	}

	/**
	 * Get a list of LunMapping objects
	 *
	 * @param graph The graph to search
	 * @return A List of LunMapping objects
	 */
	public static List<LunMapping> getLunMappings(ObjectBundle graph)
			throws SanModelException {
		List<LunMapping> mappings = new ArrayList<LunMapping>();
		StoragePoolBundle stb = graph.getStoragePoolBundle();
		for (LUNMapping lm : stb.getLunMapping()) {
			LunMapping map = SymbolHelperFunctions.mkLunMappingOb(
					graph, lm);
			mappings.add(map);
		}
		return mappings;
	}

	/**
	 * Get a list of mappings for the specified volumes objects.
	 *
	 * @param graph   The graph to pull mapping data from
	 * @param volumes Only mapping with these volume ids will be returned.
	 * @return A List of LunMapping objects
	 * @throws SanModelException
	 */
	public static List<LunMapping> getLunMappings(ObjectBundle graph,
												  List<? extends MappableObject> volumes) throws SanModelException {
		List<LunMapping> mappings = new ArrayList<LunMapping>();
		StoragePoolBundle stb = graph.getStoragePoolBundle();
		// Mappings are indexed by volume id once, so each requested volume costs one map lookup
		// instead of a scan of all mappings.
		Map<String, List<LunMapping>> mapOfMappings = new HashMap<String, List<LunMapping>>();
		for (LUNMapping lm : stb.getLunMapping()) {
			LunMapping map = SymbolHelperFunctions.mkLunMappingOb(
					graph, lm);
			String volId = ByteUtils.getHexString(lm.getVolumeRef()
					.getRefToken());
			List<LunMapping> list = mapOfMappings.get(volId);
			if (list == null) {
				list = new ArrayList<LunMapping>();
				mapOfMappings.put(volId, list);
			}
			list.add(map);
		}
		// Output follows the order of the volumes argument. A volume listed twice adds its
		// mappings twice, and a volume with no mapping adds nothing.
		for (MappableObject volume : volumes) {
			List<LunMapping> volMapping = mapOfMappings
					.get(volume.getId());
			if (volMapping != null) {
				mappings.addAll(volMapping);
			}
		}
		return mappings;
	}

	/**
	 * This static function is used to sort storage pools into increasing sequence number order.
	 *
	 * @param pools The pools to sort
	 * @return A list of Storage Pools in ascending order
	 */
	public static List<StoragePool> sortPoolsIntoAscendingOrder(List<StoragePool> pools) {
		List<StoragePool> orderedList = new ArrayList<StoragePool>();
		int numGroups = pools.size();

		if (numGroups > 0) {
			orderedList.add(pools.get(0));
			for (int x = 1; x < numGroups; x++) {
				boolean found = false;
				for (int y = 0; y < orderedList.size(); y++) {
					StoragePool currentPool = orderedList.get(y);
					if (currentPool.getSequenceNum() > pools.get(x).getSequenceNum()) {
						found = true;
						orderedList.add(y, pools.get(x));
						break;
					}
				}
				if (!found) {
					orderedList.add(pools.get(x));
				}

			}
			return orderedList;
		}
		return orderedList;
	}

	/**
	 * This static function is used to sort volumes in to ascending order based on their volume
	 * offset.
	 *
	 * @param volumes The volumes to sort
	 * @return A list of volumes in ascending order based on their volume offset
	 */
	public static List<Volume> sortVolumesIntoAscendingOrder(List<Volume> volumes) {
		int numVolumes = volumes.size();
		boolean found = false;
		List<Volume> orderedVolumes = new ArrayList<Volume>();
		if (numVolumes == 0) {
			return orderedVolumes;
		}
		orderedVolumes.add(volumes.get(0));
		// start at 1 as we have the first element already
		for (int x = 1; x < numVolumes; x++) {
			Volume v = volumes.get(x);
			found = false;
			//now check through ordered  list to see if we can insert the volume
			for (int y = 0; y < orderedVolumes.size(); y++) {
				Volume current = orderedVolumes.get(y);
				if (current.getSectorOffset() > v.getSectorOffset()) {
					found = true;
					orderedVolumes.add(y, v);
					break;
				}
			}
			if (!found) {
				orderedVolumes.add(v);
			}
		}
		return orderedVolumes;
	}

	/**
	 * This static function using the drive details to find the volume group index of the drives of a specific volume group,
	 * and orders the drives by that index with hot spares placed at the end.
	 *
	 * @param graph The object bundle to look through for the drive volume group offset
	 * @param drives The list of drives of a volume group; it is reordered in place
	 * @return A correctly ordered list of drives
	 */
	public static List<DiskDrive> getDrivePieceOrder(ObjectBundle graph, List<DiskDrive> drives) {
		Map<Integer, DiskDrive> orderedDriveMap = new HashMap<>();
		int index = 0;
		List<DiskDrive> hotSpares = new ArrayList<DiskDrive>();

		Drive symDrives[] = graph.getDrive();
		Drive symDrive = null;

		for (int i = 0; i < drives.size(); i++) {
			DiskDrive drive = drives.get(i);
			String driveId = drive.getId();
			String symDriveRef;
			for (Drive symbolDrive : symDrives) {
				symDriveRef = ByteUtils
						.getHexString(symbolDrive.getDriveRef().getRefToken());

				if (driveId.equals(symDriveRef)) {
					symDrive = symbolDrive;
					break;
				}
			}

			if (symDrive != null) {
				index = symDrive.getVolumeGroupIndex();
				if (index >= 0) {
					if (orderedDriveMap.containsKey(index)) {
						hotSpares.add(drive);
					} else {
						//drive not a hotspare & not already in the map, we can just add to the map
						if (!drive.isHotSpare()) {
							orderedDriveMap.put(index, drive);
						} else {
							// drive is a hotspare or spared into a volume group, but needs to be checked
							// to see if it was spared into the volume group that it is hotspare of itself
							hotSpares.add(drive);
							if (symDrive.getSparedForDriveRef() != null) {
								for (Drive symbolDrive : symDrives) {
									String symDriveId = ByteUtils.getHexString(symbolDrive.getDriveRef().getRefToken());
									String sparedDriveRef = ByteUtils.getHexString(symDrive.getSparedForDriveRef().getRefToken());
									if (symDriveId.equals(sparedDriveRef)) {
										if (symbolDrive.getVolumeGroupIndex() < 0 && !hotSpares.contains(drive)) {
											hotSpares.add(drive);
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		//now put all of the hotspares in the end of the map
		int nextKey = 0;
		for (Integer key : orderedDriveMap.keySet()) {
			nextKey = Math.max(nextKey, key + 1);
		}
		for (int i = 0; i < hotSpares.size(); i++) {
			orderedDriveMap.put(nextKey + i, hotSpares.get(i));
		}

		// HashMap iteration order is unspecified, so the keys are sorted through a TreeSet before
		// rebuilding.
		TreeSet<Integer> mapKeys = new TreeSet<>(orderedDriveMap.keySet());
		// The caller's list is cleared and refilled in place; the returned list is the same object
		// as the argument.
		drives.clear();
		for (Integer key : mapKeys) {
			drives.add(orderedDriveMap.get(key));
		}
		return drives;
	}

	/**
	 * Get a list of storage volumes in a pool
	 *
	 * @param graph The graph to get the volumes from
	 * @param pool  The pool to enumerate the volumes of
	 * @return A list of StorageVolumes
	 * @throws SanModelException
	 */
	public static List<Volume> getVolumes(ObjectBundle graph,
										  StoragePool pool) throws SanModelException {
		String poolId = pool.getId();
		List<Volume> ret = new ArrayList<Volume>();
		zaltevo.versioned.symbol.Volume volumes[] = graph.getVolume();
		for (zaltevo.versioned.symbol.Volume v : volumes) {
			String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef()
					.getRefToken());
			// The pool id must be in the same hex form as the volume group token.
			if (poolId.equals(volGroupId)) {
				Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
				ret.add(x);
			}
		}
		return ret;
	}

	/**
	 * Get a list of all StandardVolumes within an object bundle
	 */
	public static List<Volume> getAllStandardVolumes(ObjectBundle graph)
			throws SanModelException {
		List<Volume> ret = new ArrayList<Volume>();
		zaltevo.versioned.symbol.Volume volumes[] = graph.getVolume();
		for (zaltevo.versioned.symbol.Volume v : volumes) {
			Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
			// Every volume is converted before its type is checked.
			if (x.getVolumeType() == VolumeType.standardVolume) {
				ret.add(x);
			}
		}
		return ret;
	}

	/**
	 * Get a list of all volumes and thin volumes that are not on their preferred controller.
	 */
	public static List<MappableObject> getRedistributeVolumes(ObjectBundle graph)
			throws SanModelException {
		List<MappableObject> ret = new ArrayList<MappableObject>();

		ThinVolume[] thinvolumes = graph.getHighLevelVolBundle().getThinVolume();
		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
		if (volumes != null) {
			for (zaltevo.versioned.symbol.Volume v : volumes) {
				Volume x = SymbolHelperFunctions
						.makeModelVolumeFromSymbolVolume(v, graph);
				VolumeType volType = x.getVolumeType();
				// Concat and free repository volumes are never reported, whatever their
				// controllers.
				if (!volType.equals(VolumeType.concatVolume)
						&& !volType.equals(VolumeType.freeRepositoryVolume)
						&& !x.getPreferedControllerId().equals(
						x.getCurrentControllerId())) {
					ret.add(x);
				}
			}
		}
		if (thinvolumes != null) {
			for (ThinVolume tv : thinvolumes) {
				com.dalritra.devicemgt.model.ThinVolume x = SymbolHelperFunctions
						.makeModelThinVolumeFromSymbolThinVolume(tv, graph);
				if (!x.getPreferedControllerId().equals(x.getCurrentControllerId())) {
					ret.add(x);
				}
			}
		}

		return ret;
	}

	/**
	 * Get a list of thin volumes in a pool
	 *
	 * @param graph The graph to get the thin volumes from
	 * @param pool  The pool to enumerate the thin volumes of
	 * @return A list of thin volumes
	 * @throws SanModelException
	 */
	public static List<com.dalritra.devicemgt.model.ThinVolume> getThinVolumes(
			ObjectBundle graph, StoragePool pool) throws SanModelException {
		String poolId = pool.getId();
		List<com.dalritra.devicemgt.model.ThinVolume> ret = new ArrayList<com.dalritra.devicemgt.model.ThinVolume>();
		// Only dynamic disk pools have thin volumes here. Other pools get an empty list without
		// reading the bundle.
		if (!pool.isDynamicDiskPool()) {
			return ret;
		}

		ThinVolume[] thinvolumes = graph.getHighLevelVolBundle().getThinVolume();
		zaltevo.versioned.symbol.Volume volumes[] = graph.getVolume();
		ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();

		// A thin volume belongs to the pool when its repository concat volume has a member volume
		// stored in that pool. Only the first matching concat member is looked at.
		for (ThinVolume tv : thinvolumes) {
			byte[] concatVolRef = tv.getRepositoryRef().getRefToken();

			byte[] repVolRef = null;
			for (ConcatVolumeMember cv : concatVolMember) {
				if (Arrays.equals(concatVolRef, cv.getConcatVolRef().getRefToken())) {
					repVolRef = cv.getStorageVolumeRef().getRefToken();
					break;
				}
			}
			if (repVolRef != null) {
				for (zaltevo.versioned.symbol.Volume v : volumes) {
					String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
					byte[] volId = v.getVolumeRef().getRefToken();
					if ((Arrays.equals(volId, repVolRef)) && poolId.equals(volGroupId)) {
						com.dalritra.devicemgt.model.ThinVolume x = SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(tv, graph);
						ret.add(x);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Given a thin volume, this method  returns the volume object that holds its repository
	 *
	 * @param graph  The graph to get the volume from
	 * @param thinVol  The ID of this thin volume's repository is used to identify the repository
	 * @return A StorageVolume, or null if none was found
	 * @throws SanModelException
	 */
	public static Volume getRepoVolumeOfThinVol(ObjectBundle graph, com.dalritra.devicemgt.model.ThinVolume thinVol)
			throws SanModelException {
		zaltevo.versioned.symbol.Volume volumes[] = graph.getVolume();
		ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();
		// The model keeps the concat repository id as hex, so it is turned back into bytes to
		// compare with tokens.
		byte[] concatVolRef = ByteUtils.hexStringToByteArray(thinVol.getConcatRepVol());
		byte[] repVolRef = null;
		for (ConcatVolumeMember cv : concatVolMember) {
			if (Arrays.equals(concatVolRef, cv.getConcatVolRef().getRefToken())) {
				repVolRef = cv.getStorageVolumeRef().getRefToken();
				break;
			}
		}
		// A concat volume with no member gives null.
		if (repVolRef == null) {
			return null;
		}

		for (zaltevo.versioned.symbol.Volume v : volumes) {
			byte[] volId = v.getVolumeRef().getRefToken();
			if (Arrays.equals(volId, repVolRef)) {
				return SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
			}
		}

		return null;
	}

	/**
	 * Raid value 7 gives a DiskPool whose space is the used plus free capacity. Other levels get
	 * RAID space computed from the member drives.
	 */
	public static StoragePool makeStoragePool(VolumeGroup g, ObjectBundle graph) {
		StoragePool p;
		RAIDLevel symbolRaid = g.getRaidLevel();
		RaidLevel rl = EnumConverters.convert(symbolRaid);
		/*
		 * First we must test for DDP this is special.
		 */
		if (g.getRaidLevel().getValue() == 7) {
			p = new DiskPool();
			p.setTotalRaidedSpace(calcDPUsableSpace(graph, g));
		} else {
			p = new StoragePool();
			p.setTotalRaidedSpace(calcVGRaidedSpace(rl, graph, g));
		}
		String id = ByteUtils.getHexString(g.getVolumeGroupRef()
				.getRefToken());
		p.setId(id);
		String poolName = UnicodeTranslator.getString(g.getLabel().getValue());
		p.setName(poolName);
		p.setRaidLevel(rl);
		VolumeGroupState symbolState = g.getState();
		com.dalritra.devicemgt.model.VolumeGroupState status;
		boolean offline = g.getOffline();
		//If the volume group is not offline, everything is normal. Otherwise we have to
		//translate a little.
		if (!offline) {
			status = EnumConverters.convert(symbolState);
			/*
			 * If the first volume of the volume group is degraded or failed,
			 * report that status for the volume group.
			 */
			zaltevo.versioned.symbol.Volume vToUse = null;
			VolumeStatus vs;
			// Only the first volume of the group in bundle order is consulted. Status 2 turns the
			// state into degraded and 3 into failed. Other values keep the converted group state.
			for (zaltevo.versioned.symbol.Volume v : graph.getVolume()) {
				if (Arrays.equals(g.getVolumeGroupRef().getRefToken(),
						v.getVolumeGroupRef().getRefToken())) {
					vToUse = v;
					break;
				}
			}
			if (vToUse != null) {
				vs = vToUse.getStatus();
				switch (vs.getValue()) {
					case 2:
						status = com.dalritra.devicemgt.model.VolumeGroupState.degraded;
						break;
					case 3:
						status = com.dalritra.devicemgt.model.VolumeGroupState.failed;
						break;
					default:
						break;
				}


			}
			//If the volume group is offline, states 1, 2 and 3 are converted as they are;
			//any other state is reported as offline.
		} else {
			// States 1, 2 and 3 keep their converted value when offline; every other state becomes
			// offline.
			if (symbolState.getValue() == 2
					|| symbolState.getValue() == 1
					|| symbolState.getValue() == 3) {
				status = EnumConverters.convert(symbolState);
			} else {
				status = com.dalritra.devicemgt.model.VolumeGroupState.offline;
			}
		}

		p.setState(status);
		p.setSecurityType(EnumConverters.convert(g.getSecurityType()));
		p.setUsedSpace(calcUsedSpace(graph, g));
		//Set FDE enabled and capable.
		int secVal = g.getSecurityType().getValue();
		switch (secVal) {
			case 2:
				p.setFdeCapable(true);
				p.setFdeEnabled(false);
				break;
			case 3:
				p.setFdeCapable(true);
				p.setFdeEnabled(true);
				break;
			default:
				p.setFdeCapable(false);
				p.setFdeEnabled(false);
				break;
		}

		String wwn = ByteUtils.getWwnString(g.getWorldWideName());
		p.setWwn(wwn);

		ProtectionInformationCapabilities pic = g.getProtectionInformationCapabilities();
		boolean cap = pic.getProtectionInformationCapable();
		p.setDataAssuranceCapable(cap);

		p.setSequenceNum(g.getSequenceNum());
		int numVols = 0;

		// The finally block sets the count on both paths, so after a SanModelException the pool is
		// still returned with the volumes counted so far. Concat and free repository volumes are
		// not counted; thin volumes are added.
		try {
			List<Volume> volumes = getVolumes(graph, p);
			for (Volume v : volumes) {
				VolumeType vtype = v.getVolumeType();
				if (vtype != VolumeType.freeRepositoryVolume
						&& vtype != VolumeType.concatVolume) {
					numVols++;
				}
			}
			numVols += getThinVolumes(graph, p).size();
		} catch (SanModelException e) {
			//if we can't get the number of volumes; return now with the count gathered so far
			return p;
		} finally {
			p.setNumberOfVolumes(numVols);
		}

		return p;
	}

	/**
	 * Counts the non-hot-spare drives currently in the group and finds their smallest usable
	 * capacity. With no such drives, the count 0 and Long.MAX_VALUE are passed on as they are.
	 */
	private static long calcVGRaidedSpace(RaidLevel rl, ObjectBundle graph, VolumeGroup group) {
		Drive[] drives = graph.getDrive();
		int driveCount = 0;
		long minDriveSize = Long.MAX_VALUE;
		Drive d;
		for (int i = 0; i < drives.length; i++) {
			d = drives[i];
			VolumeGroupRef driveVGRef = d.getCurrentVolumeGroupRef();
			if (driveVGRef != null) {
				if (Arrays.equals(driveVGRef.getRefToken(), group.getVolumeGroupRef().getRefToken()) && (!d.getHotSpare())) {
					driveCount++;
					/*
					 * get size of smallest drive in Volume Group
					 */
					minDriveSize = (d.getUsableCapacity() < minDriveSize) ? d.getUsableCapacity() : minDriveSize;
				}

			}
		}

		/*
		 * Finally use number of Disks and minimum disk size to determine the total RAIDed space available.
		 */
		long ret = MiscUtils.calcRaidSpace(rl, driveCount, minDriveSize);

		return ret;
	}

	/**
	 * Usable space is the used space, rounded to the allocation granularity, plus the raw capacity
	 * of the group's free extents.
	 */
	private static long calcDPUsableSpace(ObjectBundle graph, VolumeGroup group) {
		long capacity = calcUsedSpace(graph, group);

		byte[] groupRef = group.getVolumeGroupRef().getRefToken();

		for (zaltevo.versioned.symbol.FreeExtent fe : graph.getFreeExtent()) {
			if (Arrays.equals(groupRef, fe.getVolumeGroupRef().getRefToken())) {
				capacity += fe.getRawCapacity();
			}
		}
		return capacity;
	}

	private static long calcUsedSpace(ObjectBundle graph, VolumeGroup group) {

		long ret = 0;
		long volumeCapacity;
		long modCapacity;

		VolumeGroupRef vgref;
		zaltevo.versioned.symbol.Volume v;

		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();

		long allocGranularity = 0;
		// Only raid value 7 reads a granularity. Every other level keeps 0, which leaves
		// capacities unrounded.
		if (group.getRaidLevel().getValue() == 7) {
			allocGranularity = group.getVolumeGroupData().getDiskPoolData().getAllocGranularity();
		}

		for (int i = 0; i < volumes.length; i++) {
			v = volumes[i];
			vgref = v.getVolumeGroupRef();
			if (vgref != null) {
				if (Arrays.equals(vgref.getRefToken(), group.getVolumeGroupRef()
						.getRefToken())) {
					volumeCapacity = v.getCapacity();
					// round the capacity up to the allocation granularity
					if (allocGranularity != 0) {
						// Rounds up to the next multiple: with granularity 4, a capacity of 10 has
						// remainder 2 and becomes 12.
						modCapacity = (volumeCapacity % allocGranularity);
						if (modCapacity != 0) {
							volumeCapacity += (allocGranularity - modCapacity);
						}
					}
					ret += volumeCapacity;
				}

			}
		}
		return ret;
	}

	/**
	 * Determine the state of compliance for all currently enabled features
	 * on the storage array.
	 *
	 * @return true if compliant, false otherwise.
	 */
	public static boolean isArrayCompliant(ObjectBundle graph) {
		// One feature that is not compliant or over its limits makes the array non-compliant. An
		// empty feature list gives true.
		PremiumFeature[] list = graph.getSa().getPremiumFeatures();
		boolean compliant = true;
		for (PremiumFeature f : list) {
			if (!f.getIsCompliant() || !f.getIsWithinLimits()) {
				compliant = false;
				break;
			}
		}

		return compliant;
	}

	/**
	 * Get a valid repositoryname based on the existing names of volumes. The name will be of the format repos_nnnn
	 *
	 * @param bundle ObjectBundle to find existing volume names
	 * @return a volume name that does not exist
	 * @throws SanModelException
	 */
	public static String getNewRepositoryName(ObjectBundle bundle)
			throws SanModelException {
		// Tries repos_0000 to repos_9999 in order and returns the first name that no volume label
		// equals exactly. The comparison is case-sensitive.
		String nameprefix = "repos_";
		String suffix;
		Integer i = 0;
		String ret = null;

		zaltevo.versioned.symbol.Volume[] volumes = bundle.getVolume();
		String symbolVolName;

		while (i < 10000 && ret == null) {
			suffix = i.toString();
			while (suffix.length() < 4) {
				// Pads to four digits, so 7 becomes 0007.
				suffix = "0" + suffix;
			}
			String repoName = nameprefix + suffix;

			if (volumes.length == 0) {
				ret = repoName;
			}
			for (zaltevo.versioned.symbol.Volume v : volumes) {
				symbolVolName = UnicodeTranslator.getString(v.getLabel().getValue());
				if (symbolVolName.equals(repoName)) {
					// A matching label clears any candidate set by earlier volumes, so a name
					// survives only when no label equals it.
					ret = null;
					break;
				} else if (ret == null) {
					ret = repoName;
				}
			}
			i++;
		}

		// All 10000 names are taken.
		if (ret == null) {
			MsgInfo msgInfo = new MsgInfo(
					EnumeratedMsgTag.FailedToCreateRepositoryName);
			throw SanModelExceptionFactory.create(msgInfo);
		} else {
			return ret;
		}
	}

	/**
	 * The name is lowercased first, so REPOS_0012 is accepted. matches needs the whole string to
	 * fit the pattern. A null name throws NullPointerException.
	 */
	public static boolean isValidRepositoryName(String name) {
		return name.toLowerCase().matches(REPOS_REGEX);
	}

	private static final String REPOS_PREFIX = "repos_";
	private static final int REPOS_DIGITS_COUNT = 4;

	/**
	 * repos_ followed by exactly four digits, the format getNewRepositoryName produces.
	 */
	private static final String REPOS_REGEX = REPOS_PREFIX + "[0-9]{"
			+ REPOS_DIGITS_COUNT + "}";
}
