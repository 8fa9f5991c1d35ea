/*
 * Carries out copy operations for one storage array: remote volume mirrors, volume copies,
 * snapshots, point-in-time groups, images and views, and asynchronous mirror groups. Reads walk
 * the cached ObjectBundle from objectBundleCache and turn array records into model objects through
 * SymbolHelperFunctions. Writes go either through the shared funcs helper or through FTSymbolCall
 * write calls on the device's blocking client. The mutating methods end by calling
 * device.requestAndWaitForUpdate before they return. checkForEvents compares an old and a new
 * bundle to build model events for each object type, and remote-mirror discovery runs one check
 * per other device on a worker pool.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.AsyncMirrorGroupCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.AsyncMirrorGroupMemberCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.CommonFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.PitCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.PitGroupCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.PitViewCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.RvmCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SnapshotCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.VolCopyCompare;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.ConcatVolumeCandidate;
import zaltevo.versioned.symbol.ConcatVolumeCandidateType;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.ConsistencyGroup;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorVolumeCandidate;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupCreationDescriptor;
import zaltevo.versioned.symbol.PITGroupDeletionDescriptor;
import zaltevo.versioned.symbol.PITGroupParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITGroupRefList;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITRefList;
import zaltevo.versioned.symbol.PITRepositoryFullPolicy;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.PITViewAccessMode;
import zaltevo.versioned.symbol.PITViewCreationDescriptor;
import zaltevo.versioned.symbol.PITViewDeletionDescriptor;
import zaltevo.versioned.symbol.PITViewParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITViewRef;
import zaltevo.versioned.symbol.PITViewRepositoryCreationDescriptor;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.ReturnCodeWithRefList;
import zaltevo.versioned.symbol.RollbackPriority;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeMediaScanParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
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
 * Each instance is bound to one LegacyStorageDevice and its bundle cache. The funcs helper is
 * shared by the methods here, including the discovery worker threads, and keeps whatever password
 * was last set on it. The PIT creation methods build their own helper instead, so a password set
 * there does not reach the shared one.
 */
public class LegacyCopyServiceService implements CopyServicesService2 {

  /**
   * Shared protocol helper built in the constructor on the same client factory. The password given
   * to setPasswordToUse stays in the helper for its later calls, which is why the write methods
   * set it again before each call.
   */
  SymbolHelperFunctions funcs;
  /**
   * Blocking client factory taken from the device. The FTSymbolCall instances in the PIT methods
   * are constructed with it and reach the array through their ftclient.
   */
  SymClientFactory client;
  /**
   * Source of the cached ObjectBundle that the bundle-walking reads use, and of the password
   * handed to the helper before writes.
   */
  ObjectBundleCache2 objectBundleCache;
  Logger debugLog;
  /**
   * Device whose requestAndWaitForUpdate ends the mutating methods, and whose
   * blockingClientFactory feeds the client field.
   */
  LegacyStorageDevice device;

  /**
   * device must be non-null and must already have its blockingClientFactory set when this runs,
   * since that factory is read once here and then kept in client and in the helper.
   */
  public LegacyCopyServiceService(LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache,
          Logger debugLog) {

    this.device = device;
    this.client = device.blockingClientFactory;
    this.objectBundleCache = objectBundleCache;
    this.debugLog = debugLog;
    this.funcs = new SymbolHelperFunctions(client, debugLog);
  }

  /**
   * Finds the mirror proxy that joins the two volumes in the cached bundle, throwing if none
   * matches. It then has the helper change that proxy's role, with the final flag passed as true.
   */
  public void changeRemoteVolumeMirrorRole(Volume baseVolume, Volume remoteVolume, int role)
          throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(baseVolume, remoteVolume);
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.changeMirrorRole(arrayMirrorVolume.getMirrorProxyRef(), role, true);
    device.requestAndWaitForUpdate();
  }

  /**
   * Array-wide call that takes no volume arguments; as with the other writes, the shared helper
   * gets the cached password first.
   */
  public void activateRemoteVolumeMirror() throws SanModelException {
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.activateMirroring();
    device.requestAndWaitForUpdate();
  }

  /**
   * Convenience overload: the local source is given by its id and the target on the remote array
   * by its WWN, which is the form the string overload expects.
   */
  public void createRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume,
          RemoteArrayData remoteArray, int copyType, int priority, boolean autoResync)
          throws SanModelException {
    createRemoteVolumeMirror(sourceVolume.getId(), targetVolume.getWwn(), remoteArray, copyType,
            priority, autoResync);
  }

  public void createRemoteVolumeMirror(String srcVolID, String tgtVolWWN,
          RemoteArrayData remoteArray, int copyType, int priority, boolean autoResync)
          throws SanModelException {
    funcs.setPasswordToUse(objectBundleCache.getPassword());

    // Default passed to createMirror unless copyType is 2 and the bundle lists at least one
    // consistency group.
    String groupRef = "0000000000000000000000000000000000000000";
    if (copyType == 2) {
      ConsistencyGroup[] groups = objectBundleCache.getObjectBundle()
              .getConsistencyGroupBundle().getConsistencyGroup();
      // only the first consistency group is used
      for (ConsistencyGroup g : groups) {
        // The group ref token is turned into a hex string, which is the form createMirror takes
        // for its last argument.
        groupRef = ByteUtils.getHexString(g.getGroupRef().getRefToken());
        break;
      }
    }
    funcs.createMirror(srcVolID, tgtVolWWN, remoteArray, copyType, priority, autoResync, groupRef);
    device.requestAndWaitForUpdate();
  }

  /**
   * Builds the repository pool ref and the base volume ref from the model ids. Those ids are hex
   * strings of the ref tokens, so decoding them gives back the refs the helper needs, and both
   * labels are passed through unchanged.
   */
  public void createSnapshot(Volume baseVolume, String label, String repoLabel, long percent,
          StoragePool repoPool) throws SanModelException {
    VolumeGroupRef groupRef = new VolumeGroupRef();
    groupRef.setRefToken(ByteUtils.hexStringToByteArray(repoPool.getId()));
    AbstractVolRef volRef = new AbstractVolRef();
    volRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolume.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    double percentd = percent;
    // The size is computed in double and then truncated to long. For example, a 1,000,000-byte
    // base volume with percent 25 gives 1,000,000 × 0.25 = 250,000 bytes. A percent above 100 is
    // not capped here.
    Double sized = baseVolume.getTotalSizeInBytes() * (percentd / (double) 100.0);
    long size = sized.longValue();
    funcs.createSnapshot(groupRef, volRef, label, repoLabel, size);
    device.requestAndWaitForUpdate();
  }

  /**
   * Creating the pair and starting it are two separate array calls. The ref returned by
   * createVolumeCopyPair is copied into a VolumeCopyRef so that startVolumeCopy can start the copy
   * at once. If the start call throws, the pair already exists on the array and no device update
   * is requested.
   */
  public void createVolumeCopy(VolumeCopyPair cp) throws SanModelException {
    AbstractVolRef src = new AbstractVolRef();
    // The target goes in as a LegacyVolRef and the source as an AbstractVolRef; each carries the
    // hex-decoded id of its model volume.
    LegacyVolRef target = new LegacyVolRef();
    src.setRefToken(ByteUtils.hexStringToByteArray(cp.getSource().getId()));
    target.setRefToken(ByteUtils.hexStringToByteArray(cp.getTarget().getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    SYMbolRef ref =
            funcs.createVolumeCopyPair(src, target, cp.getCopyPriority(), cp.isTargetWriteProtected());
    VolumeCopyRef vcRef = new VolumeCopyRef();
    vcRef.setRefToken(ref.getRefToken());
    funcs.startVolumeCopy(vcRef);
    device.requestAndWaitForUpdate();
  }

  /**
   * Snapshot model ids are hex forms of SnapshotRef tokens, so decoding the id rebuilds the ref
   * the helper needs.
   */
  public void deleteSnapshot(Snapshot snap) throws SanModelException {
    SnapshotRef ref = new SnapshotRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.deleteSnap(ref);
    device.requestAndWaitForUpdate();
  }

  /**
   * Rebuilds the ref the same way as deleteSnapshot; only the helper call is different.
   */
  public void disableSnapshot(Snapshot snap) throws SanModelException {
    SnapshotRef ref = new SnapshotRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.disableSnap(ref);
    device.requestAndWaitForUpdate();
  }

  /**
   * Checks every other device in parallel. It returns one candidate for each device that reports
   * mirroring active and that answers the candidate query, or fails it with code 168. Candidates
   * are added in the order the tasks finish, not in the order of devices. The latch is sized to
   * devices.size() and each queued task counts it down once, so the await returns after all tasks
   * end. An empty collection returns an empty list at once.
   */
  public List<RemoteMirrorCandidate> fetchRemoteMirrorArrayCandidates(
          Collection<StorageDevice> devices, final Volume sourceVolume) throws SanModelException {
    final List<RemoteMirrorCandidate> ret = new ArrayList<RemoteMirrorCandidate>();
    // Localised feature name, used here only in thread names and log text.
    final String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
    final AtomicInteger nextThreadId = new AtomicInteger();
    final ThreadFactory factory = new ThreadFactory() {

      @Override
      public Thread newThread(Runnable r) {
        // Thread names carry a counter shared by this factory, so workers are numbered 1, 2 and so
        // on. Marking them as daemon threads keeps a hung task from holding the JVM open.
        Thread thread = new Thread(r, "Fetch " + remvolumeStr+ " Candidates Thread " + nextThreadId.incrementAndGet());
        thread.setDaemon(true);
        return thread;
      }
    };

    // Each discovery attempt runs on a thread from a pool of 25
    final ExecutorService threadPool = Executors.newFixedThreadPool(25, factory);
    final CountDownLatch cdLatch = new CountDownLatch(devices.size());
    for (StorageDevice dev : devices) {
      final StorageDevice remoteDevice = dev;
      queueRemoteMirrorTargetArrayDiscovery(remoteDevice, sourceVolume, this, ret, threadPool,
              cdLatch);
    }
    try {
      // If the waiting thread is interrupted, the wait ends early; the method logs the
      // interruption and returns whatever candidates have been added so far.
      cdLatch.await();
    } catch (InterruptedException e) {
      debugLog.log(Level.INFO, "Exception waiting for discover " + remvolumeStr.toLowerCase() + " candidates to complete", e);
    }
    // shutdown accepts no new tasks but lets queued and running ones finish, so the pool threads
    // end once their work is done.
    threadPool.shutdown();

    return ret;
  }

  /**
   * Wraps the check of one remote device in a Runnable and hands it to the pool. thisCopyService
   * is passed in so the task can skip the local service by identity. result is an ArrayList that
   * every task shares and writes to under that list's monitor.
   */
  private void queueRemoteMirrorTargetArrayDiscovery(final StorageDevice remoteDevice,
          final Volume sourceVolume,
          final LegacyCopyServiceService thisCopyService, final List<RemoteMirrorCandidate> result,
          ExecutorService threadPool, final CountDownLatch cdLatch) {

    final String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
    Runnable run = new Runnable() {

      @Override
      public void run() {
        try {
          CopyServicesService otherCopyService =
                  remoteDevice.getService(CopyServicesService.class);
          // A device whose lookup returns null, or returns this very service, is skipped without
          // adding a candidate; the latch is still counted down in finally.
          if (otherCopyService != null && thisCopyService != otherCopyService) {
            // Only continue if remote volume mirroring is active on the other device
            boolean rvmActive = otherCopyService.isRemoteVolumeMirrorActive();
            if (rvmActive) {
              // candList stays null when the query fails with code 168; the candidate is then
              // still added, but with no target volumes set.
              MirrorVolumeCandidateList candList = null;
              try {
                // The remote array's identity data comes from the remote device's own service and
                // is fed to the local helper. The candidate query therefore goes to this array and
                // asks about that remote array.
                RemoteArrayData remoteArrayData = otherCopyService.getRemoteArrayData();
                candList = funcs.getMirrorCandidates(sourceVolume.getId(), remoteArrayData);
              } catch (SanModelException sme) {
                // code 168 still yields a candidate, just without target volumes
                if (sme.getMsgInfo().getCode() != 168) {
                  debugLog.log(Level.FINE, "Exception checking " + remvolumeStr.toLowerCase() + " communication", sme);
                  return;
                }
              } catch (Exception ex) {
                debugLog.log(Level.FINE, "Exception checking " + remvolumeStr.toLowerCase() + " communication", ex);
                return;
              }

              RemoteMirrorCandidate cand = new RemoteMirrorCandidate();
              cand.setSourceVolume(sourceVolume);
              cand.setTargetArrayId(remoteDevice.getId());
              cand.setTargetArrayName(remoteDevice.getName());

              if (candList != null) {
                // Target volumes are filled in only when the list's return code is 1. With any
                // other code the candidate is kept, but its target list is left unset.
                if (candList.getReturnCode().getValue() == 1) {
                  cand.setTargetVolumes(getTargetVolumes(remoteDevice, candList));
                }
              }
              // Several worker threads add to this plain ArrayList, so each add is synchronized on
              // it; the caller reads the list only after the latch await.
              synchronized (result) {
                result.add(cand);
              }
            }
          }
        } catch (Exception e) {
          debugLog.log(Level.INFO, "Exception running " + remvolumeStr.toLowerCase() + " communication check", e);
        } finally {
          cdLatch.countDown();
        }
      }
    };
    threadPool.execute(run);
  }

  /**
   * Maps each mirror candidate's remote WWN to a Volume of the remote device, matching WWNs
   * without regard to case. A null argument, a failed volume load or a missing candidate array
   * each give an empty list rather than an error. Candidates with no matching volume are dropped,
   * and the result follows candidate order: three candidates of which the second has no match
   * yield two volumes.
   */
  private List<Volume> getTargetVolumes(StorageDevice remoteDevice, MirrorVolumeCandidateList candList) {

    final String remvolumeStr = DeviceMgmtResourceBundle.getBundle().getString("remoteVolumeMirror");
    List<Volume> targetVolumes = new ArrayList<Volume>();
    if (remoteDevice == null || candList == null) {
      return targetVolumes;
    }

    List<Volume> otherDeviceVolumes;
    try {
      // Any exception from the service lookup or from the volume load is logged, and the method
      // returns the empty list.
      VolumeManagmentService otherVolService =
              remoteDevice.getService(VolumeManagmentService.class);
      otherDeviceVolumes = otherVolService.getVolumes();
    } catch (Exception ex) {
      debugLog.log(Level.INFO, "Exception loading  " + remvolumeStr.toLowerCase() + " target volumes", ex);
      return targetVolumes;
    }

    MirrorVolumeCandidate[] volumeCandidates = candList.getMirrorVolumeCandidate();
    if (volumeCandidates == null) {
      return targetVolumes;
    }

    for (MirrorVolumeCandidate volCand : volumeCandidates) {
      String remoteVolWwn = ByteUtils.getWwnString(volCand.getRemoteVolWWN());
      Volume remoteVolume = null;
      // Linear scan for each candidate in which the first match wins, so the cost is the number of
      // candidates times the number of remote volumes.
      for (Volume v : otherDeviceVolumes) {
        if (v.getWwn().compareToIgnoreCase(remoteVolWwn) == 0) {
          remoteVolume = v;
          break;
        }
      }
      if (remoteVolume != null) {
        targetVolumes.add(remoteVolume);
      }
    }

    return targetVolumes;
  }

  /**
   * Passes the candidate straight to the helper and returns what it gives back; no password is set
   * and no update is requested here.
   */
  public VolumeCopyCandidate fetchVolumeCopyTargetCandidates(VolumeCopyCandidate cand)
          throws SanModelException {
    return funcs.getVolumeCopyTargetCandidates(cand);
  }

  /**
   * Forces a device update before the pairs are read.
   */
  public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices)
          throws SanModelException {
    return fetchRemoteMirrorPairs(devices, true);
  }

  /**
   * Reads mirror pairs from the cached bundle, asking for a device update first when
   * forceCacheUpdate is true. It names the remote side of each pair by finding which of the given
   * devices holds a volume with the same WWN. Each handled pair's featureActive flag copies the
   * array-level mirroring state, which is read once before the loop.
   */
  public List<RemoteMirrorPair> fetchRemoteMirrorPairs(Collection<StorageDevice> devices,
          boolean forceCacheUpdate) throws SanModelException {
    if (forceCacheUpdate) {
      requestAndWaitForUpdate();
    }
    boolean isRvmActive = isRemoteVolumeMirrorActive();

    ObjectBundle graph = objectBundleCache.getObjectBundle();
    List<RemoteMirrorPair> ret = funcs.getRemoteVolumePairs(graph);
    // Keeps each other device's volume list, keyed by its VolumeManagmentService. With three pairs
    // and two remote devices, getVolumes therefore runs twice instead of six times.
    Map<VolumeManagmentService, List<Volume>> deviceVolumeMap =
            new HashMap<VolumeManagmentService, List<Volume>>();
    for (RemoteMirrorPair symbolPair : ret) {
      //find the remote array if possible
      Volume remoteVolume = null;
      // The side whose array name is empty is taken as the remote one, with the base checked
      // first. A pair with both names filled is skipped by the continue below, so its feature flag
      // is not set either.
      if (symbolPair.getBaseArray().isEmpty()) {
        remoteVolume = symbolPair.getBase();
      } else if (symbolPair.getTargetArray().isEmpty()) {
        remoteVolume = symbolPair.getTarget();
      }
      if (remoteVolume == null) {
        continue;
      }

      // Name kept when no other device holds a volume with the remote WWN.
      String remoteArrayName = "Unknown";
      // The device loop does not stop at a match. If two devices hold the same WWN, the one that
      // comes later in iteration order names the array.
      for (StorageDevice dev : devices) {
        CopyServicesService otherCopyService =
                dev.getService(CopyServicesService.class);
        // A device whose copy service is this instance is skipped by identity, so the local array
        // never names the remote side.
        if (otherCopyService != this) {
          VolumeManagmentService otherVolService =
                  dev.getService(VolumeManagmentService.class);
          List<Volume> otherDeviceVolumes = new ArrayList<Volume>();
          if (otherVolService != null) {
            if (deviceVolumeMap.containsKey(otherVolService)) {
              otherDeviceVolumes = deviceVolumeMap.get(otherVolService);
            } else {
              otherDeviceVolumes = otherVolService.getVolumes();
            }
            for (Volume v : otherDeviceVolumes) {
              if (v.getWwn().compareToIgnoreCase(remoteVolume.getWwn()) == 0) {
                remoteArrayName = dev.getName();
                break;
              }
            }

            if (!deviceVolumeMap.containsKey(otherVolService)) {
              deviceVolumeMap.put(otherVolService, otherDeviceVolumes);
            }
          }
        }
      }
      symbolPair.setFeatureActive(isRvmActive);
      // Same emptiness test as above, so the empty side gets the name. A pair with a non-empty
      // base got this far only because its target was empty, so the else branch fills the target.
      if (symbolPair.getBaseArray().isEmpty()) {
        symbolPair.setBaseArray(remoteArrayName);
      } else {
        symbolPair.setTargetArray(remoteArrayName);
      }
    }
    return ret;
  }

  /**
   * Turns one array volume-copy record into a model pair. The id is the hex of the copy ref token,
   * the two times become Dates, and source and target are resolved from the same bundle. A target
   * that cannot be found throws UnableToFindVolume, while a source that cannot be resolved just
   * leaves the source null.
   */
  private VolumeCopyPair mkModelVolCopyPair(VolumeCopy x, ObjectBundle graph)
          throws SanModelException {
    VolumeCopyPair pair = new VolumeCopyPair();
    pair.setId(ByteUtils.getHexString(x.getVolcopyRef().getRefToken()));
    pair.setCopyPriority(x.getCopyPriority().getValue());
    // Copy times are multiplied by 1000 before being turned into a Date, which treats them as
    // seconds since the epoch: 1,700 becomes 1,700,000 milliseconds.
    long ms = x.getCopyCompleteTime() * 1000;
    pair.setLastCompleteTime(new Date(ms));
    pair.setLastStartTime(new Date(x.getCopyStartTime() * 1000));
    pair.setStatus(SymbolHelperFunctions.translateStatus(x.getStatus().getValue()));
    pair.setTargetWriteProtected(x.getIdleTargetWriteProt());

    MappableObject src = getVolCopySourceVolume(x, graph);
    LegacyVolRef targetVolume = x.getTargetVolume();
    zaltevo.versioned.symbol.Volume targetSymVol =
            SymbolHelperFunctions.findVolume(graph, targetVolume);
    if (targetSymVol == null) {
      String tgtRef = ByteUtils.getHexString(targetVolume.getRefToken());
      MsgInfo msgInfo =
              new MsgInfo(EnumeratedMsgTag.UnableToFindVolume, new Object[]{tgtRef});
      throw SanModelExceptionFactory.create(msgInfo);
    }
    Volume target = SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(targetSymVol, graph);
    pair.setSource(src);
    pair.setTarget(target);
    // These bounds equal the values returned by getVolumeCopyMinPriority and
    // getVolumeCopyMaxPriority.
    pair.setMaxCopyPriority(4);
    pair.setMinCopyPriority(0);

    return pair;
  }

  /**
   * Resolves a copy's source ref against the bundle in a fixed order: PIT view, ordinary volume,
   * snapshot volume, then thin volume. The first kind that matches is converted to its model type.
   * If none matches, null is returned and fetchVolumeCopyPairs drops the pair.
   */
  private MappableObject getVolCopySourceVolume(VolumeCopy x, ObjectBundle graph)
          throws SanModelException {
    MappableObject src = null;
    AbstractVolRef volRef = x.getSourceVolume();
    PITView pitView = SymbolHelperFunctions.findPitView(graph, volRef);
    if (pitView != null) {
      //Without a PIT group the view itself is the source,
      //otherwise the view's base volume is used
      if (x.getPgRef().getRefToken()[0] == 0) {
        return SymbolHelperFunctions.makePitViewFromSymPitView(pitView, graph);
      }
      // From here on the view's base volume ref replaces the view ref, so the lookups below
      // resolve the base volume rather than the view.
      volRef = pitView.getBaseVol();
    }
    zaltevo.versioned.symbol.Volume symVol = SymbolHelperFunctions.findVolume(graph, volRef);
    if (symVol != null) {
      return SymbolHelperFunctions.makeModelVolumeFromSymbolVolume(symVol, graph);
    }
    SnapshotVolume tmpSnap = SymbolHelperFunctions.findSnap(graph, volRef);
    if (tmpSnap != null) {
      return SymbolHelperFunctions.makeSnapFromSymSnap(tmpSnap, graph);
    }

    ThinVolume tVol = SymbolHelperFunctions.findThinVolume(graph, volRef);
    if (tVol != null) {
      return SymbolHelperFunctions.makeModelThinVolumeFromSymbolThinVolume(tVol, graph);
    }

    return src;
  }

  /**
   * Local shorthand used by the forceCacheUpdate flags of the read methods.
   */
  private void requestAndWaitForUpdate() throws SanModelException {

    device.requestAndWaitForUpdate();
  }

  /**
   * Fills cand with the volumes on dev that the local array offers as mirror targets for cand's
   * source volume. A null dev throws NullStorageDevice, and if dev's copy service is this one,
   * cand comes back unchanged. Unlike the parallel discovery, any error from the query reaches the
   * caller, code 168 included.
   */
  public RemoteMirrorCandidate fetchRemoteMirrorTargetCandidates(StorageDevice dev,
          RemoteMirrorCandidate cand, String targetArrayId)
          throws SanModelException {

    if (dev == null) {
      throw SanModelExceptionFactory.create(EnumeratedMsgTag.NullStorageDevice);
    }

    CopyServicesService otherCopyService =
            dev.getService(CopyServicesService.class);
    if (otherCopyService != this) {
      RemoteArrayData remoteArrayData = otherCopyService.getRemoteArrayData();
      MirrorVolumeCandidateList candList =
              funcs.getMirrorCandidates(cand.getSourceVolume().getId(), remoteArrayData);
      cand.setTargetVolumes(getTargetVolumes(dev, candList));
    }
    return cand;
  }

  /**
   * Builds a model pair for each volume-copy record in the bundle and keeps only pairs whose
   * source and target both resolved. A record whose target volume is missing makes
   * mkModelVolCopyPair throw, which stops the whole listing rather than skipping that record.
   */
  public List<VolumeCopyPair> fetchVolumeCopyPairs(boolean forceCachUpdate) throws SanModelException {
    if (forceCachUpdate) {
      requestAndWaitForUpdate();
    }
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    VolumeCopy[] symPairs = graph.getHighLevelVolBundle().getVolumeCopy();
    List<VolumeCopyPair> ret = new ArrayList<VolumeCopyPair>();
    for (VolumeCopy x : symPairs) {
      VolumeCopyPair pair = mkModelVolCopyPair(x, graph);
      if (pair.getSource() != null && pair.getTarget() != null) {
        ret.add(pair);
      }
    }
    return ret;
  }

  /**
   * A null v passes a null ref to the helper; otherwise the volume's hex id is decoded into the
   * ref token. The cached bundle is used as it stands, with no update requested.
   */
  public List<Snapshot> getSnapshots(Volume v) throws SanModelException {
    AbstractVolRef ref = null;
    if (v != null) {
      ref = new AbstractVolRef();
      ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
    }
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    return funcs.getSnapshots(graph, ref);
  }

  /**
   * Asks for progress on each pair by wrapping its decoded id in an AbstractVolRef. Pairs for
   * which the helper returns null are left out, so the result can be shorter than pairs, and it
   * keeps the order of pairs.
   */
  public List<JobProgress> getVolumeCopyProgress(List<VolumeCopyPair> pairs) throws SanModelException {
    List<JobProgress> ret = new ArrayList<JobProgress>();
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

  /**
   * Rebuilds the SnapshotRef from the model id, like the other snapshot writes, before the helper
   * call.
   */
  public void reCreateSnapshot(Snapshot snap) throws SanModelException {
    SnapshotRef ref = new SnapshotRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.recreateSnap(ref);
    device.requestAndWaitForUpdate();
  }

  /**
   * The proxy lookup is the same containment match used by the other mirror operations, so this
   * acts on the first proxy in the bundle that matches.
   */
  public void removeRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume)
          throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.removeVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());

    device.requestAndWaitForUpdate();
  }

  /**
   * The pair id is the hex of its VolumeCopyRef token, so decoding it rebuilds that ref.
   */
  public void removeVolumeCopy(VolumeCopyPair pairTest) throws SanModelException {
    VolumeCopyRef ref = new VolumeCopyRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(pairTest.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.removeVolumeCopy(ref);

    device.requestAndWaitForUpdate();
  }

  /**
   * The snapshot is renamed through the helper's volume rename call, using the SnapshotRef decoded
   * from its id.
   */
  public void renameSnapshot(Snapshot snap, String newName) throws SanModelException {
    SnapshotRef ref = new SnapshotRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(snap.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.renameVolume(ref, newName);
    device.requestAndWaitForUpdate();
  }

  /**
   * Same proxy lookup as the other mirror calls; it then sets write mode 2 on the matched proxy.
   */
  public void resetRemoteVolumeMirrorToAnsync(Volume sourceVolume, Volume targetVolume)
          throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.changeMirrorWriteMode(arrayMirrorVolume.getMirrorProxyRef(), 2);
    device.requestAndWaitForUpdate();
  }

  /**
   * Sets write mode 0 on the matched proxy; the method above uses 2.
   */
  public void resetRemoteVolumeMirrorToSync(Volume sourceVolume, Volume targetVolume)
          throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.changeMirrorWriteMode(arrayMirrorVolume.getMirrorProxyRef(), 0);
    device.requestAndWaitForUpdate();
  }

  /**
   * Resumes the matched proxy through the helper, with the cached password set first.
   */
  public void resyncRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume)
          throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.resumeVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
    device.requestAndWaitForUpdate();
  }

  /**
   * Read-only check: no password is set and no update is requested. It passes both the proxy ref
   * and the remote volume ref of the matched proxy.
   */
  public RemoteCommunicationData testRemoteVolumeMirrorComm(Volume sourceVolume,
          Volume targetVolume) throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
    return funcs.testVolumeMirror(arrayMirrorVolume.getMirrorProxyRef(),
            arrayMirrorVolume.getRemoteVolRef());
  }

  /**
   * Works like getVolumeCopyProgress, but sets the cached password on the helper first. Pair ids
   * are decoded into AbstractVolRef tokens, and pairs for which the helper returns null are left
   * out.
   */
  public List<JobProgress> getMirrorSyncProgress(List<RemoteMirrorPair> pairs) throws SanModelException {
    List<JobProgress> ret = new ArrayList<JobProgress>();
    funcs.setPasswordToUse(objectBundleCache.getPassword());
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

  /**
   * When remoteDevice is given and its name equals the pair's base array name exactly (the match
   * is case-sensitive), the remote side's service is updated first. That call gets a null device,
   * so it takes the local branch and does not hop again. The pair's autoResync and write mode are
   * then reset from the local proxy before the local update is sent.
   */
  public void setMirrorParams(RemoteMirrorPair pair, StorageDevice remoteDevice) throws SanModelException {
    boolean useRemoteDevice = false;
    if (remoteDevice != null && remoteDevice.getName().compareTo(pair.getBaseArray()) == 0) {
      useRemoteDevice = true;
    }
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(pair.getBase(), pair.getTarget());
    String groupRef = "0000000000000000000000000000000000000000";
    // The group ref is chosen from the write mode the caller set, before that mode may be
    // overwritten from the local proxy below.
    if (pair.getWriteMode() == 2) {
      ConsistencyGroup[] groups = objectBundleCache.getObjectBundle()
              .getConsistencyGroupBundle().getConsistencyGroup();
      // only the first consistency group is used
      for (ConsistencyGroup g : groups) {
        groupRef = ByteUtils.getHexString(g.getGroupRef().getRefToken());
        break;
      }
    }
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    if (useRemoteDevice) {
      CopyServicesService service =
              remoteDevice.getService(CopyServicesService.class);
      service.setMirrorParams(pair, null);
      // Overwrites fields of the caller's pair object. On this path its autoResync and write mode
      // hold the local proxy's values after the method returns.
      pair.setAutoResync(arrayMirrorVolume.getAutoResync());
      pair.setWriteMode(arrayMirrorVolume.getLocalWriteMode().getValue());
      funcs.setVolumeMirrorParams(arrayMirrorVolume, pair, groupRef);
    } else {
      funcs.setVolumeMirrorParams(arrayMirrorVolume, pair, groupRef);
    }
    device.requestAndWaitForUpdate();
  }

  /**
   * Sends the copy priority and the idle target write protection taken from the pair; apart from
   * its id, nothing else in the pair is used.
   */
  public void setVolCopyParams(VolumeCopyPair pair) throws SanModelException {
    VolumeCopyRef ref = new VolumeCopyRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(pair.getId()));
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    VolumeCopyParamsUpdateDescriptor desc = new VolumeCopyParamsUpdateDescriptor();
    desc.setVolCopyRef(ref);
    desc.setCopyPriority(new VolumeCopyPriority(pair.getCopyPriority()));
    desc.setIdleTargetWriteProt(pair.isTargetWriteProtected());
    funcs.setVolCopyParams(desc);

    device.requestAndWaitForUpdate();
  }

  /**
   * Restarts an existing pair by its id, which is decoded back into a VolumeCopyRef.
   */
  public void startVolumeCopy(VolumeCopyPair cp) throws SanModelException {
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    VolumeCopyRef ref = new VolumeCopyRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(cp.getId()));
    funcs.startVolumeCopy(ref);

    device.requestAndWaitForUpdate();
  }

  /**
   * Stops the copy for the pair, whose id is decoded the same way as in startVolumeCopy.
   */
  public void stopVolumeCopy(VolumeCopyPair cp) throws SanModelException {
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    VolumeCopyRef ref = new VolumeCopyRef();
    ref.setRefToken(ByteUtils.hexStringToByteArray(cp.getId()));
    funcs.stopVolumeCopy(ref);
    device.requestAndWaitForUpdate();
  }

  /**
   * Suspends the matched proxy through the helper, with the cached password set first.
   */
  public void suspendRemoteVolumeMirror(Volume sourceVolume, Volume targetVolume)
          throws SanModelException {
    MirrorProxyVolume arrayMirrorVolume = getMirrorProxyVolume(sourceVolume, targetVolume);
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    funcs.suspendVolumeMirror(arrayMirrorVolume.getMirrorProxyRef());
    device.requestAndWaitForUpdate();
  }

  /**
   * Describes this array so that another array's service can use it: the config generation, the
   * storage array's WWN and its remote access id. All three are read from the cached bundle, with
   * no update requested.
   */
  @Override
  public RemoteArrayData getRemoteArrayData() throws SanModelException {
    RemoteArrayData remData = new RemoteArrayData();
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    remData.setCfgGen(graph.getConfigGeneration());
    remData.setWwn(ByteUtils.getWwnString(graph.getSa().getSaData().getSaId().getWorldWideName()));
    remData.setRemoteNodeWwn(ByteUtils.getWwnString(graph.getSa().getRemoteAccessID()));
    remData.setPassword(""); // password is left blank here
    return remData;
  }

  /**
   * Reads the flag from the cached bundle only. A caller that needs a current value must request
   * an update first, as fetchRemoteMirrorPairs does when forced.
   */
  public boolean isRemoteVolumeMirrorActive() throws SanModelException {
    return objectBundleCache.getObjectBundle().getSa().getRemoteMirroringActive();
  }

  /**
   * Scans the bundle's mirror proxies and returns the first one whose base ref hex contains either
   * volume's id, or whose remote ref hex contains the remote id found for targetVolume. Matching
   * uses substring containment, not equality. If nothing matches, it throws
   * UnableToFindMirrorProxyVolume naming both volumes.
   */
  private MirrorProxyVolume getMirrorProxyVolume(Volume baseVolume, Volume targetVolume)
          throws SanModelException {
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    String baseVolId = baseVolume.getId();
    String targetVolId = targetVolume.getId();
    MirrorProxyVolume arrayMirrorVolume = null;
    String remoteId = getRemoteVolumeId(targetVolume, graph);
    for (MirrorProxyVolume mv : graph.getHighLevelVolBundle().getMirrorVol()) {
      String baseId = ByteUtils.getHexString(mv.getBaseVolume().getRefToken());
      String targetId =
              ByteUtils.getHexString(mv.getRemoteVolRef().getRefToken());
      if (baseId.contains(baseVolId) || baseId.contains(targetVolId)
              || targetId.contains(remoteId)) {
        arrayMirrorVolume = mv;
        break;
      }
    }
    if (arrayMirrorVolume == null) {
      MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToFindMirrorProxyVolume,
              new Object[]{baseVolume.getName(), targetVolume.getName()});
      throw SanModelExceptionFactory.create(msgInfo);
    }
    return arrayMirrorVolume;
  }

  /**
   * Finds the remote volume whose remote WWN hex appears inside the given volume's id and returns
   * that remote volume's own WWN hex; the first match wins. With no match, the fixed default
   * string is returned.
   */
  private String getRemoteVolumeId(Volume volume, ObjectBundle graph) {
    String ret = "00000000000000000000000000000000";
    String targetVolId = volume.getId();
    for (RemoteVolume rv : graph.getHighLevelVolBundle().getRemoteVol()) {
      String rvWwn = ByteUtils.getHexString(rv.getRemoteVolWWN());
      if (targetVolId.contains(rvWwn)) {
        ret = ByteUtils.getHexString(rv.getWorldWideName());
        break;
      }

    }
    return ret;
  }

  /**
   * Tells the generator how to key, list and convert volume-copy records. The key is the hex of
   * the copy ref token, the list comes from the high-level volume bundle, and conversion reuses
   * mkModelVolCopyPair, the same path that fetchVolumeCopyPairs takes.
   */
  List<ModelEvent> generateVolCopyEvents(ObjectBundle oldBundle,
          ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<VolumeCopy> gen =
            new ModelEventUpdateGenerator<VolumeCopy>(ManagedObjectType.volcopypair, new VolCopyCompare()) {

              @Override
              public String getRefString(VolumeCopy x) {
                return ByteUtils.getHexString(x.getVolcopyRef().getRefToken());
              }

              @Override
              public VolumeCopy[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getVolumeCopy();
              }

              @Override
              public ManagedObject makeManagedObject(VolumeCopy symOb,
                      ObjectBundle bundle) throws SanModelException {
                return mkModelVolCopyPair(symOb, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Keys snapshot volumes by the hex of their snapshot ref token and converts them with
   * makeSnapFromSymSnap.
   */
  List<ModelEvent> generateSnapshotEvents(ObjectBundle oldBundle,
          ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<SnapshotVolume> gen =
            new ModelEventUpdateGenerator<SnapshotVolume>(ManagedObjectType.snapshot, new SnapshotCompare()) {

              @Override
              public String getRefString(SnapshotVolume x) {
                return ByteUtils.getHexString(x.getSnapshotRef().getRefToken());
              }

              @Override
              public SnapshotVolume[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getSnapshotVol();
              }

              @Override
              public ManagedObject makeManagedObject(SnapshotVolume symOb,
                      ObjectBundle bundle) {
                return SymbolHelperFunctions.makeSnapFromSymSnap(symOb, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Unlike getPitGroups, this pass does not leave out consistency-group members; every PIT group
   * in the bundle goes to the generator.
   */
  List<ModelEvent> generatePitGroupEvents(ObjectBundle oldBundle,
          ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<PITGroup> gen =
            new ModelEventUpdateGenerator<PITGroup>(ManagedObjectType.pitgroup, new PitGroupCompare()) {

              @Override
              public String getRefString(PITGroup x) {
                return ByteUtils.getHexString(x.getPitGroupRef().getRefToken());
              }

              @Override
              public PITGroup[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getPitGroup();
              }

              @Override
              public ManagedObject makeManagedObject(PITGroup symOb,
                      ObjectBundle bundle) {
                return SymbolHelperFunctions.makePitGroupFromSymPitGroup(symOb, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Keys PIT images by the hex of their PIT ref token and converts them with makePitFromSymPit.
   */
  List<ModelEvent> generatePitEvents(ObjectBundle oldBundle,
          ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<PIT> gen =
            new ModelEventUpdateGenerator<PIT>(ManagedObjectType.pitimage, new PitCompare()) {

              @Override
              public String getRefString(PIT x) {
                return ByteUtils.getHexString(x.getPitRef().getRefToken());
              }

              @Override
              public PIT[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getPit();
              }

              @Override
              public ManagedObject makeManagedObject(PIT symOb,
                      ObjectBundle bundle) {
                return SymbolHelperFunctions.makePitFromSymPit(symOb, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Keys views by the hex of their view ref token and converts them with
   * makePitViewFromSymPitView.
   */
  List<ModelEvent> generatePitViewEvents(ObjectBundle oldBundle,
          ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<PITView> gen =
            new ModelEventUpdateGenerator<PITView>(ManagedObjectType.pitview, new PitViewCompare()) {

              @Override
              public String getRefString(PITView x) {
                return ByteUtils.getHexString(x.getViewRef().getRefToken());
              }

              @Override
              public PITView[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getPitView();
              }

              @Override
              public ManagedObject makeManagedObject(PITView symOb,
                      ObjectBundle bundle) {
                return SymbolHelperFunctions.makePitViewFromSymPitView(symOb, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Groups built for events get the fixed name argument "Unknown"; no device list is consulted
   * here.
   */
  List<ModelEvent> generateAmgEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<AsyncMirrorGroup> gen =
            new ModelEventUpdateGenerator<AsyncMirrorGroup>(ManagedObjectType.asyncmirrorgroup, new AsyncMirrorGroupCompare()) {
              @Override
              public String getRefString(AsyncMirrorGroup x) {
                return ByteUtils.getHexString(x.getGroupRef().getRefToken());
              }

              @Override
              public AsyncMirrorGroup[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getAsyncMirrorGroup();
              }

              @Override
              public ManagedObject makeManagedObject(AsyncMirrorGroup symOb,
                      ObjectBundle bundle) throws SanModelException {
                return SymbolHelperFunctions.makeModelAmgFromSymbolAmg(symOb, bundle, "Unknown");
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Each member's conversion first looks up its owning group in the same bundle, and the member
   * model is built together with that group.
   */
  List<ModelEvent> generateAmgMemberEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<AsyncMirrorGroupMember> gen =
            new ModelEventUpdateGenerator<AsyncMirrorGroupMember>(ManagedObjectType.asyncmirrormember, new AsyncMirrorGroupMemberCompare()) {
              @Override
              public String getRefString(AsyncMirrorGroupMember x) {
                return ByteUtils.getHexString(x.getMemberRef().getRefToken());
              }

              @Override
              public AsyncMirrorGroupMember[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
              }

              @Override
              public ManagedObject makeManagedObject(AsyncMirrorGroupMember symOb,
                      ObjectBundle bundle) throws SanModelException {
                AsyncMirrorGroup symAmg = SymbolHelperFunctions.getAmgFromAsyncMirrorGroupRef(symOb.getMirrorGroup(), bundle);
                return SymbolHelperFunctions.makeModelAmgMemberFromSymbolAmgMember(symAmg, symOb, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Each proxy's remote Volume is resolved from the bundle before the pair model is built.
   */
  List<ModelEvent> generateRvmEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {
    ModelEventUpdateGenerator<MirrorProxyVolume> gen =
            new ModelEventUpdateGenerator<MirrorProxyVolume>(ManagedObjectType.rvmpair, new RvmCompare()) {
              @Override
              public String getRefString(MirrorProxyVolume x) {
                return ByteUtils.getHexString(x.getMirrorProxyRef().getRefToken());
              }

              @Override
              public MirrorProxyVolume[] getArrayOfOb(ObjectBundle graph) {
                return graph.getHighLevelVolBundle().getMirrorVol();
              }

              @Override
              public ManagedObject makeManagedObject(MirrorProxyVolume symOb, ObjectBundle bundle) throws SanModelException {
                Volume remoteVolume = SymbolHelperFunctions.getRemoteMirrorVolume(symOb, bundle);
                return SymbolHelperFunctions.makeMirrorPairFromSymMirror(symOb, remoteVolume, bundle);
              }
            };

    return gen.generateEvents(oldBundle, newBundle);
  }

  /**
   * Joins the per-type event lists in a fixed order: snapshots, volume copies, mirror pairs, PITs,
   * PIT groups, PIT views, async mirror groups, then their members. An exception from any pass
   * stops the remaining passes, and no partial list is returned.
   */
  List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph)
          throws SanModelException {
    List<ModelEvent> ret = new ArrayList<ModelEvent>();
    List<ModelEvent> tmp = generateSnapshotEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generateVolCopyEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generateRvmEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generatePitEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generatePitGroupEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generatePitViewEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generateAmgEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    tmp = generateAmgMemberEvents(oldGraph, newGraph);
    ret.addAll(tmp);
    return ret;
  }

  /**
   * Collects the distinct remote array WWNs of all remote volumes in the bundle, in the order they
   * are first seen. Two remote volumes on the same array give one id.
   */
  public List<String> getRemoteArrayIds() throws SanModelException {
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
    return CommonFunctions.isArrayCompliant(objectBundleCache.getObjectBundle());
  }

  /**
   * Same lower bound that mkModelVolCopyPair sets on each pair.
   */
  public int getVolumeCopyMinPriority() {
    return 0;
  }

  /**
   * Same upper bound that mkModelVolCopyPair sets on each pair.
   */
  public int getVolumeCopyMaxPriority() {
    return 4;
  }

  /**
   * Creates a PIT group in two write calls. The first finds a free-extent repository candidate of
   * the computed size in diskPool, and the second builds and sends the creation descriptor with
   * that candidate. When no candidate is found, NoVolumeCandidatesFound is thrown before anything
   * is created. Returns the new group's ref as a hex string.
   */
  public String addPitGroup(MappableObject baseVolume, String label,
          int repositoryPercent, int warnThreshold, int autoDeleteLimit, PitFullPolicy fullPolicy,
          StoragePool diskPool) throws SanModelException {

    // This local helper shadows the field, so the password set inside the first call goes to this
    // new instance only.
    final SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);

    // repositoryPercent / 100.00 is floating-point division, so 15 percent of a 2,000,000-byte
    // base gives 300,000 bytes; the product is then truncated to long.
    final long repositorySize =
            (long) (baseVolume.getTotalSizeInBytes() * Double.valueOf(repositoryPercent / 100.00));

    FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) {
      @Override
      public VolumeCandidate doWork() throws Exception {
        funcs.setPasswordToUse(objectBundleCache.getPassword());

        VolumeGroupRef vgRef = new VolumeGroupRef();
        vgRef.setRefToken(ByteUtils.hexStringToByteArray(diskPool.getId()));
        VolumeCandidate x = funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositorySize);

        return x;
      }
    };

    VolumeCandidate vCand = fetchCandCall.doWriteCall();
    if (vCand == null) {
      throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
    }
    final VolumeCandidate repoCand = vCand;

    FTSymbolCall<String> call = new FTSymbolCall<String>(client) {
      @Override
      public String doWork() throws Exception {
        String groupId = doCreatePitGroup(ftclient, repoCand, baseVolume, repositorySize, label,
                warnThreshold, autoDeleteLimit, fullPolicy);
        return groupId;
      }
    };

    String ret = call.doWriteCall();
    device.requestAndWaitForUpdate();
    return ret;
  }

  /**
   * Builds the creation descriptor. The base volume ref comes from the model id, the labels are
   * made user-assigned, the full policy is 2 for purgepit and 1 otherwise, and rollback priority
   * is 2. The repository is a new concatenated volume of repositorySize placed on the found
   * candidate, with media scan and parity validation off.
   */
  private String doCreatePitGroup(SYMbolAPIClientV1 client, final VolumeCandidate pitGroupRepoCand,
          MappableObject baseVolume, long repositorySize, String label, int warnThreshold, int autoDeleteLimit,
          PitFullPolicy fullPolicy)
          throws RPCError, SanModelException, IOException {

    PITGroupCreationDescriptor desc = new PITGroupCreationDescriptor();
    ObjectBundle bundle = objectBundleCache.getObjectBundle();
    desc.setAutoDeleteLimit(autoDeleteLimit);
    AbstractVolRef volRef = new AbstractVolRef();
    volRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolume.getId()));
    desc.setBaseVolume(volRef);
    desc.setFullWarnThreshold(warnThreshold);
    desc.setPitGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(label));
    PITRepositoryFullPolicy pitFullPolicy = new PITRepositoryFullPolicy();
    if (fullPolicy == PitFullPolicy.purgepit) {
      pitFullPolicy.setValue(2);
    } else {
      pitFullPolicy.setValue(1);
    }
    desc.setRepFullPolicy(pitFullPolicy);

    ConcatVolumeCreationDescriptor concatVolCreationDesc = new ConcatVolumeCreationDescriptor();
    ConcatVolumeCandidate concatVolCand = new ConcatVolumeCandidate();
    concatVolCand.setCandType(new ConcatVolumeCandidateType(1));
    ConcatVolumeNewVolumeCandidate newVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
    newVolumeCandidate.setMemberCapacity(repositorySize);
    newVolumeCandidate.setMemberCandidate(pitGroupRepoCand);
    // The repository name is derived from the cached bundle as it is when this runs.
    String repositoryName = CommonFunctions.getNewRepositoryName(bundle);
    newVolumeCandidate.setMemberVolumeLabel(
            SymbolHelperFunctions.makeUserAssignedLabel(repositoryName));
    concatVolCand.setNewVolCandidate(newVolumeCandidate);
    concatVolCreationDesc.setCandidate(concatVolCand);
    VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
    mediaScanParams.setEnable(false);
    mediaScanParams.setParityValidationEnable(false);
    concatVolCreationDesc.setMediaScanParams(mediaScanParams);
    desc.setRepositoryCandidate(concatVolCreationDesc);
    desc.setRollbackPriority(new RollbackPriority(2));

    ReturnCodeWithRef result = client.createPITGroup(desc);
    int retVal = result.getReturnCode().getValue();
    // Any return code other than 1 is passed, together with the label, to
    // throwTranslatedException.
    if (retVal != 1) {
      MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateSnapshotGroup,
              new Object[]{label});
      SymbolHelperFunctions.throwTranslatedException(msgInfo);
    }

    // On success the group id is the hex of the returned ref token, the same form the model uses
    // for its ids.
    return ByteUtils.getHexString(result.getRef().getRefToken());
  }

  /**
   * Asks for one new PIT in one group, passing the group ref in a one-element list. On success it
   * returns the hex of the first returned ref, or null when the array returned none.
   */
  public String addPit(final PitGroup group) throws SanModelException {
    FTSymbolCall<String> call = new FTSymbolCall<String>(client) {
      @Override
      public String doWork() throws Exception {
        final PITGroupRef groupRef = new PITGroupRef();
        groupRef.setRefToken(ByteUtils.hexStringToByteArray(group.getId()));

        PITGroupRefList list = new PITGroupRefList();
        list.setPitGroupRef(new PITGroupRef[]{groupRef});

        ReturnCodeWithRefList result = ftclient.createPIT(list);
        int retVal = result.getReturnCode().getValue();
        if (retVal != 1) {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateSnapshotImage, new Object[]{
                  group.getName()});
          SymbolHelperFunctions.throwTranslatedException(msgInfo);
        }
        SYMbolRef[] refs = result.getRefList();
        if (refs.length > 0) {
          return ByteUtils.getHexString(refs[0].getRefToken());
        }
        return null;
      }
    };

    String ret = call.doWriteCall();
    device.requestAndWaitForUpdate();
    return ret;
  }

  /**
   * Only read-write mode finds a free-extent candidate and wraps it as a new concatenated
   * repository, sized as a percentage of the base volume. Any other mode passes a null repository
   * candidate. The view is then created in a second write call and its id is returned as hex.
   */
  public String addPitView(final String pitId, final int threshold, final String label, final PitViewMode viewMode,
          final int repositoryPercent,
          final MappableObject baseVolume, final StoragePool diskPool) throws SanModelException {

    ConcatVolumeCandidate vConcatCand = null;
    final ConcatVolumeCandidate repoCand;

    if (viewMode == PitViewMode.readwrite) {
      final ObjectBundle bundle = objectBundleCache.getObjectBundle();
      SymbolHelperFunctions funcs = new SymbolHelperFunctions(client, debugLog);
      ConcatVolumeCreationDescriptor cvCreationDescriptor = new ConcatVolumeCreationDescriptor();
      ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
      cvCandidateType.setValue(1);
      String repositoryName = CommonFunctions.getNewRepositoryName(bundle);
      // Explicit double division: repositoryPercent 10 on a 5,000,000-byte base gives 500,000
      // bytes after truncation.
      long repositoryCapacity = (long) (baseVolume.getTotalSizeInBytes()
              * ((double) repositoryPercent / (double) 100));
      VolumeGroupRef vgRef = new VolumeGroupRef();
      vgRef.setRefToken(ByteUtils.hexStringToByteArray(diskPool.getId()));

      FTSymbolCall<VolumeCandidate> fetchCandCall = new FTSymbolCall<VolumeCandidate>(client) {
        @Override
        public VolumeCandidate doWork() throws Exception {
          funcs.setPasswordToUse(objectBundleCache.getPassword());

          VolumeGroupRef vgRef = new VolumeGroupRef();
          vgRef.setRefToken(ByteUtils.hexStringToByteArray(diskPool.getId()));
          VolumeCandidate x = funcs.findVolCandidateBasedOnFreeExtrent(ftclient, vgRef, repositoryCapacity);

          return x;
        }
      };

      VolumeCandidate vCand = fetchCandCall.doWriteCall();
      if (vCand == null) {
        throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
      }

      ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
      cvNewVolumeCandidate.setMemberVolumeLabel(
              SymbolHelperFunctions.makeUserAssignedLabel(repositoryName));
      cvNewVolumeCandidate.setMemberVolumeGroupLabel(
              SymbolHelperFunctions.makeUserAssignedLabel(diskPool.getName()));
      cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
      cvNewVolumeCandidate.setMemberCandidate(vCand);
      vConcatCand = new ConcatVolumeCandidate();
      vConcatCand.setCandType(cvCandidateType);
      vConcatCand.setNewVolCandidate(cvNewVolumeCandidate);
    }
    // repoCand is a final copy of vConcatCand so the anonymous call below can capture it; outside
    // read-write mode it stays null.
    repoCand = vConcatCand;

    FTSymbolCall<String> call = new FTSymbolCall<String>(client) {

      @Override
      public String doWork() throws Exception {
        String viewId = doCreatePitView(ftclient, pitId, repoCand, threshold, label, viewMode);
        return viewId;
      }
    };

    String ret = call.doWriteCall();
    device.requestAndWaitForUpdate();
    return ret;
  }

  /**
   * Read-only mode sets access mode 2 and no repository; any other mode sets access mode 1 and
   * attaches the repository candidate. A failure code other than 1 goes with the label to
   * throwTranslatedException, and success returns the new view ref as hex.
   */
  private String doCreatePitView(SYMbolAPIClientV1 client, String pitId,
          ConcatVolumeCandidate pitViewRepoCand,
          int threshold, String label, PitViewMode viewMode)
          throws RPCError, SanModelException, IOException {
    PITViewCreationDescriptor desc = new PITViewCreationDescriptor();
    PITRef pitRef = new PITRef();
    pitRef.setRefToken(ByteUtils.hexStringToByteArray(pitId));
    desc.setBasePIT(pitRef);
    desc.setFullWarnThreshold(threshold);
    desc.setViewLabel(SymbolHelperFunctions.makeUserAssignedLabel(label));
    PITViewRepositoryCreationDescriptor repoDesc = new PITViewRepositoryCreationDescriptor();
    if (viewMode == PitViewMode.readonly) {
      repoDesc.setAccessMode(new PITViewAccessMode(2));
    } else {
      repoDesc.setAccessMode(new PITViewAccessMode(1));
      ConcatVolumeCreationDescriptor concatDesc = new ConcatVolumeCreationDescriptor();
      concatDesc.setCandidate(pitViewRepoCand);
      repoDesc.setRepositoryCandidate(concatDesc);
    }
    desc.setRepositoryDescriptor(repoDesc);

    ReturnCodeWithRef result = client.createPITView(desc);
    int retVal = result.getReturnCode().getValue();
    if (retVal != 1) {
      MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateSnapshotVolume,
              new Object[]{label});
      SymbolHelperFunctions.throwTranslatedException(msgInfo);
    }

    return ByteUtils.getHexString(result.getRef().getRefToken());
  }

  /**
   * Deletes the group together with its repository members, since retainRepositoryMembers is
   * false. The call object is built first, but it runs, and the update is requested, only when
   * pitGroup is non-null, so a null group does nothing.
   */
  public void deletePitGroup(final PitGroup pitGroup) throws SanModelException {
    FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
      @Override
      public Void doWork() throws Exception {
        PITGroupDeletionDescriptor desc = new PITGroupDeletionDescriptor();
        desc.setRetainRepositoryMembers(false);
        PITGroupRef ref = new PITGroupRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pitGroup.getId()));
        desc.setPitGroupRef(ref);
        ReturnCode result = ftclient.deletePITGroup(desc);
        int retVal = result.getValue();
        if (retVal != 1) {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteSnapshotGroup, new Object[]{
                  pitGroup.getName()});
          SymbolHelperFunctions.throwTranslatedException(msgInfo);
        }
        return null;
      }
    };
    if (pitGroup != null) {
      call.doWriteCall();
      device.requestAndWaitForUpdate();
    }
  }

  /**
   * Wraps a single PIT in a list so that its deletion goes through the batch path.
   */
  public void deletePit(Pit pit) throws SanModelException {
    List<Pit> pitList = new ArrayList<Pit>();
    pitList.add(pit);
    deletePits(pitList);
  }

  /**
   * Deletes all listed PITs in one array call, with their ids decoded into PITRefs in list order.
   * An empty list makes no call and requests no update. Any failure code fails the whole batch
   * with FailedToDeleteSnapshotImage.
   */
  public void deletePits(final List<Pit> pits) throws SanModelException {
    FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
      @Override
      public Void doWork() throws Exception {
        PITRef[] list = new PITRef[pits.size()];
        int i = 0;
        for (Pit pit : pits) {
          PITRef ref = new PITRef();
          ref.setRefToken(ByteUtils.hexStringToByteArray(pit.getId()));
          list[i++] = ref;
        }

        PITRefList pitRefList = new PITRefList();
        pitRefList.setPitRef(list);

        ReturnCode result = ftclient.deletePIT(pitRefList);
        int retVal = result.getValue();
        if (retVal != 1) {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteSnapshotImage);
          SymbolHelperFunctions.throwTranslatedException(msgInfo);
        }
        return null;
      }
    };
    if (pits.size() > 0) {
      call.doWriteCall();
      device.requestAndWaitForUpdate();
    }
  }

  /**
   * Deletes the view together with its repository members; a null view makes no call and requests
   * no update.
   */
  public void deletePitView(final PitView pitView) throws SanModelException {
    FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
      @Override
      public Void doWork() throws Exception {
        PITViewDeletionDescriptor desc = new PITViewDeletionDescriptor();
        desc.setRetainRepositoryMembers(false);
        PITViewRef ref = new PITViewRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pitView.getId()));
        desc.setViewRef(ref);
        ReturnCode result = ftclient.deletePITView(desc);
        int retVal = result.getValue();
        if (retVal != 1) {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteSnapshotVolume,
                  new Object[]{pitView.getName()});
          SymbolHelperFunctions.throwTranslatedException(msgInfo);
        }
        return null;
      }
    };
    if (pitView != null) {
      call.doWriteCall();
      device.requestAndWaitForUpdate();
    }
  }

  /**
   * With v null, every PIT in the bundle is returned. Otherwise the groups whose base volume token
   * equals v's decoded id are collected first, and a PIT is kept when its group ref is among them.
   * For example, a volume with two groups that hold three and two PITs yields five.
   */
  public List<Pit> getPits(MappableObject v, boolean forceCacheUpdate) throws SanModelException {
    if (forceCacheUpdate) {
      requestAndWaitForUpdate();
    }
    AbstractVolRef ref = null;
    if (v != null) {
      ref = new AbstractVolRef();
      ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
    }
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    List<Pit> ret = new ArrayList<Pit>();
    PIT[] pits = graph.getHighLevelVolBundle().getPit();
    List<PITGroupRef> pitGrpRefs = new ArrayList<PITGroupRef>();
    if (ref != null) {
      PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
      for (PITGroup pitgrp : pitGroups) {
        if (Arrays.equals(pitgrp.getBaseVolume().getRefToken(), ref.getRefToken())) {
          pitGrpRefs.add(pitgrp.getPitGroupRef());
        }
      }
    }
    for (PIT pit : pits) {
      if (ref == null || isPitInPitGroup(pit, pitGrpRefs)) {
        Pit x = SymbolHelperFunctions.makePitFromSymPit(pit, graph);
        ret.add(x);
      }
    }
    return ret;
  }

  /**
   * Compares group ref tokens byte by byte; an empty groupRefs list always gives false.
   */
  private boolean isPitInPitGroup(PIT pit, List<PITGroupRef> groupRefs) {
    boolean ret = false;
    byte[] pitGrpRef = pit.getPitGroupRef().getRefToken();
    for (PITGroupRef ref : groupRefs) {
      if (Arrays.equals(ref.getRefToken(), pitGrpRef)) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * Keeps the views whose base volume token equals v's decoded id, or all views when v is null.
   */
  public List<PitView> getPitViews(MappableObject v, boolean forceCacheUpdate) throws SanModelException {
    if (forceCacheUpdate) {
      requestAndWaitForUpdate();
    }
    AbstractVolRef ref = null;
    if (v != null) {
      ref = new AbstractVolRef();
      ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
    }
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    List<PitView> ret = new ArrayList<PitView>();
    PITView[] views = graph.getHighLevelVolBundle().getPitView();
    for (PITView view : views) {
      if (ref == null || Arrays.equals(view.getBaseVol().getRefToken(), ref.getRefToken())) {
        PitView x = SymbolHelperFunctions.makePitViewFromSymPitView(view, graph);
        ret.add(x);
      }
    }
    return ret;
  }

  /**
   * Groups flagged as consistency-group members are always left out, even when v is null.
   */
  public List<PitGroup> getPitGroups(MappableObject v, boolean forceCacheUpdate) throws SanModelException {
    if (forceCacheUpdate) {
      requestAndWaitForUpdate();
    }
    AbstractVolRef ref = null;
    if (v != null) {
      ref = new AbstractVolRef();
      ref.setRefToken(ByteUtils.hexStringToByteArray(v.getId()));
    }
    ObjectBundle graph = objectBundleCache.getObjectBundle();
    List<PitGroup> ret = new ArrayList<PitGroup>();
    PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
    for (PITGroup pitgrp : pitGroups) {
      if ((ref == null || Arrays.equals(pitgrp.getBaseVolume().getRefToken(), ref.getRefToken())) && !pitgrp.getConsistencyGroup()) {
        PitGroup x = SymbolHelperFunctions.makePitGroupFromSymPitGroup(pitgrp, graph);
        ret.add(x);
      }
    }
    return ret;
  }

  /**
   * Unfiltered form that reads the cached bundle without requesting an update.
   */
  public List<Pit> getPits() throws SanModelException {
    return getPits(null, false);
  }

  public List<PitView> getPitViews() throws SanModelException {
    return getPitViews(null, false);
  }

  public List<PitGroup> getPitGroups() throws SanModelException {
    return getPitGroups(null, false);
  }

  /**
   * Sends the group's full current state rather than only the changes: label, warning threshold,
   * auto-delete limit and full policy from the model, plus a fixed rollback priority of 2. A null
   * group makes no call and requests no update.
   */
  public void changePitGroupParams(final PitGroup pitGroup) throws SanModelException {
    FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
      @Override
      public Void doWork() throws Exception {
        PITGroupParamsUpdateDescriptor desc = new PITGroupParamsUpdateDescriptor();
        desc.setAutoDeleteLimit(pitGroup.getAutoDeleteLimit());
        desc.setFullWarnThreshold(pitGroup.getWarningThreshold());
        desc.setPitGroupLabel(SymbolHelperFunctions.makeUserAssignedLabel(pitGroup.getName()));
        PITRepositoryFullPolicy fullPolicy = new PITRepositoryFullPolicy();
        if (pitGroup.getFullPolicy() == PitFullPolicy.purgepit) {
          fullPolicy.setValue(2);
        } else {
          fullPolicy.setValue(1);
        }
        desc.setRepFullPolicy(fullPolicy);
        PITGroupRef ref = new PITGroupRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pitGroup.getId()));
        desc.setPitGroupRef(ref);
        desc.setRollbackPriority(new RollbackPriority(2));
        ReturnCode result = ftclient.setPITGroupParams(desc);
        int retVal = result.getValue();
        if (retVal != 1) {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToUpdateSnapshotGroup,
                  new Object[]{pitGroup.getName()});
          SymbolHelperFunctions.throwTranslatedException(msgInfo);
        }
        return null;
      }
    };
    if (pitGroup != null) {
      call.doWriteCall();
      device.requestAndWaitForUpdate();
    }
  }

  /**
   * Sends only the warning threshold and the label; a null view makes no call and requests no
   * update.
   */
  public void changePitViewParams(final PitView pitView) throws SanModelException {
    FTSymbolCall<Void> call = new FTSymbolCall<Void>(client) {
      @Override
      public Void doWork() throws Exception {
        PITViewParamsUpdateDescriptor desc = new PITViewParamsUpdateDescriptor();
        desc.setFullWarnThreshold(pitView.getFullThreshold());
        desc.setViewLabel(SymbolHelperFunctions.makeUserAssignedLabel(pitView.getName()));
        PITViewRef ref = new PITViewRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(pitView.getId()));
        desc.setViewRef(ref);
        ReturnCode result = ftclient.setPITViewParams(desc);
        int retVal = result.getValue();
        if (retVal != 1) {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToUpdateSnapshotVolume,
                  new Object[]{pitView.getName()});
          SymbolHelperFunctions.throwTranslatedException(msgInfo);
        }
        return null;
      }
    };
    if (pitView != null) {
      call.doWriteCall();
      device.requestAndWaitForUpdate();
    }
  }

  /**
   * Renames by changing the caller's model object before the update, so that object keeps the new
   * name even when the array rejects the change.
   */
  public void renamePitGroup(PitGroup pitGroup, String newName) throws SanModelException {
    pitGroup.setName(newName);
    changePitGroupParams(pitGroup);
  }

  /**
   * Same pattern as renamePitGroup: the view's name is set first, then all its editable parameters
   * are sent.
   */
  public void renamePitView(PitView pitView, String newName) throws SanModelException {
    pitView.setName(newName);
    changePitViewParams(pitView);
  }

  /**
   * This lookup and the ones after it, up to getAmgsAndMembers, forward straight to the shared
   * helper and return its result unchanged; none of them sets a password or requests an update
   * here.
   */
  public List<RemoteArrayData> getAllRemoteArrayData(Collection<StorageDevice> devices) throws SanModelException {
    List<RemoteArrayData> result = funcs.getAllRemoteArrayData(devices);
    return result;
  }

  public List<RemoteTarget> getRemoteTargets(Collection<StorageDevice> devices) throws SanModelException {
    List<RemoteTarget> result = funcs.getRemoteTargets(devices);
    return result;
  }

  public List<String> getArvmPortTypes() throws SanModelException {
    List<String> result = funcs.getArvmPortTypes();
    return result;
  }

  public List<ArrayMetaData> getArvmArrayCandidates(Collection<StorageDevice> devices) throws SanModelException {
    List<ArrayMetaData> result = funcs.getArvmArrayCandidates(devices);
    return result;
  }

  @Override
  public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgsLite(boolean forceCacheReload) throws SanModelException {
    // forceCacheReload is passed on to the helper rather than acted on here.
    List<com.dalritra.devicemgt.model.AsyncMirrorGroup> result = funcs.getAmgsLite(forceCacheReload);
    return result;
  }

  public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> getAmgs(Collection<StorageDevice> devices, RemoteArrayData rad, boolean forceCacheReload) throws SanModelException {
    List<com.dalritra.devicemgt.model.AsyncMirrorGroup> result = funcs.getAmgs(devices, rad, forceCacheReload);
    return result;
  }

  public List<AmgMember> getAmgMembersLite(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException {
    List<AmgMember> result = funcs.getAmgMembersLite(amg, forceCacheReload);
    return result;
  }

  public List<AmgMember> getAmgMembers(Collection<StorageDevice> devices, RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException {
    List<AmgMember> result = funcs.getAmgMembers(devices, rad, amg, forceCacheReload);
    return result;
  }

  @Override
  public List<AmgIncompleteMember> getAmgIncompleteMembersLite(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException {
    List<AmgIncompleteMember> result = funcs.getAmgIncompleteMembersLite(amg, forceCacheReload);
    return result;
  }

  public List<AmgIncompleteMember> getAmgIncompleteMembers(Collection<StorageDevice> devices, RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean forceCacheReload) throws SanModelException {
    List<AmgIncompleteMember> result = funcs.getAmgIncompleteMembers(devices, rad, amg, forceCacheReload);
    return result;
  }

  public Map<String, String> getArvmArrays(Collection<StorageDevice> devices) throws SanModelException {
    Map<String, String> result = funcs.getArvmArrays(devices);
    return result;
  }

  public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> getAmgsAndMembers(Collection<String> arrayWWNs, RemoteArrayData rad) throws SanModelException {
    Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> result = funcs.getAmgsAndMembers(arrayWWNs, rad);
    return result;
  }

  /**
   * These async mirroring writes, like the suspend, resume and synchronize ones at the end,
   * forward to the helper and then request a device update. Unlike the older mirror methods, they
   * do not set the cached password on the helper first.
   */
  public void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException {
    funcs.activateFibreChannelCheckPointBasedAsyncMirroring();
    device.requestAndWaitForUpdate();
  }

  public void deactivateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException {
    funcs.deactivateFibreChannelCheckPointBasedAsyncMirroring();
    device.requestAndWaitForUpdate();
  }

  public void createAsyncMirrorGroup(RemoteArrayData rad, String amgLabel, String secondaryArrayWwn, int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes, int syncIntervalMinutes, boolean isFibre, String iqn) throws SanModelException {
    funcs.createAsyncMirrorGroup(rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes, isFibre, iqn);
    device.requestAndWaitForUpdate();
  }

  public void deleteAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean force) throws SanModelException {
    funcs.deleteAsyncMirrorGroup(amg, force);
    device.requestAndWaitForUpdate();
  }

  public void addAsyncMirrorGroupMember(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, StoragePool primaryVg, Volume primaryV, StoragePool secondaryVg, Volume secondaryV, RemoteArrayData rad, long capacity, boolean isCapacitySpecified) throws SanModelException {
    funcs.addAsyncMirrorGroupMember(amg, primaryVg, primaryV, secondaryVg, secondaryV, rad, capacity, isCapacitySpecified);
    device.requestAndWaitForUpdate();
  }

  public void addAsyncMirrorGroupPrimaryMember(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, StoragePool vg, Volume v, RemoteArrayData rad, long capacity, boolean isCapacitySpecified) throws SanModelException {
    funcs.addAsyncMirrorGroupPrimaryMember(amg, vg, v, rad, capacity, isCapacitySpecified);
    device.requestAndWaitForUpdate();
  }

  @Override
  public void addAsyncMirrorGroupSecondaryMember(AmgIncompleteMember member, StoragePool vg, Volume v, boolean isRepositoryMediaScan, boolean isRepositoryParityValidation) throws SanModelException {
    funcs.addAsyncMirrorGroupSecondaryMember(member, vg, v, isRepositoryMediaScan, isRepositoryParityValidation);
    device.requestAndWaitForUpdate();
  }

  public void changeAsyncMirrorGroupRole(com.dalritra.devicemgt.model.AsyncMirrorGroup amg, boolean force, boolean noSync) throws SanModelException {
    funcs.changeAsyncMirrorGroupRole(amg, force, noSync);
    device.requestAndWaitForUpdate();
  }

  public void removeAsyncMirrorGroupMember(AmgMember member, boolean retainRepository) throws SanModelException {
    // retainRepository is forwarded, and the helper's third flag is fixed to false.
    funcs.removeAsyncMirrorGroupMember(member, retainRepository, false);
    device.requestAndWaitForUpdate();
  }

  public void removeAsyncMirrorGroupIncompleteMember(AmgIncompleteMember member) throws SanModelException {
    funcs.removeAsyncMirrorGroupIncompleteMember(member);
    device.requestAndWaitForUpdate();
  }

  /**
   * The candidates are fetched before the device update is requested, so the returned map holds
   * what the helper's query saw.
   */
  @Override
  public Map<StoragePool, List<Volume>> getArvmVolumeCandidates(boolean isPrimary, int protectionType) throws SanModelException {
    Map<StoragePool, List<Volume>> result = funcs.getArvmVolumeCandidates(isPrimary, protectionType);
    device.requestAndWaitForUpdate();
    return result;
  }

  /**
   * Same order as getArvmVolumeCandidates: the helper result is fetched first, then the update is
   * requested.
   */
  public Map<StoragePool, List<Volume>> getArvmSecondaryInfo(Collection<StorageDevice> devices, long primaryVolumeCapacity, String arrayWwn, RemoteArrayData rad, int protectionType) throws SanModelException {
    Map<StoragePool, List<Volume>> result = funcs.getArvmSecondaryInfo(devices, primaryVolumeCapacity, arrayWwn, rad, protectionType);
    device.requestAndWaitForUpdate();
    return result;
  }

  /**
   * Turns per-group sync progress into JobProgress entries keyed by the hex of each progress id. A
   * group percent of -1 is reported as 100; any other value passes through unchanged.
   */
  public List<JobProgress> getAsyncMirrorSyncProgress(List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException {
    List<JobProgress> ret = new ArrayList<JobProgress>();
    funcs.setPasswordToUse(objectBundleCache.getPassword());
    List<AsyncMirrorGroupSyncProgress> retList = getAsyncMirrorGroupSyncProgress(pairs);
    if (retList != null) {
      for (AsyncMirrorGroupSyncProgress prog : retList) {
        String id = ByteUtils.getHexString(prog.getId());

        int percent = prog.getGroupPercentComplete();
        if (percent == -1) {
          percent = 100;
        }
        JobProgress p = new JobProgress(id, percent);
        ret.add(p);
      }
    }
    return ret;
  }

  /**
   * Null entries in the helper's array are skipped, so the returned list can be shorter than
   * pairs.
   */
  public List<AsyncMirrorGroupSyncProgress> getAsyncMirrorGroupSyncProgress(List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException {

    zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress[] listRet = funcs.getAsyncMirrorGroupSyncProgress(pairs);
    List<AsyncMirrorGroupSyncProgress> amgProgList = new ArrayList<AsyncMirrorGroupSyncProgress>();
    for (zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress prog : listRet) {
      if (prog != null) {
        amgProgList.add(SymbolHelperFunctions.makeModelAMGSyncProgressFromSymbolAMGSync(prog));
      }
    }

    return amgProgList;
  }

  /**
   * Suspend, resume and synchronize each forward one group to the helper and then request a device
   * update.
   */
  public void suspendAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
    funcs.suspendAsyncMirrorGroup(amg);
    device.requestAndWaitForUpdate();
  }

  public void resumeAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
    funcs.resumeAsyncMirrorGroup(amg);
    device.requestAndWaitForUpdate();
  }

  public void synchronizeAsyncMirrorGroup(com.dalritra.devicemgt.model.AsyncMirrorGroup amg) throws SanModelException {
    funcs.synchronizeAsyncMirrorGroup(amg);
    device.requestAndWaitForUpdate();
  }
}
