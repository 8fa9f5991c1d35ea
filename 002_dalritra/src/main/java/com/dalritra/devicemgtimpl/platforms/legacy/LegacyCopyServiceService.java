/*
 * Implements copy services for one legacy storage array: snapshots, volume copies and remote
 * volume mirrors. Most mutating methods turn model ids, which are hex strings, into protocol
 * reference tokens. They then set the password held by the shared ObjectBundleCache2 on the
 * helper, issue one or two helper commands, and block on the device's requestAndWaitForUpdate so
 * the cached object bundle shows the change. Read methods work from that cached bundle and refresh
 * it first only where noted. Work that spans arrays reaches other devices through their
 * CopyServicesService and VolumeManagmentService and matches volumes by WWN, and event generation
 * diffs two bundles for snapshots, volume copies and mirrors.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.RvmCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SnapshotCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolCopyCompare;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ConsistencyGroup;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorVolumeCandidate;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroupRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Each instance is bound to one LegacyStorageDevice. The cache, helper and client fields are state
 * that every method reads, so all of them must belong to that same device.
 */
public class LegacyCopyServiceService implements CopyServicesService{

    /**
     * Taken from the device in the constructor and used here only to build funcs.
     */
    SymClientFactory client;
    /**
     * Supplies the cached object bundle and the password that is applied before each array
     * command.
     */
    ObjectBundleCache2 objectBundleCache;
    /**
     * Protocol helper that performs array commands and conversions. Its password is a mutable
     * setting, so methods set it just before each command.
     */
    SymbolHelperFunctions funcs;
    LegacyStorageDevice device;
    Logger debugLog;
    
    /**
     * The fields are assigned before funcs is built because the helper needs client and debugLog,
     * both of which are set here.
     */
    public LegacyCopyServiceService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog){
        this.device = device;
        this.client = device.client;
        this.objectBundleCache = objectBundleCache;
        this.debugLog = debugLog;
        this.funcs = new SymbolHelperFunctions(client, debugLog);
    }
    
    
   
    @Override
    public void changeRemoteVolumeMirrorRole(Volume baseVolume,  Volume remoteVolume, int role) throws SanModelException{
        // getMirrorProxyVolume throws SanModelException when no mirror matches either volume, so
        // nothing is sent to the array in that case.
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(baseVolume, remoteVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.changeMirrorRole(arrayMirrorVolume.getMirrorProxyRef(), role, true);
        // Each mutating method ends with this blocking refresh, so callers that read the cache
        // afterwards see the new state.
        device.requestAndWaitForUpdate();
    }
    
    @Override
    public void createRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume, RemoteArrayData remoteArray, int copyType, int priority, boolean autoResync) 
    throws SanModelException{
        
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Default consistency group reference. It is kept for every copyType except 2.
        String groupRef = "0000000000000000000000000000000000000000";
        // Only the first consistency group in the cached bundle is used. When the bundle has none,
        // the default reference is passed on unchanged.
        if (copyType == 2) { // asynch mode requires a consistency group.
	        //only the first consistency group is used.
        	ConsistencyGroup[] groups = objectBundleCache.getObjectBundle().getConsistencyGroupBundle().getConsistencyGroup();
	        if (groups.length > 0) {
	            groupRef = ByteUtils.getHexString(groups[0].getGroupRef().getRefToken());
	        }
        }
	    // The source is passed by its id but the target by its WWN, alongside the remote array's
	    // data.
	    funcs.createMirror(sourceVolume.getId() , targetVolume.getWwn(), remoteArray, copyType, priority, autoResync, groupRef);
        device.requestAndWaitForUpdate();
    }


	@Override
    public void createSnapshot(Volume baseVolume, String label, String repoLabel, long percent, StoragePool repoPool) throws SanModelException {
        // The repository pool id and the base volume id are hex strings, decoded into reference
        // tokens here.
        VolumeGroupRef groupRef = new VolumeGroupRef();
        groupRef.setRefToken(ByteUtils.hexStringToByteArray(repoPool.getId()));
        AbstractVolRef volRef = new AbstractVolRef();
        volRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolume.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        
        // The repository size is a share of the base volume. With 1,000,000 bytes and percent 20,
        // sized is 1,000,000 × 0.2 = 200000.0 and size is 200000. longValue drops any fraction,
        // and a percent above 100 gives a repository larger than the base volume.
        double percentd = percent;
        Double sized = baseVolume.getTotalSizeInBytes() * (percentd / 100.0);
        long size = sized.longValue();
        
        funcs.createSnapshot(groupRef, volRef, label, repoLabel, size);
        device.requestAndWaitForUpdate();
    }
    
    @Override
    public void createVolumeCopy(VolumeCopyPair cp) throws SanModelException{
        AbstractVolRef src = new AbstractVolRef();
        LegacyVolRef target = new LegacyVolRef();
        src.setRefToken(ByteUtils.hexStringToByteArray(cp.getSource().getId()));
        target.setRefToken(ByteUtils.hexStringToByteArray(cp.getTarget().getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Creating and starting the copy are two separate commands. The token returned for the new
        // pair is rewrapped as a VolumeCopyRef, so the copy starts at once.
        SYMbolRef ref = funcs.createVolumeCopyPair(src, target, cp.getCopyPriority(), cp.isTargetWriteProtected());
        VolumeCopyRef vcRef = new VolumeCopyRef();
        vcRef.setRefToken(ref.getRefToken());
        funcs.startVolumeCopy(vcRef);        
        device.requestAndWaitForUpdate();
    }
    
   
    
    @Override
    public void deleteSnapshot(Snapshot snap) throws SanModelException{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // The snapshot id is used directly as the snapshot reference token. The same holds for
        // disable, recreate and rename below.
        funcs.deleteSnap(ref );
        device.requestAndWaitForUpdate(); 
    }
    
   
    @Override
    public void disableSnapshot(Snapshot snap) throws SanModelException{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.disableSnap(ref );
        device.requestAndWaitForUpdate();
    }
    
   
    
    @Override
    public List<RemoteMirrorCandidate> fetchRemoteMirrorArrayCandidates(Collection<StorageDevice> devices, Volume sourceVolume) throws SanModelException {
        List<RemoteMirrorCandidate> ret = new ArrayList<RemoteMirrorCandidate>();
        
        // The loop variable shadows the device field, so getId and getName below refer to the
        // other array.
        for (StorageDevice device : devices) {
        	CopyServicesService otherCopyService = (CopyServicesService)device.getService(CopyServicesService.class);
        	// Skips this array itself, compared by the identity of its copy service.
        	if (this == otherCopyService) {
        		continue;
        	}
        	// Arrays without remote mirroring active are not offered as candidates.
        	boolean rvmActive = otherCopyService.isRemoteVolumeMirrorActive();
            if (!rvmActive) {
            	continue;
            }
            
            MirrorVolumeCandidateList candList = null;
            // If reading the other array's data or the candidate list fails, the error is printed
            // to standard output and that array is skipped, so one unreachable array does not end
            // the scan. For another instance of this class, getRemoteArrayData refreshes that
            // array's cache first.
            try {
	        	RemoteArrayData remoteArrayData = otherCopyService.getRemoteArrayData();
	        	candList = funcs.getMirrorCandidates(sourceVolume.getId(), remoteArrayData);
            } catch (Exception ex) {
            	String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
            	System.out.println("Caught an exception getting " + remvolumeStr + " candidates: " + ex.getLocalizedMessage()); 
            }
            // Only a return code value of 1 counts as a usable candidate list. Each qualifying
            // array adds one candidate without target volumes; fetchRemoteMirrorTargetCandidates
            // fills those in.
            if (candList != null && candList.getReturnCode().getValue() == 1) {
	            RemoteMirrorCandidate cand = new RemoteMirrorCandidate();
	            cand.setSourceVolume(sourceVolume);  
	            cand.setTargetArrayId(device.getId());
	            cand.setTargetArrayName(device.getName());
	            ret.add(cand);
            }
        }
        return ret;
    }
    
  
    @Override
	public VolumeCopyCandidate fetchVolumeCopyTargetCandidates(VolumeCopyCandidate cand) throws SanModelException {
        return funcs.getVolumeCopyTargetCandidates(cand);
    }    
    
   
    @Override
    /** looks for volumes shared with other devices.  skips the current device. */
    public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices) throws SanModelException {
        // Delegates to the two-argument form with a forced cache refresh.
        return fetchRemoteMirrorPairs(devices, true);
    }    
    /** 
     *  looks for volumes shared with other devices.  
     *  skips the current device(assumes the cache was explicity updated elsewhere).
     *  if forceCacheUpdate is true (the default) will trigger an explicit update to the cache
     *  */
    public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices, boolean forceCacheUpdate) throws SanModelException {
        // Refreshing first means the pairs and the active flag both come from the same fresh
        // bundle.
        if (forceCacheUpdate) {
            requestAndWaitForUpdate();
        }
        boolean isRvmActive = isRemoteVolumeMirrorActive();
        ObjectBundle graph = objectBundleCache.getObjectBundle();
	    List<RemoteMirrorPair> ret = funcs.getRemoteVolumePairs(graph);
        
	    // Keeps each other array's volume list by its service, so getVolumes runs at most once per
	    // service in one call, however many pairs there are.
	    Map<VolumeManagmentService, List<Volume>> deviceVolumeMap = new HashMap<VolumeManagmentService, List<Volume>>();
        
	    for (RemoteMirrorPair symbolPair : ret) {
        	Volume remoteVolume = null;
        	// An empty array name marks the side still to be resolved. The volume on that side is
        	// looked up on other arrays by WWN. Pairs with both names set are returned untouched,
        	// without the feature flag.
        	if (symbolPair.getBaseArray().isEmpty()) {
        		//Local array is base, remote array is target
        		remoteVolume = symbolPair.getBase();
        	} else if (symbolPair.getTargetArray().isEmpty()) {
        		//local array is target, remote array is base
        		remoteVolume = symbolPair.getTarget();
        	}
        	if (remoteVolume == null) {
        		continue;
        	}
        	
        	// Remains the name when no other array holds the WWN.
        	String remoteArrayName = "Unknown";
            for (StorageDevice device : devices) {
            	CopyServicesService otherCopyService = (CopyServicesService)device.getService(CopyServicesService.class);
            	if (otherCopyService != this) {
                    VolumeManagmentService otherVolService = (VolumeManagmentService)device.getService(VolumeManagmentService.class);
                    List<Volume> otherDeviceVolumes = new ArrayList<Volume>();
                    if (deviceVolumeMap.containsKey(otherVolService)) {
                    	otherDeviceVolumes = deviceVolumeMap.get(otherVolService);
                    } else {
                    	otherDeviceVolumes = otherVolService.getVolumes();
                    }
                    // The break ends only this array's scan. If several arrays hold the same WWN,
                    // the last one in iteration order sets the name.
                    for (Volume v : otherDeviceVolumes) {
                        if (v.getWwn().compareToIgnoreCase(remoteVolume.getWwn()) == 0) {
                        	remoteArrayName = device.getName();
                        	break;
                        }
                    }
                    if (!deviceVolumeMap.containsKey(otherVolService)) {
                    	deviceVolumeMap.put(otherVolService, otherDeviceVolumes);
                    }
            	}
            }
            
            // Stamps this array's mirroring state on each resolved pair.
            symbolPair.setFeatureActive(isRvmActive);
            // Writes the found name into whichever side was empty. The else branch runs only when
            // the target name was the empty one.
            if (symbolPair.getBaseArray().isEmpty()) {
            	symbolPair.setBaseArray(remoteArrayName);
            } else {
            	symbolPair.setTargetArray(remoteArrayName);
            }
        }
        
        return ret;
    }

    /**
     * Builds a model VolumeCopyPair from a protocol VolumeCopy. The source may be a plain volume
     * or a snapshot. It stays null when neither is found in the bundle, and fetchVolumeCopyPairs
     * relies on that to drop the pair.
     */
    private VolumeCopyPair mkModelVolCopyPait(VolumeCopy x, ObjectBundle graph) {
        VolumeCopyPair pair = new VolumeCopyPair();
        pair.setId(ByteUtils.getHexString(x.getVolcopyRef().getRefToken()));
        pair.setCopyPriority(x.getCopyPriority().getValue());
        pair.setLastCompleteTime(new Date(x.getCopyCompleteTime()));
        pair.setLastStartTime(new Date(x.getCopyStartTime()));
        pair.setStatus(SymbolHelperFunctions.translateStatus(x.getStatus().getValue()));
        pair.setTargetWriteProtected(x.getIdleTargetWriteProt());
        
        MappableObject src = null;
        zaltevo.versioned.symbol.Volume targetSymVol = funcs.findVolume(graph, x.getTargetVolume());
        Volume target = funcs.makeModelVolumeFromSymbolVolume(targetSymVol, graph);
        zaltevo.versioned.symbol.Volume symVol =
            funcs.findVolume(graph, x.getSourceVolume());
        // The source lookup tries regular volumes first and falls back to snapshot volumes with
        // the same reference.
        if (symVol != null) {
            src = funcs.makeModelVolumeFromSymbolVolume(symVol, graph);
        } else {
            SnapshotVolume tmpSnap =
                funcs.findSnap(graph, x.getSourceVolume());
            if (tmpSnap != null) {
                src = funcs.makeSnapFromSymSnap(tmpSnap, graph);
            }
        }
        pair.setSource(src);
        pair.setTarget(target);
        // These bounds of 0 to 4 match getVolumeCopyMinPriority and getVolumeCopyMaxPriority.
        pair.setMaxCopyPriority(4);
        pair.setMinCopyPriority(0);
        return pair;
    }    
    
    /**
     * Thin wrapper over the device refresh, used by the fetch methods.
     */
    private void requestAndWaitForUpdate() throws SanModelException{
        device.requestAndWaitForUpdate();
    }

  
    @Override
    public RemoteMirrorCandidate fetchRemoteMirrorTargetCandidates(StorageDevice device,  RemoteMirrorCandidate cand,  String targetArrayId) 
    throws SanModelException{
        // A null device is rejected before any lookup.
        if (device == null) {
		   	String remvolumeStr =  DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
	    	throw new SanModelException("Invalid " + remvolumeStr.toLowerCase() + " candidate");
        }
    	CopyServicesService otherCopyService = (CopyServicesService)device.getService(CopyServicesService.class);
    	// When the device is this array, no lookup happens and cand is returned unchanged.
    	if (otherCopyService != this) {
	    	RemoteArrayData remoteArrayData = otherCopyService.getRemoteArrayData();
		    // Candidates are queried from this array against the other array's identity, then
		    // mapped onto that array's model volumes.
		    MirrorVolumeCandidateList candList = funcs.getMirrorCandidates(cand.getSourceVolume().getId(), remoteArrayData);
		    VolumeManagmentService otherVolService = (VolumeManagmentService)device.getService(VolumeManagmentService.class);
		    List<Volume> otherDeviceVolumes = otherVolService.getVolumes();
		    MirrorVolumeCandidate[] volumeCandidates = candList.getMirrorVolumeCandidate();
	    	List<Volume> targetVolumes = new ArrayList<Volume>();
		    // Each candidate WWN is matched case-insensitively against the other array's volume
		    // list. Candidates with no matching volume are dropped.
		    for (MirrorVolumeCandidate volCand : volumeCandidates) {
		    	String remoteVolWwn = ByteUtils.getWwnString(volCand.getRemoteVolWWN());
		    	Volume remoteVolume = null;
	            for (Volume v : otherDeviceVolumes) {
	                if (v.getWwn().compareToIgnoreCase(remoteVolWwn) == 0) {
	                	remoteVolume = v;
	                	break;
	                }
	            }
	            if (null != remoteVolume) {
	            	targetVolumes.add(remoteVolume);
	            }
		    }
		
        	// Replaces any earlier target list on cand, which is also the returned object.
        	cand.setTargetVolumes(targetVolumes);
    	}
    	return cand;
    }    
    
   
    @Override
    public List<VolumeCopyPair> fetchVolumeCopyPairs(boolean forceCachUpdate) throws SanModelException {
        if (forceCachUpdate) {
            requestAndWaitForUpdate();
        }
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        // Each VolumeCopy in the bundle becomes one model pair. Pairs whose source or target
        // cannot be resolved are skipped.
        VolumeCopy[] symPairs =
            graph.getHighLevelVolBundle().getVolumeCopy();
        List<VolumeCopyPair> ret = new ArrayList<VolumeCopyPair>();
        for (VolumeCopy x : symPairs) {
            VolumeCopyPair pair = mkModelVolCopyPait(x, graph);
            //make sure it is valid, and in a usable form
            if (pair.getSource() == null ||
                pair.getTarget() == null) {
                continue;
            }
            ret.add(pair);
        }

        return ret;
    }
    
    
    @Override
    public List<Snapshot> getSnapshots(Volume v) throws SanModelException {
        // A null volume sends a null reference to getSnapshots, which decides what that means. No
        // cache refresh happens here.
        AbstractVolRef ref;
        if (v != null) {
            ref = new AbstractVolRef();
            ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
        } else {
            ref = null;
        }
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        return funcs.getSnapshots(graph, ref);
        
    }
    
    
    @Override
    public List<JobProgress> getVolumeCopyProgress(List<VolumeCopyPair> pairs) throws SanModelException{
        List<JobProgress> ret = new ArrayList<JobProgress>();
        // Pair ids are reused as volume reference tokens. Pairs for which the helper returns null
        // are left out, so the result can be shorter than the input and must be matched by id, not
        // by position.
        for (VolumeCopyPair pair : pairs) {
            String id = pair.getId();
            byte[] bits = ByteUtils.hexStringToByteArray(id);
            AbstractVolRef ref = new AbstractVolRef();
            ref.setRefToken(bits);
            Integer percent = funcs.getVolCopyProgress(ref);
            if (percent != null) {
                JobProgress p = new JobProgress(pair.getId(), percent);
                ret.add(p);
            }
        }
        return ret;
    }
    
    
    @Override
    public void reCreateSnapshot(Snapshot snap) throws SanModelException{
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.recreateSnap(ref );
        device.requestAndWaitForUpdate();  
    }
    
    @Override
    public void removeRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException{
    	MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // The mirror is addressed by the proxy reference found in the cached bundle. A mirror
        // missing from that bundle causes a throw instead of a command.
        funcs.removeVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
        device.requestAndWaitForUpdate();
    }
    
    
    @Override
    public void removeVolumeCopy(VolumeCopyPair pairTest) throws SanModelException {
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pairTest.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.removeVolumeCopy(ref);
        device.requestAndWaitForUpdate();
    }
    
   
    @Override
    public void renameSnapshot(Snapshot snap, String newName) throws SanModelException {
        SnapshotRef ref = new SnapshotRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // The snapshot is renamed through the general rename command, using its snapshot
        // reference.
        funcs.renameVolume(ref, newName);
        device.requestAndWaitForUpdate();        
    }
    
    
    @Override
    public void resetRemoteVolumeMirrorToAnsync(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Sends write mode 2, the value that createRemoteVolumeMirror and setMirrorParams pair
        // with a consistency group. No group reference is supplied here.
        funcs.changeMirrorWriteMode(arrayMirrorVolume.getMirrorProxyRef(), 2);
        device.requestAndWaitForUpdate();
    }
  
    @Override
    public void resetRemoteVolumeMirrorToSync(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Sends write mode 0; otherwise identical to resetRemoteVolumeMirrorToAnsync.
        funcs.changeMirrorWriteMode(arrayMirrorVolume.getMirrorProxyRef(), 0);
        device.requestAndWaitForUpdate();
    }
    
   
    @Override
    public void resyncRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.resumeVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
        device.requestAndWaitForUpdate();
    }
    
   
    @Override
    public RemoteCommunicationData testRemoteVolumeMirrorComm(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        // Only tests communication: no password is set and no refresh follows.
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        return funcs.testVolumeMirror(arrayMirrorVolume.getMirrorProxyRef(), arrayMirrorVolume.getRemoteVolRef());
    }
    
   
    @Override
    public List<JobProgress> getMirrorSyncProgress(List<RemoteMirrorPair> pairs) throws SanModelException {
        List<JobProgress> ret = new ArrayList<JobProgress>();
        
        // The password is set once, before the loop, because every iteration calls the same
        // helper.
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // As in getVolumeCopyProgress, pairs whose percent is null are left out of the result.
        for (RemoteMirrorPair pair : pairs) {
            String id = pair.getId();
            byte[] bits = ByteUtils.hexStringToByteArray(id);
            AbstractVolRef ref = new AbstractVolRef();
            ref.setRefToken(bits);
            Integer percent = funcs.getMirrorSyncProgress(ref);
            if (percent != null) {
                JobProgress p = new JobProgress(pair.getId(), percent);
                ret.add(p);
            }
        }
        return ret;    
    }
    
    
    @Override
    public void setMirrorParams(RemoteMirrorPair pair, StorageDevice remoteDevice) throws SanModelException{
		// If the base array is the remote device, update it there first, then update locally.
		boolean useRemoteDevice = false;
		// The array names are compared exactly, case included, to decide whether the remote device
		// holds the base side.
		if (remoteDevice != null && remoteDevice.getName().compareTo(pair.getBaseArray()) == 0) {
			useRemoteDevice = true;
		}
		// getMirrorProxyVolume already throws when nothing matches, so the null check below never
		// sees a null from it.
		MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(pair.getBase(), pair.getTarget());
		
		if (arrayMirrorVolume == null) {
		   	String rvmStr =  DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
	    	throw new SanModelException("Invalid " + rvmStr.toLowerCase());
		}
		
        String groupRef = "0000000000000000000000000000000000000000";
        // The group reference follows the write mode requested in pair, read before that field is
        // overwritten below.
        if (pair.getWriteMode() == 2) { // asynch mode requires a consistency group.
	        //only the first consistency group is used.
        	ConsistencyGroup[] groups = objectBundleCache.getObjectBundle().getConsistencyGroupBundle().getConsistencyGroup();
	        if (groups.length > 0) {
	            groupRef = ByteUtils.getHexString(groups[0].getGroupRef().getRefToken());
	        }
        }
        
        funcs.setPasswordToUse(objectBundleCache.getPassword());
    	// When the remote array holds the base side, its own service applies pair first. Passing
    	// null as its remoteDevice keeps that call on its local branch, so it does not call back
    	// here. After that, the autoResync and write mode in pair are overwritten with this
    	// array's current mirror settings before the local update.
    	if (useRemoteDevice) {
    		CopyServicesService service = (CopyServicesService)remoteDevice.getService(CopyServicesService.class);
    		service.setMirrorParams(pair, null);
            pair.setAutoResync(arrayMirrorVolume.getAutoResync());
    		pair.setWriteMode(arrayMirrorVolume.getLocalWriteMode().getValue());
            funcs.setVolumeMirrorParams(arrayMirrorVolume, pair, groupRef);
    	} else {
            funcs.setVolumeMirrorParams(arrayMirrorVolume, pair, groupRef);
    	}
        device.requestAndWaitForUpdate();
	    
    }

  @Override
    public void setVolCopyParams(VolumeCopyPair pair) throws SanModelException {
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pair.getId()));
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // The descriptor carries only the priority and target write protection. Other fields of
        // pair are not sent.
        VolumeCopyParamsUpdateDescriptor desc = new VolumeCopyParamsUpdateDescriptor();
        desc.setVolCopyRef(ref);
        desc.setCopyPriority(new VolumeCopyPriority(pair.getCopyPriority()));
        desc.setIdleTargetWriteProt(pair.isTargetWriteProtected());
        funcs.setVolCopyParams(desc); 
        device.requestAndWaitForUpdate();       
    }
    
  
    @Override
    public void startVolumeCopy(VolumeCopyPair cp)  throws SanModelException{
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        // Starts an existing pair by its id. createVolumeCopy starts new pairs itself.
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(cp.getId()));
        funcs.startVolumeCopy(ref);
        device.requestAndWaitForUpdate();
    }
    
  
    @Override
    public void stopVolumeCopy(VolumeCopyPair cp) throws SanModelException {
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        VolumeCopyRef ref = new VolumeCopyRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(cp.getId()));
        funcs.stopVolumeCopy(ref);  
        device.requestAndWaitForUpdate();
    }
    
    
    @Override
    public void suspendRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume) throws SanModelException {
        MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
        funcs.setPasswordToUse(objectBundleCache.getPassword());
        funcs.suspendVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
        device.requestAndWaitForUpdate();
    }
    

    
    @Override
    public RemoteArrayData getRemoteArrayData() throws SanModelException {
    	RemoteArrayData remData = new RemoteArrayData();
    	// Refreshes before reading, so the config generation is current when another array asks
    	// for this data.
    	device.requestAndWaitForUpdate();
    	ObjectBundle graph = objectBundleCache.getObjectBundle();
    	remData.setCfgGen(graph.getConfigGeneration()); 
    	// The array WWN and the remote access id are both rendered as WWN strings.
    	remData.setWwn(ByteUtils.getWwnString(graph.getSa().getSaData().getSaId().getWorldWideName()));
    	remData.setRemoteNodeWwn(ByteUtils.getWwnString(graph.getSa().getRemoteAccessID()));
    	return remData;
    }

    
    @Override
    public boolean isRemoteVolumeMirrorActive() throws SanModelException {
    	// Reads the cached bundle without refreshing it.
    	return objectBundleCache.getObjectBundle().getSa().getRemoteMirroringActive();
    }


	/**
	 * Returns the first mirror in the bundle whose base reference, as hex, contains the WWN of
	 * either given volume, so the order of the two arguments does not affect the match. Throws
	 * when there is none rather than returning null.
	 */
	private MirrorProxyVolume getMirrorProxyVolume(Volume baseVolume,  Volume targetVolume)
			throws SanModelException {
		ObjectBundle graph = objectBundleCache.getObjectBundle();
        MirrorProxyVolume arrayMirrorVolume = null;
        for (MirrorProxyVolume mv : graph.getHighLevelVolBundle().getMirrorVol()) {
            String baseId = ByteUtils.getHexString(mv.getBaseVolume().getRefToken());
            if (baseId.contains(baseVolume.getWwn()) 
            		|| baseId.contains(targetVolume.getWwn())) {
                arrayMirrorVolume = mv;
                break;
            }
        }
        if (arrayMirrorVolume == null) {
		   	String remvolumeStr =  DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
	    	throw new SanModelException("Invalid " + remvolumeStr.toLowerCase());
        }
		return arrayMirrorVolume;
	}
    
    
    /**
     * Diffs volume copies between two bundles. The anonymous generator supplies the key (the hex
     * of the copy reference), how to pull the array out of a bundle and how to build the model
     * object, while VolCopyCompare judges changes.
     */
    List<ModelEvent> generateVolCopyEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
        ModelEventUpdateGenerator<VolumeCopy> gen = new ModelEventUpdateGenerator<VolumeCopy>(ManagedObjectType.volcopypair, new VolCopyCompare()) {
            @Override
            public String getRefString(VolumeCopy x) {
                return ByteUtils.getHexString(x.getVolcopyRef().getRefToken());
            }
            
            @Override
            public VolumeCopy[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getVolumeCopy();
            }
            @Override
            public ManagedObject makeManagedObject(VolumeCopy symOb, ObjectBundle bundle) {
                return mkModelVolCopyPait(symOb, bundle);
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
        
    }
    
    
    /**
     * Same pattern for snapshots, keyed by snapshot reference, with SnapshotCompare and the
     * snapshot conversion.
     */
    List<ModelEvent> generateSnapshotEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
        ModelEventUpdateGenerator<SnapshotVolume> gen = new ModelEventUpdateGenerator<SnapshotVolume>(ManagedObjectType.snapshot, new SnapshotCompare()) {
            @Override
            public String getRefString(SnapshotVolume x) {
                return ByteUtils.getHexString(x.getSnapshotRef().getRefToken());
            }
            
            @Override
            public SnapshotVolume[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getSnapshotVol();
            }
            @Override
            public ManagedObject makeManagedObject(SnapshotVolume symOb, ObjectBundle bundle) {
                return funcs.makeSnapFromSymSnap(symOb, bundle);
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
        
    }
   
    
    /**
     * Same pattern for mirrors, keyed by mirror proxy reference. Building the model object first
     * resolves the remote volume from the bundle.
     */
    List<ModelEvent> generateRvmEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
        ModelEventUpdateGenerator<MirrorProxyVolume> gen = new ModelEventUpdateGenerator<MirrorProxyVolume>(ManagedObjectType.rvmpair, new RvmCompare()) {
            @Override
            public String getRefString(MirrorProxyVolume x) {
                return ByteUtils.getHexString(x.getMirrorProxyRef().getRefToken());
            }
            
            @Override
            public MirrorProxyVolume[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getMirrorVol();
            }
            @Override
            public ManagedObject makeManagedObject(MirrorProxyVolume symOb,
                    ObjectBundle bundle) {
                Volume remoteVolume = funcs.getRemoteMirrorVolume(symOb, bundle);
                return SymbolHelperFunctions.makeMirrorPairFromSymMirror(symOb, remoteVolume, bundle);
                
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
        
    }
    
    
    
    /**
     * Concatenates the events in a fixed order: snapshots, then volume copies, then mirrors.
     */
    List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();
        List<ModelEvent> tmp = generateSnapshotEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateVolCopyEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        tmp = generateRvmEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        return ret;
    }


      @Override
    public List<String> getRemoteArrayIds() throws SanModelException {
        // Collects the distinct remote array WWNs of the remote volumes in the cached bundle, in
        // first-seen order. The list's contains check scans the list once per volume.
        List<String> ids = new ArrayList<String>();
        ObjectBundle graph = objectBundleCache.getObjectBundle();
        RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
        for (RemoteVolume rv : symRemoteVol) {
            String rmid = ByteUtils.getWwnString(rv.getRemoteArrayId().getWorldWideName());
            if (!ids.contains(rmid)) {
                ids.add(rmid);
            }
        }
        
        return ids;
    }
    
    
    public boolean isArrayCompliant() throws SanModelException {
        
        // Compliance is judged from the cached bundle, without a refresh.
        return CommonFunctions.isArrayCompliant(objectBundleCache.getObjectBundle());
    }
    
    @Override
    public int getVolumeCopyMinPriority(){
        // Lower copy priority bound; mkModelVolCopyPait also sets it on each pair it builds.
        return 0;
    }

    @Override
    public int getVolumeCopyMaxPriority() {
        // Upper copy priority bound; mkModelVolCopyPait also sets it on each pair it builds.
        return 4;
    }

   
}
