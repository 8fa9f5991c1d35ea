/*
 * Carries out pool and volume management for the legacy storage device over its symbol client, and
 * reads pools, volumes, free extents and access volumes from the cached object bundle. Pool and
 * volume ids are hex strings of the bundle's ref tokens, turned back into bytes when a ref object
 * is needed. Each method that changes something builds a SymbolHelperFunctions with the cache's
 * password, issues the call, then asks the device for an update and waits. generateEvents compares
 * two bundles to produce model events for volumes and pools.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnknownSanObjectException;
import com.dalritra.devicemgt.model.AccessVolume;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolumeCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolumeGroupCompare;

import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeRef;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class VolumeService implements VolumeManagmentService {

	/**
	 * Copied from the device in the constructor, so it is the same client the device holds.
	 */
	SymClientFactory client;

	Logger debugLog;

	LegacyStorageDevice device;

	/**
	 * Source of the object bundle and the password used by every method here.
	 */
	ObjectBundleCache2 obCache;

	public VolumeService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debug) {
		this.client = device.client;
		this.device = device;
		this.debugLog = debug;
		this.obCache = obCache;
	}

	/**
	 * Rejects a name that exactly matches an existing pool's name, compared case-sensitively with
	 * compareTo, before anything is sent to the array.
	 */
	public void addPool(String name, RaidLevel rl, List<DiskDrive> drives) throws SanModelException {

		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		VolumeGroupCandidate cand = new VolumeGroupCandidate();
		
		// The pool name has to be unique
		ObjectBundle graph = obCache.getObjectBundle();
		List<StoragePool> pools = CommonFunctions.getPools(graph);
		for(StoragePool p : pools){
			if(p.getName().compareTo(name) == 0){
				throw new SanModelException("Invalid Name. Enter a unique name.");
			}
		}

		cand.setName(name);
		cand.setRaid(rl);
		cand.setDrives(drives);

		// The refresh after this call runs only if createVolumeGroup returns without throwing.
		funcs.createVolumeGroup(cand);

		this.device.requestAndWaitForUpdate();

	}

	/**
	 * Picks the pool by id, asks the array for a volume candidate of the requested size in that
	 * pool, fills a creation descriptor, creates the volume and then waits for the device update.
	 */
	public void addVolume(final String poolId, String name, final long size, int segmentSize) throws SanModelException {

		// Marked final because the anonymous call below captures it, just as it captures poolId
		// and size.
		final
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);

		List<StoragePool> pools = getPools();
		StoragePool poolToUse = null;
		for(StoragePool p : pools){
			if(p.getId().equals(poolId)) { 
				poolToUse = p;
				break;
			}
		}
		
		// Checked against the cached pools before any call to the array is made.
		if(poolToUse == null){ throw new UnknownSanObjectException(poolId); }
		
		final VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();

		// The candidate lookup runs inside doWork, which uses the call's own ftclient, and is
		// started by doCall below.
		FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client){

			@Override
			public VolumeCandidate doWork() throws Exception {

				 funcs.setPasswordToUse(obCache.getPassword());
				 
				 VolumeGroupRef vgRef = new VolumeGroupRef();
				 // Rebuilds the volume group ref from the hex id, the reverse of how pool ids are
				 // formed.
				 vgRef.setRefToken(ByteUtils.hexStringToByteArray(poolId));
				 
				 VolumeCandidate x = funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, size);

				return x;
			}};
		
		VolumeCandidate vCand = fetchCandCall.doCall();
		// A null candidate means no usable candidate was found, so nothing is created.
		if(vCand == null){
			throw new SanModelException("Unable to create object.");
		}

		Controller[] controllers = obCache.getObjectBundle().getController();
		
		int i;
		// Stops at the first controller whose active flag is set, and that controller becomes the
		// descriptor's manager.
		for(i = 0; i < controllers.length; ++i){
			if(controllers[i].getActive()){
				break;
			}
		}
		
		vcd.setManager(controllers[i].getControllerRef());
		vcd.setCandidate(vCand);
		vcd.setCapacity(size);

		// Only the first premium feature whose id value is 3 is examined, and the loop breaks
		// there whatever its state. The flag becomes true only if that feature is enabled,
		// compliant and within limits.
		PremiumFeature[] list = obCache.getObjectBundle().getSa().getPremiumFeatures();
		boolean mapping = false;
		for(PremiumFeature f : list){
			int featureId = f.getFeatureId().getValue();
			
			if(featureId ==3){
				if(f.getIsEnabled() && f.getIsCompliant() && f.getIsWithinLimits()){
					mapping = true;
				}
				break;
			}
		}

		// The flag is passed through unchanged as the descriptor's no-mapping setting.
		vcd.setNoMapping(mapping);
		
		
		
		vcd.setReadAhead(0);
		// The argument is multiplied by 1024, so for example 128 is sent as 131072.
		vcd.setSegmentSize(segmentSize*1024);
		vcd.setWriteZeros(false);
		vcd.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
		// The pool's current name from the cache is sent as the volume group label.
		vcd.setVolumeGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(poolToUse.getName()));

		funcs.createVolume(obCache.getPassword(), vcd);

		device.requestAndWaitForUpdate();
		
	}

	/**
	 * Reads the cache as it stands with no refresh first.
	 */
	public List<StoragePool> getPools() throws SanModelException {

		ObjectBundle graph = obCache.getObjectBundle();
		
		return CommonFunctions.getPools(graph);

	}
	
	/**
	 * With true, waits for a device update before reading, so the result reflects the array after
	 * that update; with false it behaves like getPools().
	 */
	public List<StoragePool> getPools(boolean forceCacheUpdate) throws SanModelException {
		
		
		if(forceCacheUpdate){
			requestAndWaitForUpdate();
		}


		ObjectBundle graph = obCache.getObjectBundle();
		
		return CommonFunctions.getPools(graph);

	}

	@Override
	public List<Volume> getVolumes() throws SanModelException {
		List<Volume> ret = new ArrayList<Volume>();

		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
		
		for(zaltevo.versioned.symbol.Volume v : volumes){

			Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
			ret.add(x);
		}
		
		return ret;
	}

	public List<Volume> getVolumes(StoragePool pool) throws SanModelException {
		return this.getVolumes(pool, false);
	}

	/**
	 * Keeps only volumes whose volume group ref, as a hex string, equals the pool's id.
	 */
	public List<Volume> getVolumes(StoragePool pool, boolean forceCacheReload) throws SanModelException {
		String poolId = pool.getId();
		List<Volume> ret = new ArrayList<Volume>();

		if(forceCacheReload){
			requestAndWaitForUpdate();
		}

		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.Volume[] volumes = graph.getVolume();
		
		for(zaltevo.versioned.symbol.Volume v : volumes){
			String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
			if(poolId.equals(volGroupId)){
				Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(v, graph);
				ret.add(x);
			}
		}

		return ret;
	}

	/**
	 * Removes the pool together with all of its volumes in one helper call, addressed by the
	 * pool's hex id.
	 */
	public void removePool(StoragePool pool) throws SanModelException {
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		funcs.deleteVolumeGroupAndAllVolumes(pool.getId());
		
		device.requestAndWaitForUpdate();
		
	}

	public void removeVolume(String volId) throws SanModelException {
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());

		funcs.deleteVolume(volId);
		
		device.requestAndWaitForUpdate();
		
	}

	public void renamePool(String poolId, String newName) throws SanModelException {
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		VolumeGroupRef ref = new VolumeGroupRef();
		// Same hex-to-bytes conversion used in addVolume to address a volume group.
		byte []refBytes = ByteUtils.hexStringToByteArray(poolId);
		ref.setRefToken(refBytes);
		
		funcs.renameVolumeGroup(ref, newName);
		
		device.requestAndWaitForUpdate();
		
	}

	/**
	 * Builds the volume ref from the hex id before the helper is created; the rename and refresh
	 * follow the same pattern as renamePool.
	 */
	public void renameVolume(String volume, String newName) throws SanModelException {

		VolumeRef ref = new VolumeRef();
		byte []refBytes = ByteUtils.hexStringToByteArray(volume);
		ref.setRefToken(refBytes);
		
		SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
		funcs.setPasswordToUse(obCache.getPassword());
		
		funcs.renameVolume(ref, newName);
		
		device.requestAndWaitForUpdate();
		
	}

	/**
	 * Each extent keeps its own hex ref as id and its raw capacity, and is tagged with the pool id
	 * it matched on.
	 */
	public List<FreeExtent> getFreeExtents(StoragePool pool) throws SanModelException {
		List<FreeExtent> ret = new ArrayList<FreeExtent>();
		
		ObjectBundle graph = obCache.getObjectBundle();
		zaltevo.versioned.symbol.FreeExtent [] freeExtent = graph.getFreeExtent();
		
		for(zaltevo.versioned.symbol.FreeExtent x : freeExtent){
			String id = ByteUtils.getHexString(x.getFreeExtentRef().getRefToken());
			String poolid = ByteUtils.getHexString(x.getVolumeGroupRef().getRefToken());
			if(pool.getId().equals(poolid)){
				FreeExtent fe = new FreeExtent(id, x.getRawCapacity());
				fe.setPoolId(poolid);
				ret.add(fe);
			}
		}
		
		return ret;
	}
	
	/**
	 * The result has at most one element: empty when the storage array reports no access volume,
	 * otherwise that single converted volume.
	 */
	public List<AccessVolume> getAccessVolumes() throws SanModelException {

		ObjectBundle graph = obCache.getObjectBundle();
        zaltevo.versioned.symbol.AccessVolume accessVolume = graph.getSa().getAccessVolume();

        List<AccessVolume> ret = new ArrayList<AccessVolume>();

        if(accessVolume != null){
            AccessVolume x = SymbolHelperFunctions.makeModelAccessVolumeFromSymbolAccessVolume(accessVolume, graph);
            ret.add(x);
        }

        return ret;
	}
	
	/**
	 * Builds one generator for volumes and one for volume groups, each given a comparer, a way to
	 * get an object's hex ref, the bundle array to scan and a converter to the model object.
	 * Volume events come first in the returned list, then pool events.
	 */
	List<ModelEvent> generateEvents(ObjectBundle oldBundle, ObjectBundle newBundle){

		// Volumes are matched between the old and new bundle by the hex string of their volume ref
		// token.
		ModelEventUpdateGenerator<zaltevo.versioned.symbol.Volume> volGen = new ModelEventUpdateGenerator<zaltevo.versioned.symbol.Volume>(ManagedObjectType.volume, new  VolumeCompare()){
			@Override
			public String getRefString(zaltevo.versioned.symbol.Volume x) {
				return ByteUtils.getHexString(x.getVolumeRef().getRefToken());
			}
			
			@Override
			public zaltevo.versioned.symbol.Volume[] getArrayOfOb(ObjectBundle graph) {
				return graph.getVolume();
			}
			
			@Override
			public ManagedObject makeManagedObject(zaltevo.versioned.symbol.Volume symOb, ObjectBundle bundle) {
				Volume x = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(symOb, bundle);
				return x;
			}
		};
		
		// Volume groups are reported as storagepool events and converted with the same
		// makeStoragePool used for pool listings.
		ModelEventUpdateGenerator<VolumeGroup> vgGen = new ModelEventUpdateGenerator<VolumeGroup>(ManagedObjectType.storagepool, new VolumeGroupCompare()){
			@Override
			public String getRefString(VolumeGroup x) {
				return ByteUtils.getHexString(x.getVolumeGroupRef().getRefToken());
			}
			
			@Override
			public VolumeGroup[] getArrayOfOb(ObjectBundle graph) {
				return graph.getVolumeGroup();
			}
			
			@Override
			public ManagedObject makeManagedObject(VolumeGroup symOb, ObjectBundle bundle) {
				StoragePool x = CommonFunctions.makeStoragePool(symOb, bundle);
				return x;
			}
		};
		
		List<ModelEvent> ret = volGen.generateEvents(oldBundle, newBundle);

		List<ModelEvent> vgList = vgGen.generateEvents(oldBundle, newBundle);
		
		ret.addAll(vgList);
		
		return ret;
	}

	/**
	 * Lets the getPools and getVolumes overloads refresh through the device without naming it.
	 */
	private void requestAndWaitForUpdate() throws SanModelException {
		device.requestAndWaitForUpdate();
	}

}
