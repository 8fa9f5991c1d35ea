/*
 * Manages storage pools, volumes, thin volumes and volume ownership on a legacy storage array.
 * Reads are answered from the cached ObjectBundle held by obCache, converted into model objects.
 * Writes go to the array through SymbolHelperFunctions or FTSymbolCall. Each mutating method then
 * calls device.requestAndWaitForUpdate so the cache holds the result before the method returns.
 * Pools and volumes are identified by the hex string of their ref token, and ByteUtils converts
 * between that string and the ref bytes in both directions. generateEvents compares two bundles
 * and yields change events for volumes, pools and thin volumes.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.VolumeManagmentService2;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnknownSanObjectException;
import com.dalritra.devicemgt.model.AccessVolume;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPool;
import com.dalritra.devicemgt.model.DiskPoolCandidate;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.ThinVolume;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.ThinVolumeCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolumeCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolumeGroupCompare;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.CacheBackupDevice;
import zaltevo.versioned.symbol.ConcatVolumeCandidate;
import zaltevo.versioned.symbol.ConcatVolumeCandidateType;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MetadataVolType;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.ProtectionType;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.ThinVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ThinVolumeRepositoryExpansionPolicy;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeMediaScanParams;
import zaltevo.versioned.symbol.VolumeRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implements VolumeManagmentService2 for one LegacyStorageDevice. Every query reads whatever
 * bundle obCache holds at the time of the call, unless the caller asks for a refresh first.
 */
public class VolumeService implements VolumeManagmentService2 
{
	/**
	 * Taken from the device's blockingClientFactory and passed to every SymbolHelperFunctions and
	 * FTSymbolCall this class creates.
	 */
	SymClientFactory client;
	Logger debugLog;
	/**
	 * Supplies the current ObjectBundle and the password set on helpers before write calls.
	 */
	ObjectBundleCache2 obCache;
	
	LegacyStorageDevice device;
	/**
	 * Passed to CommonFunctions.getStoragePools in every pool lookup, so pool listings and the
	 * duplicate-name check use the same set of pools.
	 */
	boolean includeCrushPools = true;

	public VolumeService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debug) 
	{
		client = device.blockingClientFactory;
		this.device = device;
		this.debugLog = debug;
		this.obCache = obCache;
	}

	@Override
	public void addPool(String name, RaidLevel rl, List<DiskDrive> drives)
			throws SanModelException
	{
		// RaidLevel.pool is routed to addDynamicDiskPool with a warning threshold of 50 and a
		// critical threshold of 85. Any other level builds a volume group.
		if (rl == RaidLevel.pool)
		{
			addDynamicDiskPool(name, drives, 50, 85);
		}
		else  
		{
			SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
			funcs.setPasswordToUse(obCache.getPassword());
			
			VolumeGroupCandidate cand = null;
			// Throws before anything is sent to the array if the name is already taken.
			cand = getPoolCandidate(name, rl, drives);
			funcs.createVolumeGroup(cand);
			
			//
			// now we need to wait for the cache to sync up
			device.requestAndWaitForUpdate();
		}
	}

	/**
	 * Builds the creation candidate and rejects duplicate names. The name comparison is exact and
	 * case-sensitive, because compareTo must return 0.
	 */
	private VolumeGroupCandidate getPoolCandidate(String name, RaidLevel raidLevel, List<DiskDrive> drives) throws SanModelException 
	{
		ObjectBundle ob = obCache.getObjectBundle();

		List<StoragePool> pools = CommonFunctions.getStoragePools(ob, includeCrushPools);
		
		for (StoragePool sp : pools)
		{
			if (sp.getName().compareTo(name) == 0)
			{
				MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateStoragePoolName, name);
				throw SanModelExceptionFactory.create(msgInfo);
			}
		}

		VolumeGroupCandidate cand = null;
		// RaidLevel.pool yields a DiskPoolCandidate with no RAID level set. addDynamicDiskPool
		// depends on this when it casts the result.
		if (raidLevel == RaidLevel.pool) 
		{
			cand = new DiskPoolCandidate();
		}
		else
		{
			cand = new VolumeGroupCandidate();
			cand.setRaid(raidLevel);
		}
		cand.setName(name);
		cand.setDrives(drives);
		return cand;
	}

	/**
	 * Creates a volume of the given size in an existing pool. The pool must already be in the
	 * cache, the array must offer a candidate from the pool's free extents, and then the creation
	 * descriptor is filled and submitted.
	 */
	@Override
	public void addVolume(final String poolId, String name, final long size, int segmentSize)
			throws SanModelException 
	{
		final SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);

		// need to look up pool candidate
		ObjectBundle bundle = obCache.getObjectBundle();
		List<StoragePool> pools = getPools();
		StoragePool poolToUse = null;
		for (StoragePool p : pools)
		{
			if (p.getId().equals(poolId))
			{
				poolToUse = p;
				break;
			}
		}
		// An id absent from the cached pool list fails here with UnknownSanObjectException, before
		// any call to the array.
		if (poolToUse == null)
		{
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToFindPool, poolId);
			throw SanModelExceptionFactory.create(UnknownSanObjectException.class, msgInfo);
		}
		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();
		
		// The candidate lookup needs the FTSymbolCall's own client (ftclient). The pool id is
		// turned back into ref bytes, the reverse of the hex string used as the id.
		FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client)
		{
			@Override
			public VolumeCandidate doWork() throws Exception 
			{
				funcs.setPasswordToUse(obCache.getPassword());
				VolumeGroupRef vgRef = new VolumeGroupRef();
				vgRef.setRefToken(ByteUtils.hexStringToByteArray(poolId));
				VolumeCandidate x = funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, size);
				return x;
			}
		};
		VolumeCandidate vCand = fetchCandCall.doWriteCall();
		// A null candidate means no free extent in the pool could hold the requested size. The
		// size is put into the message as a decimal string.
		if (vCand == null)
		{
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToCreateVolume2, name, poolToUse.getName(), "" + size);
			throw SanModelExceptionFactory.create(msgInfo);
		}

		Controller[] controllers = bundle.getController();
		// get first active controller
		int i;
		// Stops at the first controller whose active flag is set. That controller becomes the
		// volume's manager.
		for (i = 0; i < controllers.length; i++)
		{
			if (controllers[i].getActive() == true)
			{
				break;
			}
		}
		vcd.setManager(controllers[i].getControllerRef());

		vcd.setCandidate(vCand);
		vcd.setCapacity(size);

		boolean mapping = this.isMappingEnabled(bundle);
		// The value from isMappingEnabled is passed to setNoMapping as it stands.
		vcd.setNoMapping(mapping);

		vcd.setReadAhead(0);
		// segmentSize is multiplied by 1024, so a caller passing 128 sends 131072.
		vcd.setSegmentSize(segmentSize * 1024);
		vcd.setWriteZeros(false);
		vcd.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
		vcd.setVolumeGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(poolToUse.getName()));
		
		funcs.createVolume(obCache.getPassword(), vcd, name);
		// Refreshes the cache so that getVolumes sees the new volume as soon as this method
		// returns.
		device.requestAndWaitForUpdate();
	}
	
	/**
	 * Creates a metadata volume in the given pool. It follows the same lookup and candidate steps
	 * as addVolume, with a fixed candidate size of 1024 and no manager or capacity set on the
	 * descriptor.
	 */
	@Override
	public void addMetaVolume(final String poolId, String name) throws SanModelException
	{
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		
		// need to look up pool candidate
		List<StoragePool> pools = getPools();
		StoragePool poolToUse = null;
		for (StoragePool p : pools)
		{
			if (p.getId().equals(poolId))
			{
				poolToUse = p;
				break;
			}
		}
		if (poolToUse == null)
		{
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToFindPool, poolId);
			throw SanModelExceptionFactory.create(UnknownSanObjectException.class, msgInfo);
		}
		// Holds the same instance as funcs in a final local so the anonymous class can capture it.
		final SymbolHelperFunctions fL = funcs;

		MetadataVolCreationDescriptor vcd = new MetadataVolCreationDescriptor();
		
		FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client)
		{
			@Override
			public VolumeCandidate doWork() throws Exception 
			{
				fL.setPasswordToUse(obCache.getPassword());
				VolumeGroupRef vgRef = new VolumeGroupRef();
				vgRef.setRefToken(ByteUtils.hexStringToByteArray(poolId));
				VolumeCandidate x = fL.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, 1024L);
				return x;
			}
		};
		VolumeCandidate vCand = fetchCandCall.doWriteCall();
		if (vCand == null)
		{
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToCreateVolume, name, poolId);
			throw SanModelExceptionFactory.create(msgInfo);
		}
		vcd.setCandidate(vCand);
		vcd.setMetadataVolType(new MetadataVolType(1));
		// Both controller labels receive the same text, "Mirror Repository " followed by the
		// caller's name.
		vcd.setCtl0Label(SymbolHelperFunctions.makeUserAssignedLabel("Mirror Repository " + name));
		vcd.setCtl1Label(SymbolHelperFunctions.makeUserAssignedLabel("Mirror Repository " + name));
		vcd.setVolumeGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(poolToUse.getName()));

		funcs.createMetaVolume(obCache.getPassword(), vcd);
		
		device.requestAndWaitForUpdate();
	}

	public List<StoragePool> getPools() throws SanModelException 
	{
		ObjectBundle ob = obCache.getObjectBundle();
		return CommonFunctions.getStoragePools(ob, includeCrushPools);
	}


	/**
	 * When forceCacheUpdate is true, waits for a fresh bundle before listing pools. Otherwise it
	 * lists from the bundle already cached.
	 */
	public List<StoragePool> getPools(boolean forceCacheUpdate) throws SanModelException 
	{
		if (forceCacheUpdate == true)
		{
			requestAndWaitForUpdate();
		}
		ObjectBundle ob = obCache.getObjectBundle();
		return CommonFunctions.getStoragePools(ob, includeCrushPools);
	}
	
	/**
	 * Converts every volume in the cached bundle, whatever pool it belongs to, into a model
	 * Volume.
	 */
	public List<Volume> getVolumes() throws SanModelException 
	{
		List<Volume> ret = new ArrayList<Volume>();
		ObjectBundle graph = obCache.getObjectBundle();

		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
		for (zaltevo.versioned.symbol.Volume v : volumes)
		{
			Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
			ret.add(x);
		}

		return ret;
	}
	
	public List<ThinVolume> getThinVolumes() throws SanModelException 
	{
		List<ThinVolume> ret = new ArrayList<ThinVolume>();
		ObjectBundle graph = obCache.getObjectBundle();

		// The thin-volume array may be null. In that case the method returns an empty list.
		zaltevo.versioned.symbol.ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
		if (volumes == null)
		{
			return ret;
		}
		for (zaltevo.versioned.symbol.ThinVolume v : volumes)
		{
			ThinVolume x = SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(v, graph);
			ret.add(x);
		}
		return ret;
	}

	
	public List<Volume> getVolumes(StoragePool pool) throws SanModelException 
	{
		return getVolumes (pool, false);
	}
	

	/**
	 * Keeps a volume only if the hex string of its volume group ref equals the pool's id. This
	 * works because pool ids are made from the same ref tokens.
	 */
	public List<Volume> getVolumes(StoragePool pool, boolean forceCacheReload) throws SanModelException 
	{
		String poolId = pool.getId();
		
		List<Volume> ret = new ArrayList<Volume>();
		
		if (forceCacheReload == true)
		{
			requestAndWaitForUpdate();
		}
		
		ObjectBundle graph = obCache.getObjectBundle();

		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
		for (zaltevo.versioned.symbol.Volume v : volumes)
		{
			String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
			if (poolId.equals(volGroupId))
			{
				Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
				ret.add(x);
			}
		}
		return ret;
	}
	
	public void removePool(StoragePool pool) throws SanModelException 
	{
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		// A dynamic disk pool is deleted with an explicit list of the ids of its volumes and thin
		// volumes, collected from the cache. Other pools go through deleteVolumeGroupAndAllVolumes
		// with only the pool id.
		if (pool.isDynamicDiskPool() == true)
		{
			List<String> volumeIdList = new ArrayList<String>();
			List<Volume> volumeList =  CommonFunctions.getVolumes(obCache.getObjectBundle(), pool);
			for(Volume vol : volumeList){
				volumeIdList.add(vol.getId());
			}
			List<ThinVolume> thinVolList =  CommonFunctions.getThinVolumes(obCache.getObjectBundle(), pool);
			for(ThinVolume tvol : thinVolList) {
				volumeIdList.add(tvol.getId());
			}
			
			funcs.deleteDiskPool(pool.getId(), volumeIdList);
		}
		else
		{
			funcs.deleteVolumeGroupAndAllVolumes(pool.getId());
		}
		device.requestAndWaitForUpdate();
	}

	public void removeVolume(String volId) throws SanModelException 
	{
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		funcs.deleteVolume(volId, false);
		
		device.requestAndWaitForUpdate();
	}
	
	/**
	 * Deletes a thin volume, then its repository volume, refreshing the cache after each step.
	 */
	public void removeThinVolume(String volId) throws SanModelException
	{
		final SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());

		// The repository id is resolved first, from the bundle that still holds the thin volume.
		// It is null if no repository member is found, and then only the thin volume is deleted.
		String repoVolumeId = getRepoVolumeOfThinVol(volId);
		funcs.deleteAbstractVolume(volId);
		device.requestAndWaitForUpdate();
		if (repoVolumeId != null)
		{
			funcs.deleteVolume(repoVolumeId, false);
			device.requestAndWaitForUpdate();
		}
		device.requestAndWaitForUpdate();
	}
	
	@Override
	public void renamePool(String poolId, String newName)
			throws SanModelException {
		
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		VolumeGroupRef ref = new VolumeGroupRef();
		byte[] refBytes = ByteUtils.hexStringToByteArray(poolId);
		ref.setRefToken(refBytes);
		
		// The cache decides which rename call is used. A DiskPool uses renameDiskPool, and
		// anything else uses renameVolumeGroup, including a pool id missing from the cache.
		StoragePool pool = CommonFunctions.getStoragePool(poolId, obCache.getObjectBundle());
		if(pool != null && pool instanceof DiskPool) {
			funcs.renameDiskPool(ref, newName);
		} else {
			funcs.renameVolumeGroup(ref, newName);
		}
		device.requestAndWaitForUpdate();
	}

	@Override
	public void renameVolume(String volume, String newName)
			throws SanModelException {
		VolumeRef ref = new VolumeRef();
		byte[] refBytes = ByteUtils.hexStringToByteArray(volume);
		ref.setRefToken(refBytes);
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		funcs.renameVolume(ref, newName);
		device.requestAndWaitForUpdate();
	}

	/**
	 * Lists the cached free extents whose volume group ref matches the pool. Each is returned with
	 * its hex id, raw capacity and pool id.
	 */
	public List<FreeExtent> getFreeExtents(StoragePool pool) throws SanModelException 
	{
		List<FreeExtent> ret = new ArrayList<FreeExtent>();

		ObjectBundle graph = obCache.getObjectBundle();

		zaltevo.versioned.symbol.FreeExtent[] freeExtent = graph.getFreeExtent();
		for (zaltevo.versioned.symbol.FreeExtent x : freeExtent)
		{
			// need to convert the free exent ID to a string
			String id = ByteUtils.getHexString(x.getFreeExtentRef().getRefToken());
			String poolid = ByteUtils.getHexString(x.getVolumeGroupRef().getRefToken());
			if (pool.getId().equals(poolid) == true)
			{
				FreeExtent fe = new FreeExtent(id, x.getRawCapacity());
				fe.setPoolId(poolid);
				ret.add(fe);
			}
		}
		return ret;
	}

	/**
	 * Returns an empty list when the storage array has no access volume, otherwise a list of
	 * exactly one.
	 */
	public List<AccessVolume> getAccessVolumes() throws SanModelException 
	{
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.AccessVolume accessVolume = graph.getSa().getAccessVolume();

		List<AccessVolume> ret = new ArrayList<AccessVolume>();
		if (accessVolume != null)
		{
			AccessVolume x = SymbolHelperFunctions.makeModelAccessVolumeFromSymbolAccessVolume(accessVolume, graph);
			ret.add(x);
		}
		return ret;
	}

	/**
	 * Compares oldBundle with newBundle through three generators, one each for volumes, storage
	 * pools and thin volumes. Each generator supplies the key string, the array to read from a
	 * bundle and the conversion to a model object. The events are concatenated with volumes first,
	 * then pools, then thin volumes.
	 */
	List<ModelEvent> generateEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException 
	{
		ModelEventUpdateGenerator<zaltevo.versioned.symbol.Volume> volGen = new ModelEventUpdateGenerator<zaltevo.versioned.symbol.Volume>(
				ManagedObjectType.volume, new VolumeCompare()) 
		{
			@Override
			public String getRefString(zaltevo.versioned.symbol.Volume x) 
			{
				// Objects are matched between the two bundles by the hex string of their volume
				// ref.
				return ByteUtils.getHexString(x.getVolumeRef().getRefToken());
			}

			@Override
			public zaltevo.versioned.symbol.Volume[] getArrayOfOb(ObjectBundle graph) 
			{
				return graph.getVolume();
			}

			@Override
			public ManagedObject makeManagedObject(zaltevo.versioned.symbol.Volume symOb, ObjectBundle bundle) throws SanModelException 
			{
				Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(symOb, bundle);
				return x;
			}
		};

		ModelEventUpdateGenerator<VolumeGroup> vgGen = new ModelEventUpdateGenerator<VolumeGroup>(ManagedObjectType.storagepool, new VolumeGroupCompare()) 
		{
			@Override
			public String getRefString(VolumeGroup x) 
			{
				return ByteUtils.getHexString(x.getVolumeGroupRef().getRefToken());
			}

			@Override
			public VolumeGroup[] getArrayOfOb(ObjectBundle graph) 
			{
				return graph.getVolumeGroup();
			}

			@Override
			public ManagedObject makeManagedObject(VolumeGroup symOb, ObjectBundle bundle) 
			{
				StoragePool x = CommonFunctions.makeStoragePool(symOb, bundle);
				return x;
			}
		};

		ModelEventUpdateGenerator<zaltevo.versioned.symbol.ThinVolume> thinVolGen = new ModelEventUpdateGenerator<zaltevo.versioned.symbol.ThinVolume>(ManagedObjectType.thinvolume, new ThinVolumeCompare()) 
		{
			@Override
			public String getRefString(zaltevo.versioned.symbol.ThinVolume x) 
			{
				return ByteUtils.getHexString(x.getVolumeRef().getRefToken());
			}

			@Override
			public zaltevo.versioned.symbol.ThinVolume[] getArrayOfOb(ObjectBundle graph) 
			{
				// A null thin-volume array is turned into an empty array, so the generator sees no
				// thin volumes instead of receiving null.
				zaltevo.versioned.symbol.ThinVolume[] thinVols = graph.getHighLevelVolBundle().getThinVolume();
				if (thinVols == null)
				{
					return new zaltevo.versioned.symbol.ThinVolume[0];
				}
				else
				{
					return thinVols;
				}
			}

			@Override
			public ManagedObject makeManagedObject(zaltevo.versioned.symbol.ThinVolume symOb, ObjectBundle bundle) 
			{
				ThinVolume x = SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(symOb, bundle);
				return x;
			}
		};
		
		List<ModelEvent> ret = volGen.generateEvents(oldBundle, newBundle);
		List<ModelEvent> vgList = vgGen.generateEvents(oldBundle, newBundle);
		ret.addAll(vgList);

		List<ModelEvent> thinVolList = thinVolGen.generateEvents(oldBundle, newBundle);
		ret.addAll(thinVolList);

		return ret;
	}

	private void requestAndWaitForUpdate() throws SanModelException 
	{
		device.requestAndWaitForUpdate();
	}

	/**
	 * Creates a thin volume whose repository is a new volume of repositorySize, taken from the
	 * pool's free extents. The repository is placed in a concatenated volume with a quota of
	 * repositoryQuotaSize and a virtual capacity of virtualSize.
	 */
	@Override
	public void addThinVolume(final String poolId, final String name, final long virtualSize,
							  final long repositorySize, final long repositoryQuotaSize, final int alertThreshold)
			throws SanModelException 
	{
		// need a new volume candidate that holds a volume and is of the right size
		long defaultRepoSize = 4L * 1024L * 1024L * 1024L;

		// Both sizes must be multiples of 4 GiB (4294967296 bytes), and the quota must not be
		// below the repository size. A repository of 8 GiB with a quota of 12 GiB passes. A quota
		// of 6 GiB against 8 GiB fails, and so does a repository of 5 GiB.
		if ((repositoryQuotaSize < repositorySize) ||
				((repositoryQuotaSize % defaultRepoSize) != 0) ||
				((repositorySize % defaultRepoSize) != 0)) {

			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorCreatingThinVolume, repositorySize,repositoryQuotaSize );
			throw SanModelExceptionFactory.create(msgInfo);
		}

		@SuppressWarnings("unused")
		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();

		final SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);

		FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) {
			@Override
			public VolumeCandidate doWork() throws Exception {
				funcs.setPasswordToUse(obCache.getPassword());
				VolumeGroupRef vgRef = new VolumeGroupRef();
				vgRef.setRefToken(ByteUtils.hexStringToByteArray(poolId));
				// The candidate is sought for repositorySize, not virtualSize, because only the
				// repository takes space in the pool when the volume is created.
				VolumeCandidate x = funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositorySize);
				return x;
			}
		};
		VolumeCandidate vCand = fetchCandCall.doWriteCall();
		if (vCand == null) {
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
		}
		final VolumeCandidate thinCand = vCand;

		// Creation runs as a second FTSymbolCall, so doCreateThinVolume receives that call's
		// ftclient.
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
			@Override
			public Void doWork() throws Exception {
				doCreateThinVolume(ftclient, thinCand, name, virtualSize, repositorySize, repositoryQuotaSize, alertThreshold);
				return null;
			}
		};
		call.doWriteCall();
		device.requestAndWaitForUpdate();
	}

	/**
	 * Fills a ThinVolumeCreationDescriptor and sends it with createThinVolume. Any return code
	 * other than 1 is passed, together with the volume name, to throwTranslatedException.
	 */
	private void doCreateThinVolume(SYMbolAPIClientV1 client, VolumeCandidate thinCand, String name, long virtualSize, long repositorySize, long quotaSize, int alertThreshold) throws RPCError, SanModelException, IOException {
		ThinVolumeCreationDescriptor desc = new ThinVolumeCreationDescriptor();
		ObjectBundle bundle = obCache.getObjectBundle();

		desc.setGrowthAlertThreshold(alertThreshold);

		Controller[] controllers = obCache.getObjectBundle().getController();
		// get first active controller
		int i;
		for (i = 0; i < controllers.length; i++) {
			if (controllers[i].getActive() == true) {
				break;
			}
		}
		// Uses the first controller whose active flag is set, found the same way as in addVolume.
		desc.setManager(controllers[i].getControllerRef());

		boolean mapping = this.isMappingEnabled(bundle);
		desc.setNoMapping(mapping);

		desc.setProtectionType(new ProtectionType(0));

		desc.setReadAhead(0);

		ConcatVolumeCreationDescriptor concatVolCreationDesc = new ConcatVolumeCreationDescriptor();
		ConcatVolumeCandidate concatVolCand = new ConcatVolumeCandidate();
		concatVolCand.setCandType(new ConcatVolumeCandidateType(1));
		// The repository is described as one new member volume of repositorySize, built on the
		// candidate found by the caller.
		ConcatVolumeNewVolumeCandidate newVolumeCandidate = new ConcatVolumeNewVolumeCandidate();

		newVolumeCandidate.setMemberCapacity(repositorySize);
		newVolumeCandidate.setMemberCandidate(thinCand);

		// The member volume is labelled with the first free repos_NNNN name in the cached bundle.
		String repositoryName = getNewRepositoryName(bundle);
		newVolumeCandidate.setMemberVolumeLabel(SymbolHelperFunctions.makeUserAssignedLabel(repositoryName));

		concatVolCand.setNewVolCandidate(newVolumeCandidate);
		concatVolCreationDesc.setCandidate(concatVolCand);

		desc.setProvisionedCapacityQuota(quotaSize);

		VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		// Media scan and parity validation are both disabled on the repository's concatenated
		// volume.
		mediaScanParams.setEnable(false);
		mediaScanParams.setParityValidationEnable(false);

		concatVolCreationDesc.setMediaScanParams(mediaScanParams);

		desc.setRepositoryCreationDescriptor(concatVolCreationDesc);
		desc.setRepositoryExpansionPolicy(new ThinVolumeRepositoryExpansionPolicy(2));

		desc.setVirtualCapacity(virtualSize);
		desc.setVolumeLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));

		ReturnCode result = client.createThinVolume(desc);
		int retVal = result.getValue();
		if (retVal != 1) {

			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateThinVolume, name);
			SymbolHelperFunctions.throwTranslatedException(msgInfo);
		}
	}
	
	/**
	 * Only a DiskPool can return thin volumes here; any other pool yields an empty list. A thin
	 * volume belongs to the pool when its repository's storage volume lies in the pool. The path
	 * is repository ref to concat member to storage volume ref to the volume's volume group.
	 */
	@Override
	public List<ThinVolume> getThinVolumes(StoragePool pool)
			throws SanModelException
	{
		String poolId = pool.getId();
		List<ThinVolume> ret = new ArrayList<ThinVolume>();
		if (pool instanceof DiskPool) {
			ObjectBundle graph = obCache.getObjectBundle();
			zaltevo.versioned.symbol.ThinVolume[] thinvolumes = graph.getHighLevelVolBundle().getThinVolume();
			zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
			ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();
			for (zaltevo.versioned.symbol.ThinVolume tv : thinvolumes)
			{
				String concatVolRef = ByteUtils.getHexString(tv.getRepositoryRef().getRefToken());
				String volRef = null;
				// Takes the first concat member whose concat ref matches the thin volume's
				// repository ref. Later members of the same concat volume are not examined.
				for(ConcatVolumeMember cv : concatVolMember) {
					String catRef = ByteUtils.getHexString (cv.getConcatVolRef().getRefToken());
					if(concatVolRef.equals(catRef)) {
						volRef = ByteUtils.getHexString(cv.getStorageVolumeRef().getRefToken());
						break;
					}
				}
				if (volRef != null) {
					for (zaltevo.versioned.symbol.Volume v : volumes)
					{
						String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
						String volId = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
						if (volRef.equals(volId) &&  poolId.equals(volGroupId))
						{
							ThinVolume x = SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(tv, graph);
							ret.add(x);
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the storage volume behind a thin volume's repository, reached through the first
	 * matching concat member. Returns null when the id matches no thin volume, or when no member
	 * matches its repository.
	 */
	private String getRepoVolumeOfThinVol(String thinVolId)
	{
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.ThinVolume[] thinvolumes = graph.getHighLevelVolBundle().getThinVolume();
		graph.getVolume();
		ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();
		
		String concatVolRef = null, volRef = null;
		for (zaltevo.versioned.symbol.ThinVolume tv : thinvolumes)
		{
			String tvVolRef = ByteUtils.getHexString(tv.getVolumeRef().getRefToken());
			if (tvVolRef.equals(thinVolId)) {
				concatVolRef = ByteUtils.getHexString(tv.getRepositoryRef().getRefToken());
				
				for(ConcatVolumeMember cv : concatVolMember) {
					String catRef = ByteUtils.getHexString (cv.getConcatVolRef().getRefToken());
					if(concatVolRef.equals(catRef)) {
						volRef = ByteUtils.getHexString(cv.getStorageVolumeRef().getRefToken());
						break;
					}
				}
				if (volRef != null) {
					return volRef;
				}
			}
		}
		return volRef;
	}
	/**
	 * Reports mapping as enabled if feature id 3 shows as enabled, compliant and within limits in
	 * the bundle's premium-feature list. It is also enabled if the same id is enabled and
	 * compliant in the feature-state list, which is read from the cache's current bundle.
	 */
	private boolean isMappingEnabled(ObjectBundle bundle)
	{
		PremiumFeature[] list = bundle.getSa().getPremiumFeatures();
		boolean mapping = false;
		for (PremiumFeature f : list)
		{
			int featureId = f.getFeatureId().getValue();
			if (featureId == 3)
			{
				if ((f.getIsEnabled() == true) && (f.getIsCompliant() == true) && (f.getIsWithinLimits() == true))
				{
					mapping = true;
					break;
				}
			}
		}
		FeatureState[] featStateList = obCache.getObjectBundle().getSa().getFeatureState();
		for (FeatureState featState : featStateList)
		{
			int featureId = featState.getFeatureId().getValue();
			if (featureId == 3)
			{
				if ((featState.getIsEnabled() == true) && (featState.getIsCompliant() == true))
				{
					mapping = true;
					break;
				}
			}
		}
		return mapping;
	}
	
	/**
	 * Picks the first name from repos_0000 to repos_9999 that no volume in the bundle uses as its
	 * label. For example, i = 7 is padded to repos_0007. If volumes are labelled repos_0000 and
	 * repos_0001, the result is repos_0002.
	 */
	private String getNewRepositoryName(ObjectBundle bundle) throws SanModelException
	{
		String nameprefix = "repos_";
		String ret = null;
		zaltevo.versioned.symbol.Volume[] volumes = bundle.getVolume();
		for (Integer i = 0; i < 10000 && ret == null; i++) // only suffixes 0000..9999 are tried
		{
			String suffix = i.toString();
			while(suffix.length() < 4) 
			{
				suffix = "0" + suffix; //pad them so they all start with at least 4 digits
			}
			String repoName = nameprefix + suffix;
			// With no volumes at all, the first candidate, repos_0000, is taken at once.
			if(volumes.length == 0) 
			{
				ret = repoName;
			}
			
			for (zaltevo.versioned.symbol.Volume v : volumes) 
			{
				String symbolVolName = UnicodeTranslator.getString(v.getLabel().getValue());
				// A label match clears any name tentatively chosen from earlier volumes and ends
				// the scan. The outer loop then moves on to the next suffix.
				if (symbolVolName.equals(repoName)) // name already exists
				{
					ret = null;
					break;
				}
				// A non-matching volume selects the name tentatively. It holds only if no later
				// volume matches.
				if (ret == null) 
				{
					ret = repoName;
				}
			}
		}
		// Reached only when all 10000 suffixes are already in use as volume labels.
		if (ret == null) 
		{
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToCreateRepositoryName);
			throw SanModelExceptionFactory.create(msgInfo);
		}
		return ret;
	}

	/**
	 * Returns each volume reported by getRedistributeVolumes to its preferred controller, one at a
	 * time. Every assignment waits for its own cache refresh.
	 */
	@Override
	public void redistributeVolumes() throws SanModelException {
		List <MappableObject> vols = CommonFunctions.getRedistributeVolumes(obCache.getObjectBundle());
		for (MappableObject v : vols)
		{
			assignVolumeOwnership(v, v.getPreferedControllerId());
		}
	}
	
	/**
	 * Waits until no cache backup device has status 0 or 2, then moves the volume to the given
	 * controller and refreshes the cache. The wait is skipped when the bundle has no device array.
	 * It ends after 25 refreshes, and the ownership change is then sent whatever the device
	 * status.
	 */
	public void assignVolumeOwnership(MappableObject volume, String controllerId) throws SanModelException
	{
			//wait for cache backup to be online, we are going to spin here for a while if we have to
			CacheBackupDevice[] devices = obCache.getObjectBundle().getComponentBundle().getCacheBackupDevice();
			boolean cacheOnline = false;
			int retry = 0;
			while(devices != null && !cacheOnline && retry < 25) {
				// Starts each pass as online. Any single device with status 0 or 2 clears the
				// flag, so all devices must pass together.
				cacheOnline = true;
				
				for (CacheBackupDevice dev : devices) {
					int cacheBackupStatus = dev.getBackupDeviceStatus().getValue();
					cacheOnline &= ((cacheBackupStatus != 2) && (cacheBackupStatus != 0));
				}
				if (!cacheOnline) {
					retry++;
					requestAndWaitForUpdate(); //make sure we are up to date
					// The device list is re-read from the refreshed bundle so the next pass sees
					// current statuses.
					devices = obCache.getObjectBundle().getComponentBundle().getCacheBackupDevice();
				}
			}
			SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
			// to change the preferred controller, you specify the new preferred controller
			AbstractVolRef volRef = new AbstractVolRef();
			volRef.setRefToken(ByteUtils.hexStringToByteArray(volume.getId()));
			ControllerRef controllerRef = new ControllerRef();
			controllerRef.setRefToken(ByteUtils.hexStringToByteArray(controllerId));
			
			// The volume id and controller id are hex strings, turned back into ref bytes.
			funcs.changeVolumeOwnership(volRef, controllerRef);
			device.requestAndWaitForUpdate();
	}
	
	/**
	 * Builds a disk pool candidate, which throws on a duplicate name, sets both thresholds on it
	 * and submits it. The thresholds are passed through unchanged; addPool supplies 50 and 85.
	 */
	@Override
	public void addDynamicDiskPool(String name, List<DiskDrive> drives,
			int warnThreshold, int criticalThreshold) throws SanModelException {
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		// The cast holds because getPoolCandidate creates a DiskPoolCandidate whenever the level
		// is RaidLevel.pool.
		DiskPoolCandidate cand = (DiskPoolCandidate) getPoolCandidate(name, RaidLevel.pool, drives);
		cand.setWarningThreshold(warnThreshold);
		cand.setCriticalThreshold(criticalThreshold);
		
		funcs.createDiskPool(cand);
		device.requestAndWaitForUpdate();
	}
	
}
