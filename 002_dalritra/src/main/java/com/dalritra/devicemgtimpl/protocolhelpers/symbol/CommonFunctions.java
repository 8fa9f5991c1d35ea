/*
 * Builds device-management model objects (drives, hot spares, free extents, storage pools, volumes
 * and LUN mappings) from one SYMbol ObjectBundle snapshot. It links records across the bundle by
 * comparing ref tokens, either as hex strings from ByteUtils or byte for byte with Arrays.equals.
 * makeStoragePool does most of the assembling: getPools calls it once per volume group, and it
 * draws on EnumConverters, the volumes of the group and the two private space calculators. The
 * sort helpers and getDrivePieceOrder reorder lists built by the getters, and getDrivePieceOrder
 * needs the same graph the drives came from because it looks each drive up again by id. Every
 * method is static and keeps no state between calls.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.MiscUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeSecurityType;

import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.ProtectionInformationCapabilities;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.StoragePoolBundle;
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

public class CommonFunctions {

	/**
	 * Unfiltered form: a null filter keeps every drive whose type is known.
	 */
	public static List<DiskDrive> getDrives(ObjectBundle graph) throws SanModelException {
		return (getDrives(graph, null));
	}


	/**
	 * Converts each SYMbol drive to a DiskDrive and keeps it only if its drive type is not
	 * unknown. With a non-null filter the drive must also belong right now to the volume group
	 * whose ref token equals the filter bytes, so a drive with no current group ref is dropped.
	 */
	public static List<DiskDrive> getDrives(ObjectBundle graph, byte[] volGroupRefFilter) throws SanModelException {
		Drive[] drives = graph.getDrive();
		Tray[] trays = graph.getTray();
		Drawer[] drawers = graph.getComponentBundle().getDrawer();

		List<DiskDrive> ret = new ArrayList<DiskDrive>();

		for (Drive d : drives){

			DiskDrive driveObj = SymbolHelperFunctions.makeModelDiskFromSymDisk(graph, d, trays, drawers);

			if (driveObj.getDriveType() != DriveType.unknown){
				if (volGroupRefFilter == null){
					ret.add(driveObj);
				} else {
					VolumeGroupRef currentVolumeGroupRef = d.getCurrentVolumeGroupRef();
					// Arrays.equals compares the token contents, not array identity, so a fresh
					// copy of the same ref still matches.
					if (currentVolumeGroupRef != null && Arrays.equals(volGroupRefFilter, currentVolumeGroupRef.getRefToken())){
						ret.add(driveObj);
					}
				}
			}

		}

		return ret;
	}


	/**
	 * Built on the unfiltered getDrives, so a drive of unknown type is never returned here even if
	 * it is flagged as a hot spare.
	 */
	public static List<DiskDrive> getHotSpareDrives(ObjectBundle graph) throws SanModelException {
		List<DiskDrive> hotspares = new ArrayList<DiskDrive>();

		List<DiskDrive> allDrives = getDrives(graph);
		for (DiskDrive drive : allDrives){
			if (drive.isHotSpare()){
				hotspares.add(drive);
			}
		}

		return hotspares;
	}

	/**
	 * Matches each extent to the pool by comparing the hex form of its volume group ref with
	 * pool.getId(), so pool ids must use the same hex format ByteUtils produces. Each result
	 * carries its raw capacity and the pool id.
	 */
	public static List<FreeExtent> getFreeExtents(ObjectBundle graph, StoragePool pool) throws SanModelException {

		List<FreeExtent> ret = new ArrayList<FreeExtent>(); 

		zaltevo.versioned.symbol.FreeExtent[] freeExtent = graph.getFreeExtent();
		for (zaltevo.versioned.symbol.FreeExtent x : freeExtent){
			String id = ByteUtils.getHexString(x.getFreeExtentRef().getRefToken() );
			String poolid = ByteUtils.getHexString(x.getVolumeGroupRef().getRefToken());

			if (pool.getId().equals(poolid)){
				FreeExtent fe = new FreeExtent(id, x.getRawCapacity());
				fe.setPoolId(poolid);
				ret.add(fe);
			}
		}


		return ret;
	}



	/**
	 * Returns the list of storage pools found in the graph
	 */
	public static List<StoragePool> getPools(ObjectBundle graph) {

		VolumeGroup[] groups = graph.getVolumeGroup();

		List<StoragePool> ret = new ArrayList<StoragePool>(); 

		for (VolumeGroup g : groups){
			StoragePool p = makeStoragePool(g, graph);
			ret.add(p);
		}

		return ret;
	}


	public static List<LunMapping> getLunMappings(ObjectBundle graph) throws SanModelException {

		List<LunMapping> mappings = new ArrayList<LunMapping>();

		StoragePoolBundle stb = graph.getStoragePoolBundle();
		for (LUNMapping lm : stb.getLunMapping()){

			LunMapping map = SymbolHelperFunctions.mkLunMappingOb(graph, lm);
			mappings.add(map);

		}

		return mappings;
	}


	/**
	 * Returns at most one mapping per given object, in the order of the volumes list. All mappings
	 * are first grouped by the hex id of their volume ref, then the first mapping recorded for
	 * each object id is taken, and objects with no mapping are skipped. Example: a volume mapped
	 * to two hosts contributes only the mapping that came first in the bundle.
	 */
	public static List<LunMapping> getLunMappings(ObjectBundle graph, List<? extends MappableObject> volumes) throws SanModelException {

		List<LunMapping> mappings = new ArrayList<LunMapping>();

		StoragePoolBundle stb = graph.getStoragePoolBundle();

		Map<String, List<LunMapping>> mapOfMappings = new HashMap<String, List<LunMapping>>();

		for (LUNMapping lm : stb.getLunMapping()){
			LunMapping map = SymbolHelperFunctions.mkLunMappingOb(graph, lm);

			String volId = ByteUtils.getHexString(lm.getVolumeRef().getRefToken());
			List<LunMapping> list = mapOfMappings.get(volId);
			if (list == null){
				list = new ArrayList<LunMapping>();
				mapOfMappings.put(volId, list);
			}

			list.add(map);
		}

		for (MappableObject volume : volumes){
			String volId = volume.getId();

			List<LunMapping> volMapping = mapOfMappings.get(volId);
			if (volMapping != null){
				mappings.add(volMapping.get(0));
			}
		}

		return mappings;
	}

	/**
	 * Sorts the storage pools into ascending order of their sequence numbers
	 */
	public static List<StoragePool> sortPoolsIntoAscendingOrder(List<StoragePool> pools) {
		// Insertion sort into a new list, leaving the input unchanged. Each pool goes in front of
		// the first pool with a strictly greater sequence number, so equal numbers keep their
		// input order. Example: sequence numbers 3a, 1, 3b, 2 give 1, 2, 3a, 3b.
		List<StoragePool> orderedList = new ArrayList<StoragePool>();
		int numGroups = pools.size();
		if (numGroups > 0){
			orderedList.add( pools.get(0));
			for (int x=1; x < numGroups; x++){
				boolean found = false;
				for (int y=0; y < orderedList.size(); y++){
					StoragePool currentPool = orderedList.get(y);
					if (currentPool.getSequenceNum() > pools.get(x).getSequenceNum()) {
						found = true;
						orderedList.add(y, pools.get(x));
						break;
					}
				}
				if (!found){
					orderedList.add(pools.get(x));
				}
			}
			return orderedList;
		} else {
			return orderedList;
		}
	}


	/**
	 * Sorts the volumes into ascending order of their sector offsets
	 */
	public static List<Volume> sortVolumesIntoAscendingOrder(List<Volume> volumes) {

		// Same stable insertion sort as for pools, keyed on sector offset; a new list is returned,
		// and an empty input gives an empty list.
		int numVolumes = volumes.size();
		boolean found = false;
		List<Volume> orderedVolumes = new ArrayList<Volume>();

		if (numVolumes == 0){
			return orderedVolumes;
		}

		orderedVolumes.add(volumes.get(0));
		for (int x=1; x < numVolumes; x++){

			Volume v = volumes.get(x);

			found = false;
			for (int y=0; y < orderedVolumes.size(); y++){
				Volume current = orderedVolumes.get(y);
				if (current.getSectorOffset() > v.getSectorOffset()){
					found = true;
					orderedVolumes.add(y, v);
					break;
				}
			}
			if (!found){
				orderedVolumes.add(v);
			}
		}


		return orderedVolumes;
	}


	/**
	 * Reorders the given drives by their volume group index, with hot spares and
	 * drives sharing an index appended at the end. The passed list is modified and returned.
	 */
	public static List<DiskDrive> getDrivePieceOrder(ObjectBundle graph, List<DiskDrive> drives 	) {
		// Keys are volume group indexes and they fix the final order, so a second drive claiming
		// an index already taken goes to the spill list instead.
		Map<Integer, DiskDrive> orderedDriveMap = new HashMap<Integer, DiskDrive>();

		int index = 0;
		// Holds hot spares and drives whose index collided; they are appended after the highest
		// index, in the order they were added.
		List<DiskDrive> hotSpares = new ArrayList<DiskDrive>();

		Drive[] symDrives = graph.getDrive();
		Drive symDrive = null;
		for (int i = 0; i < drives.size(); i++){
			DiskDrive drive = drives.get(i);
			// Finds the SYMbol record for this drive by comparing its id with the hex form of each
			// drive ref.
			for (Drive symbolDrive : symDrives){
				String driveId = drive.getId();
				String symDriveRef = ByteUtils.getHexString(symbolDrive.getDriveRef().getRefToken());
				if (driveId.equals(symDriveRef)){
					symDrive = symbolDrive;
					break;
				}
			}
			index = symDrive.getVolumeGroupIndex();

			// Drives with a negative index are put neither in the map nor in the spill list, so
			// they drop out of the returned list.
			if (index >= 0){
				//This means that the index is valid

				if(orderedDriveMap.containsKey(index)){
					hotSpares.add(drive);
				} else if (!drive.isHotSpare()){
					// A drive that is not a hot spare and has a free index takes that slot.
					orderedDriveMap.put(index, drive);
				} else{
					hotSpares.add(drive);
					//This means it is a a hot spare.  We only have to look out for them if they are indeed a hotspare.
					if (symDrive.getSparedForDriveRef() != null){

						//If there is a drive ref it means that we will have to see if the drive ref that the spare is replacing is part of a volumegroupref
						//or not.  If it is then we don't place if it not part of a volume group the place it in the list if it isn't placed in the list already.
						for (Drive symbolDrive : symDrives){
							String symDriveId = ByteUtils.getHexString(symbolDrive.getDriveRef().getRefToken());
							String sparedDriveRef = ByteUtils.getHexString(symDrive.getSparedForDriveRef().getRefToken());
							if (symDriveId.equals(sparedDriveRef)){
								//We have found the drive we are trying to spare so now we try to determine what this drive is part of at the moment to determine whether we need to 
								// place this drive into the list or not
								if (symbolDrive.getVolumeGroupIndex() < 0){
									//The drive associated with this spared drive is not part of a volume group as well
									if (!hotSpares.contains(drive)){
										hotSpares.add(drive);
									}
								}
								break;
							}
						}

					} //symDrive.getSparedForDriveRef()


				}  //Hot Spare
			}
		}


		//Finally we take all of the spare hot spare drives 
		int nextKey = 0;
		// The first spill key is one past the largest index present, or 0 if the map is empty.
		// Example: indexes 0, 1 and 4 give 5, so two spill drives land at keys 5 and 6.
		for (Integer key : orderedDriveMap.keySet()){
			if (key >= nextKey){
				nextKey = key + 1;
			}
		}
		for (int i=0; i < hotSpares.size(); i++){
			orderedDriveMap.put(nextKey++, hotSpares.get(i));
		}
		
		
		// The TreeSet sorts the keys in ascending order, since HashMap iteration order is not
		// fixed. The caller's list is cleared and refilled in place, so anyone holding that list
		// sees the new order.
		TreeSet<Integer> mapKeys = new TreeSet<Integer>(orderedDriveMap.keySet());
		drives.clear();
		for (Integer key : mapKeys){
			drives.add(orderedDriveMap.get(key));
		}
		
		

		return drives;
	}



	/**
	 * Selects the volumes whose volume group ref, in hex, equals the pool id, converting each one
	 * with SymbolHelperFunctions.
	 */
	public static List<Volume> getVolumes(ObjectBundle graph, StoragePool pool) throws SanModelException {

		String poolId = pool.getId();

		List<Volume> ret = new ArrayList<Volume>(); 

		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();

		for (zaltevo.versioned.symbol.Volume v : volumes){

			String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());

			if (poolId.equals(volGroupId)){
				Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
				ret.add(x);
			}
		}

		return ret;
	}

	/**
	 * Fills a pool from one volume group. The id is the hex ref token and the name comes from the
	 * label. State, security type, raided and used space, FDE flags, data assurance flag and
	 * sequence number come from the group and from the rest of the graph.
	 */
	public static StoragePool makeStoragePool(VolumeGroup g, ObjectBundle graph) {

		StoragePool p = new StoragePool();

		String id = ByteUtils.getHexString(g.getVolumeGroupRef().getRefToken());
		p.setId(id);

		String name2 = UnicodeTranslator.getString(g.getLabel().getValue());
		p.setName(name2);

		RAIDLevel symbolRaid = g.getRaidLevel(); 


		RaidLevel rl = EnumConverters.convert(symbolRaid);
		p.setRaidLevel(rl);

		com.dalritra.devicemgt.model.VolumeGroupState status;
		VolumeGroupState symbolState = g.getState(); 
		boolean offline = g.getOffline();
		// An online group starts from its converted group state, which the status of the first
		// volume found in the group can then override.
		if (offline == false){
			status = EnumConverters.convert(symbolState);

			zaltevo.versioned.symbol.Volume vToUse = null;
			for (zaltevo.versioned.symbol.Volume v : graph.getVolume()){
				if (Arrays.equals(g.getVolumeGroupRef().getRefToken(),  v.getVolumeGroupRef().getRefToken())){
					vToUse = v;
					break;
				}
			}

			if (vToUse != null){
				VolumeStatus vs = vToUse.getStatus();
				// Volume status 2 forces degraded and 3 forces failed; any other value keeps the
				// state derived from the group.
				switch(vs.getValue()){
				case 2 :
					status = com.dalritra.devicemgt.model.VolumeGroupState.degraded;
					break;
				case 3 :
					status = com.dalritra.devicemgt.model.VolumeGroupState.failed;
					break;
				}
			}



		} else {
			// For an offline group, state values 1, 2 and 3 are still converted (to contingent,
			// exported and forced); every other value reports offline.
			if (symbolState.getValue() == 2 ||
					symbolState.getValue() == 1 ||
					symbolState.getValue() == 3){
				status = EnumConverters.convert(symbolState);
			} else {
				status = com.dalritra.devicemgt.model.VolumeGroupState.offline;
			}

		}


		p.setState(status);

		VolumeSecurityType volumeSecurityType = EnumConverters.convert(g.getSecurityType());
		p.setSecurityType(volumeSecurityType);
		
		// Uses the converted RAID level, so a level with no case in EnumConverters reaches
		// MiscUtils as unknown.
		long l = calcVGRaidedSpace(rl, graph, g);

		p.setTotalRaidedSpace(l);


		l = calcUsedSpace(graph, g);
		p.setUsedSpace(l);
		
		int secVal = g.getSecurityType().getValue();
		// Security value 2 means FDE capable but not enabled, and 3 means capable and enabled,
		// matching the capable and enabled cases in EnumConverters. Every other value clears both
		// flags.
		switch (secVal){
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

		ProtectionInformationCapabilities pic = g.getProtectionInformationCapabilities();
		p.setDataAssuranceCapable(pic.getProtectionInformationCapable());

		p.setSequenceNum(g.getSequenceNum());
		return p;
	}




	/**
	 * Counts the drives in the group that are not hot spares and tracks the smallest usable
	 * capacity among them, then passes both to MiscUtils.calcRaidSpace. With no matching drive the
	 * count is 0 and the minimum stays Long.MAX_VALUE, and both are passed on unchanged.
	 */
	private static long calcVGRaidedSpace(RaidLevel rl,
			ObjectBundle graph, VolumeGroup group) {
		Drive[] drives = graph.getDrive();
		int driveCount = 0;

		long minDriveSize = Long.MAX_VALUE;


		for (int i=0; i < drives.length; i++){
			Drive d = drives[i];
			VolumeGroupRef driveVGRef = d.getCurrentVolumeGroupRef();
			if (driveVGRef != null && 
					Arrays.equals(driveVGRef.getRefToken(), group.getVolumeGroupRef().getRefToken()) &&
					!d.getHotSpare()){
				driveCount++;
				minDriveSize = d.getUsableCapacity() < minDriveSize ? d.getUsableCapacity() : minDriveSize;
			}
		}

		long ret = MiscUtils.calcRaidSpace(rl, driveCount, minDriveSize);
		return ret;
	}


	/**
	 * Sums the capacity of each volume whose group ref matches; volumes with no group ref are
	 * skipped. Example: volumes of 100 and 250 in the group give 350.
	 */
	private static long calcUsedSpace(ObjectBundle graph,
			VolumeGroup group) {
		long ret= 0;

		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
		for (int i=0; i < volumes.length; i++){
			zaltevo.versioned.symbol.Volume v = volumes[i];
			VolumeGroupRef vgref = v.getVolumeGroupRef();
			if (vgref != null && Arrays.equals(vgref.getRefToken(), group.getVolumeGroupRef().getRefToken())){
				ret += v.getCapacity();
			}
		}


		return ret;
	}

	/**
	 * Returns true if array is determined to be compliant
	 */
	public static boolean isArrayCompliant(ObjectBundle graph) {

		// The array counts as compliant only when every premium feature is both compliant and
		// within limits. The loop stops at the first failure, and an empty feature list gives
		// true.
		PremiumFeature[] list = graph.getSa().getPremiumFeatures();

		boolean compliant = true;

		for (PremiumFeature f : list){
			if (f.getIsCompliant() == false || f.getIsWithinLimits() == false){
				compliant = false;
				break;
			}
		}

		return compliant;

	}

}
