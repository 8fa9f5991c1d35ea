/*
 * Connects the device-management model to a versioned SYMbol RPC client for one storage array.
 * Public methods build SYMbol descriptors from model objects or hex ref strings, then do the work
 * in the doWork method of an anonymous FTSymbolCall (or a ControllerBiasedSymbolAction) built on
 * the shared SymClientFactory, which supplies ftclient. Worker methods treat ReturnCode 1 as
 * success and send any other code through throwTranslatedException, which maps some codes to
 * specific SanModelException subtypes. Volume and volume-group creation re-read the object graph
 * afterwards and find the new object by label. Static helpers turn ObjectBundle entries (volumes,
 * snapshots, mirrors, drives, LUN mappings, the array) into model objects and search the graph by
 * ref bytes, hex or WWN. The only mutable instance state is the password set by setPasswordToUse
 * and read by createVolume.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.exceptions.ConfigGenOutOfSynException;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.SasHbaPort;
import com.dalritra.devicemgt.model.SnapShotStatus;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.StorageArray;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import com.dalritra.devicemgt.model.VolumeType;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.AuthMethodTypeData;
import zaltevo.versioned.symbol.AuthenticationBundle;
import zaltevo.versioned.symbol.AuthenticationMethod;
import zaltevo.versioned.symbol.CandidateSelectionType;
import zaltevo.versioned.symbol.CandidateSelectionTypeData;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.ConsistencyGroupRef;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.EncryptedPassword;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.HostChangeableProperties;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostPortMutableProperties;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyRole;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorProxyWriteMode;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.MirrorSyncPriority;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteMirrorAuthenticator;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.SasAddress;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.SecurityType;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.UnconfiguredInitiatorsReturned;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UnlabeledHostPorts;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCandidateList;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeCopy;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance is bound to one SymClientFactory and does its RPC work through it. The static
 * converters and finders need only an ObjectBundle and can be used without an instance.
 */
public class SymbolHelperFunctions {

    /**
     * addHostPort compares these interface-type constants with equals to choose the port-creation
     * path. createFibrePort and createSasPort build their own IOInterfaceType with the same values
     * 2 and 4, and createIscsiPort builds one with 5, so the values must stay in step.
     */
    public static final IOInterfaceType PortTypeFibre = new IOInterfaceType(2);
    public static final IOInterfaceType PortTypeSas = new IOInterfaceType(4);
    public static final IOInterfaceType PortTypeIScsi = new IOInterfaceType(5);
    /**
     * Fixed 20-byte ref, filled with zeros, that doAddHost uses as the host's cluster ref when no
     * host group is given. getDefaultGroupId exposes it as hex so callers can recognise that case.
     */
    private static final byte[] defaultGroupRefId = new byte[20];
    /**
     * Charsets shared by the static helpers. makeUserAssignedLabel encodes labels as UTF-16BE, and
     * getUnusedHbaPorts decodes iSCSI node names as UTF-8.
     */
    static Charset utf8 = Charset.forName("UTF-8");
    static Charset utf16be = Charset.forName("UTF-16BE");
    /**
     * Source of the RPC client for every FTSymbolCall created here. It is set once in the
     * constructor and returned by getSymClient.
     */
    private SymClientFactory clientFactory;
    /**
     * Logger passed in by the caller. Only doCreateVolumeGroup writes to it, when it wraps an
     * unexpected inner exception.
     */
    Logger debugLog;
    /**
     * Set by setPasswordToUse and read inside createVolume's worker. It stays null until the
     * setter has been called.
     */
    private String password;

    /**
     * Stores the factory and logger as given, with no null checks and no connection made. The
     * first RPC happens only when a method opens an FTSymbolCall.
     */
    public SymbolHelperFunctions(SymClientFactory client, Logger log) {
        debugLog = log;
        this.clientFactory = client;
    }

    public SymClientFactory getSymClient() {
        return clientFactory;
    }

    /**
     * Builds, but does not send, a descriptor for a volume on drives that do not yet form a group.
     * makeSingleManualVolumeRequest is called with selection type 1 and must still return a
     * candidate whose drive set equals disks. The volume label is not set, so callers must set it
     * before createVolume, which reads it to find the new volume. Any Throwable, a
     * SanModelException included, is wrapped in a new SanModelException.
     */
    public VolumeCreationDescriptor makeSimpleVolumeDiscriptorsForPoolCreation(List<DiskDrive> disks, RaidLevel l,
            String vgLabel) throws SanModelException {
        VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();
        try {
            VolumeCandidate vCand = makeSingleManualVolumeRequest(disks, l, 1);
            vcd.setCandidate(vCand);
            // Capacity is half of the candidate's usable size after subtracting one, using integer
            // division. A usable size of 1001 gives 500, and 1000 gives 499.
            vcd.setCapacity((vCand.getUsableSize() - 1) / 2);
            vcd.setNoMapping(true); //create with out mapping
            // Zero read-ahead and segment size, and no zero-fill, are sent as given.
            vcd.setReadAhead(0);
            vcd.setSegmentSize(0);
            vcd.setWriteZeros(false);
            vcd.setVolumeGroupLabel(makeUserAssignedLabel(vgLabel));
        } catch (Throwable ex) {
            throw new SanModelException(ex);
        }
        return vcd;
    }

    /**
     * Runs reallyCreateVolume inside an FTSymbolCall and returns the Volume found by label after
     * creation.
     */
    public Volume createVolume(final String symbolPassword, final VolumeCreationDescriptor vcd) throws SanModelException {
        FTSymbolCall<Volume> call = new FTSymbolCall<Volume>(clientFactory) {

            @Override
            public Volume doWork() throws Exception {
                return reallyCreateVolume(ftclient, SymbolHelperFunctions.this.password, vcd);
            }
        };
        return call.doCall();
    }

    /**
     * Any return code other than 1 throws before the graph is read. After success the whole object
     * graph is fetched again, and the first volume whose decoded label equals vcd's label,
     * ignoring case, is returned. So vcd must carry a label, and when two labels differ only in
     * case, the one earlier in graph order wins. If no volume matches, ObjectNotAvailableException
     * is raised even though the array accepted the create.
     */
    public Volume reallyCreateVolume(SYMbolAPIClientV1 client, String symbolPassword, VolumeCreationDescriptor vcd) throws Exception {
        Volume ret = null;
        ReturnCode res = client.createVolume(vcd);
        if (res.getValue() != 1) {
            throwTranslatedException(res);
        }
        ObjectBundle graph = client.getObjectGraph();
        Volume[] vs = graph.getVolume();
        String vcdLabel = UnicodeTranslator.getString(vcd.getLabel().getValue());
        for (Volume g : vs) {
            new UnicodeTranslator();
            String label = UnicodeTranslator.getString(g.getLabel().getValue());
            if (vcdLabel.equalsIgnoreCase(label)) {
                ret = g;
                break;
            }
        }
        if (ret == null) {
            throw new ObjectNotAvailableException("Object was created but is not available");
        }
        return ret;
    }

    /**
     * Adds one model LunMapping, built by mkLunMappingOb, to tmpMappable for each LUN mapping in
     * the storage-pool bundle whose volume ref has the same bytes as tmpRef. With no match the
     * object is left unchanged. Snapshot, volume and access-volume conversion all use this.
     */
    private static void addLunMappings(ObjectBundle graph, AbstractVolRef tmpRef, MappableObject tmpMappable) {
        LUNMapping[] symLuns = graph.getStoragePoolBundle().getLunMapping();
        for (LUNMapping m : symLuns) {
            if (Arrays.equals(m.getVolumeRef().getRefToken(), tmpRef.getRefToken())) {
                LunMapping lm = mkLunMappingOb(graph, m);
                tmpMappable.addMapping(lm);
            }
        }
    }

    /**
     * Converts a SYMbol snapshot into a model Snapshot. The id is the hex of the snapshot ref, the
     * name is the decoded label, and the WWN is formatted by ByteUtils. The size comes from the
     * base volume found in graph, whose capacity is read without a null check, so graph must hold
     * that base volume.
     */
    public static Snapshot makeSnapFromSymSnap(SnapshotVolume snap, ObjectBundle graph) {
        SnapshotRef snapshotRef = snap.getSnapshotRef();
        String id = ByteUtils.getHexString(snapshotRef.getRefToken());
        String name = UnicodeTranslator.getString(snap.getLabel().getValue());
        String wwn = ByteUtils.getWwnString(snap.getWorldWideName());
        SnapShotStatus status;
        // Status codes 1 to 4 map to active, failed, disabled and offline in that order. Any other
        // value becomes unknown.
        switch (snap.getStatus().getValue()) {
            case 1:
                status = SnapShotStatus.active;
                break;
            case 2:
                status = SnapShotStatus.failed;
                break;
            case 3:
                status = SnapShotStatus.disabled;
                break;
            case 4:
                status = SnapShotStatus.offline;
                break;
            default:
                status = SnapShotStatus.unknown;
        }
        Snapshot x = new Snapshot(id, status, name, wwn);
        Volume base = findVolume(graph, snap.getBaseVolume());
        x.setTotalSizeInBytes(base.getCapacity());
        // The current controller and the repository volume are stored as hex ref strings. This is
        // the same form used for ids throughout the model.
        x.setCurrentControllerId(ByteUtils.getHexString(snap.getCurrentManager().getRefToken()));
        String repoVolId = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
        x.setRepoVolumeId(repoVolId);
        x.setRepoVolFull(snap.getRepositoryFull());
        long symTime = snap.getSnapshotTime();
        // The array's snapshot time is treated as seconds and multiplied by 1000, because Date
        // takes milliseconds. For example, 1,500,000,000 becomes 1,500,000,000,000.
        symTime = symTime * 1000;
        Date snapTime = new Date(symTime);
        x.setCreateTime(snapTime);
        AbstractVolRef tmpRef = snapshotRef;
        MappableObject tmpMappable = x;
        // Mappings are matched on the snapshot's own ref, not its base volume, so only LUN
        // mappings of the snapshot itself are attached.
        addLunMappings(graph, tmpRef, tmpMappable);
        return x;
    }

    /**
     * Builds a RemoteMirrorPair from a local mirror proxy. Id, priority, state, write mode and
     * auto-resync come straight from the proxy, and the local volume is rebuilt from the proxy's
     * base volume. Which side is base and which is target depends on the local role, so the local
     * and remote mirror statuses swap places between the two branches. remoteVolume may be null
     * when the proxy's remote volume is not in the graph; that side's volume is then left unset.
     */
    public static RemoteMirrorPair makeMirrorPairFromSymMirror(MirrorProxyVolume mirrorProxy,
            com.dalritra.devicemgt.model.Volume remoteVolume,
            ObjectBundle graph) {
        RemoteMirrorPair rvmPair = new RemoteMirrorPair();
        rvmPair.setId(ByteUtils.getHexString(mirrorProxy.getMirrorProxyRef().getRefToken()));
        rvmPair.setPriority(mirrorProxy.getLocalPriority().getValue());
        // State takes the raw value of the remote mirror status, while status below is the local
        // status converted by convertMirrorStatus.
        rvmPair.setState(mirrorProxy.getRemoteMirrorStatus().getValue());
        rvmPair.setStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
        rvmPair.setAutoResync(mirrorProxy.getAutoResync());
        rvmPair.setWriteMode(mirrorProxy.getLocalWriteMode().getValue());
        Volume localSymVol = findVolume(graph, mirrorProxy.getBaseVolume());
        com.dalritra.devicemgt.model.Volume localVolume = makeModelVolumeFromSymbolVolume(localSymVol, graph);
        MirrorProxyRole localRole = mirrorProxy.getLocalRole();
        // The local array name is the decoded storage-array label from the same graph. It is
        // placed on whichever side the local volume occupies.
        String localArrayName = UnicodeTranslator.getString(graph.getSa().getSaData().getStorageArrayLabel().getValue());
        //if local role is Primary
        if (localRole.getValue() == 0) {
            rvmPair.setBase(localVolume);
            rvmPair.setBaseArray(localArrayName);
            rvmPair.setBaseStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
            rvmPair.setTargetStatus(convertMirrorStatus(mirrorProxy.getRemoteMirrorStatus()));
            if (remoteVolume != null) {
                rvmPair.setTarget(remoteVolume);
            }
            // TODO : remote array name . TBD.
            rvmPair.setTargetArray("");
        } else {
            // In this branch the local volume is the target, so the remote status describes the
            // base and the local status describes the target.
            rvmPair.setBaseStatus(convertMirrorStatus(mirrorProxy.getRemoteMirrorStatus()));
            rvmPair.setTargetStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
            if (remoteVolume != null) {
                rvmPair.setBase(remoteVolume);
            }
            rvmPair.setBaseArray("");   //doesnt matter
            rvmPair.setTarget(localVolume);
            rvmPair.setTargetArray(localArrayName);
        }
        return rvmPair;
    }

    /**
     * Looks up the base volume by WWN and then filters snapshots by its ref. A null WWN returns
     * every snapshot. A WWN that matches no volume also leaves ref null, so that case returns
     * every snapshot as well, not an empty list.
     */
    public List<Snapshot> getSnapshots(ObjectBundle bundle, String volumeWWn) throws SanModelException {
        Volume baseVol = null;
        if (volumeWWn != null) {
            baseVol = findVolume(bundle, volumeWWn);
        }
        AbstractVolRef ref = baseVol == null ? null : baseVol.getVolumeRef();
        List<Snapshot> ret = this.getSnapshots(bundle, ref);
        return ret;
    }

    /**
     * With a null ref every snapshot in the bundle is converted. Otherwise only snapshots whose
     * base-volume ref bytes equal ref's are kept. The result follows the bundle's array order.
     */
    public List<Snapshot> getSnapshots(ObjectBundle bundle, AbstractVolRef ref) {
        List<Snapshot> ret = new ArrayList<Snapshot>();
        SnapshotVolume[] snapshots = bundle.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume snap : snapshots) {
            if (ref == null || Arrays.equals(ref.getRefToken(), snap.getBaseVolume().getRefToken())) {
                Snapshot x = makeSnapFromSymSnap(snap, bundle);
                ret.add(x);
            }
        }
        return ret;
    }

    /**
     * Creates a snapshot of volToUse with its repository in the first free extent of groupToUse
     * that has at least size raw capacity. If no extent fits, or the candidate query lacks that
     * extent, "Unable to find free space" is thrown before anything is sent to the array.
     * throwTranslatedException is called without a prior check because it returns on code 1.
     */
    private void doSnapCreate(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long size, AbstractVolRef volToUse,
            String repLabel, String snapLabel) throws Exception {
        VolumeCandidate candToUse = findVolCandidateBasedOnFreeExtrent(client, groupToUse, size);
        if (candToUse == null) {
            throw new SanModelException("Unable to find free space");
        }
        SnapshotCreationDescriptor desc = new SnapshotCreationDescriptor();
        desc.setBaseVolume(volToUse);
        PremiumFeature[] list = client.getObjectGraph().getSa().getPremiumFeatures();
        boolean mapping = false;
        for (PremiumFeature f : list) {
            int featureId = f.getFeatureId().getValue();
            if (featureId == 3) {
                if (f.getIsEnabled() && f.getIsCompliant() && f.getIsWithinLimits()) {
                    mapping = true;
                }
            }
        }
        desc.setNoMapping(mapping);
        // The repository gets capacity size, a warning threshold of 50 and full policy 2.
        // recreateSnap sends the same threshold and policy, so the two should change together.
        desc.setWarnThreshold(50);
        desc.setRepositoryCapacity(size);
        desc.setRepFullPolicy(new RepositoryFullPolicy(2));
        desc.setRepositoryLabel(SymbolHelperFunctions.makeUserAssignedLabel(repLabel));
        desc.setSnapshotLabel(SymbolHelperFunctions.makeUserAssignedLabel(snapLabel));
        desc.setCandidate(candToUse);
        ReturnCode ret = client.createSnapshot(desc);
        throwTranslatedException(ret);
    }

    /**
     * First-fit search. It takes the first free extent in the graph that belongs to groupToUse and
     * whose raw capacity is at least minSize, and extents with no group ref are skipped. If no
     * extent qualifies, the result is null. Otherwise the volume candidate for that extent is
     * fetched from findFreeExtentCandidate.
     */
    public VolumeCandidate findVolCandidateBasedOnFreeExtrent(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long minSize) throws RPCError, SanModelException, IOException {
        ObjectBundle graph = client.getObjectGraph();
        VolumeCandidate candToUse = null;
        FreeExtent extentToUse = null;
        for (FreeExtent extent : graph.getFreeExtent()) {
            VolumeGroupRef volumeGroupRef = extent.getVolumeGroupRef();
            if (volumeGroupRef != null) {
                if (Arrays.equals(volumeGroupRef.getRefToken(), groupToUse.getRefToken())) {
                    if (minSize <= extent.getRawCapacity()) {
                        extentToUse = extent;
                        break;
                    }
                }
            }
        }
        if (extentToUse == null) {
            return candToUse;
        }
        // Extent and candidate are matched on the hex of their free-extent refs. If the candidate
        // list lacks the chosen extent the result is null, even when a later extent in the same
        // group would also fit.
        String extRef = ByteUtils.getHexString(extentToUse.getFreeExtentRef().getRefToken());
        VolumeCandidate[] candidates = findFreeExtentCandidate(client);
        for (VolumeCandidate cand : candidates) {
            String candRef = ByteUtils.getHexString(cand.getFreeExtentRef().getRefToken());
            if (candRef.equals(extRef)) {
                candToUse = cand;
                break;
            }
        }
        return candToUse;
    }

    /**
     * Deletes a volume by its hex ref id and never removes the group, even when this is its last
     * volume.
     */
    public void deleteVolume(String id) throws SanModelException {
        this.deleteVolume(id, false);
    }

    /**
     * Deletes the snapshot labelled name inside an FTSymbolCall. The lookup and the delete both
     * use that call's client.
     */
    public void deleteSnap(final String name) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                deleteSnap(ftclient, name);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Takes the first snapshot whose decoded label equals name exactly, case included. If none
     * matches, nothing is sent and no error is raised, so deleting an unknown name succeeds
     * silently.
     */
    private void deleteSnap(SYMbolAPIClientV1 client, String name) throws Exception {
        ObjectBundle graph = client.getObjectGraph();
        SnapshotVolume snapToUse = null;
        for (SnapshotVolume snap : graph.getHighLevelVolBundle().getSnapshotVol()) {
            String label = UnicodeTranslator.getString(snap.getLabel().getValue());
            if (label.equals(name)) {
                snapToUse = snap;
                break;
            }
        }
        if (snapToUse != null) {
            SnapshotRef snapRef = snapToUse.getSnapshotRef();
            ReturnCode ret = client.deleteSnapshot(snapRef);
            throwTranslatedException(ret);
        }
    }

    /**
     * Re-arms an existing snapshot identified by its ref through recreateSnapshot.
     */
    public void recreateSnap(final SnapshotRef ref) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                recreateSnap(ftclient, ref);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Sends warning threshold 50 and repository-full policy 2, the values doSnapCreate uses when
     * the snapshot is first created. A code other than 1 is translated and thrown.
     */
    private void recreateSnap(SYMbolAPIClientV1 client, SnapshotRef ref) throws Exception {
        SnapshotParamsUpdateDescriptor desc = new SnapshotParamsUpdateDescriptor();
        desc.setSnapRef(ref);
        desc.setRepFullPolicy(new RepositoryFullPolicy(2));
        desc.setWarnThreshold(50);
        ReturnCode ret = client.recreateSnapshot(desc);
        if (ret.getValue() != 1) {
            throwTranslatedException(ret);
        }
    }

    /**
     * Sends the prepared role-change descriptor and translates any code other than 1.
     */
    private void doRoleChange(SYMbolAPIClientV1 client, MirrorRoleChangeDescriptor desc) throws Exception {
        ReturnCode ret = client.roleChange(desc);
        if (ret.getValue() != 1) {
            throwTranslatedException(ret);
        }
    }

    /**
     * Same as the three-argument form with force set to false.
     */
    public void changeMirrorRole(final MirrorProxyRef ref, final int role) throws SanModelException {
        changeMirrorRole(ref, role, false);
    }

    /**
     * role is wrapped unchanged in a MirrorProxyRole. Elsewhere in this class role 0 is read as
     * the source side. The descriptor is built before the FTSymbolCall and captured by doWork.
     */
    public void changeMirrorRole(final MirrorProxyRef ref, final int role, final boolean force) throws SanModelException {
        final MirrorRoleChangeDescriptor desc = new MirrorRoleChangeDescriptor();
        desc.setMirrorProxy(ref);
        desc.setToRole(new MirrorProxyRole(role));
        desc.setForced(force);
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doRoleChange(ftclient, desc);
                return null;
            }
        };
        call.doCall();
    }

    private void doMirrorWriteModeChange(SYMbolAPIClientV1 client, MirrorWriteModeDescriptor desc) throws Exception {
        ReturnCode ret = client.changeMirrorWriteMode(desc);
        if (ret.getValue() != 1) {
            throwTranslatedException(ret);
        }
    }

    /**
     * mode is stored in the write mode exactly as given. Unlike doCreateMirror, which remaps mode
     * 3 to 0 and unknown modes to 1, no remapping happens here, so callers must pass the array's
     * own value.
     */
    public void changeMirrorWriteMode(final MirrorProxyRef ref, final int mode) throws SanModelException {
        final MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();
        desc.setMirrorProxy(ref);
        MirrorProxyWriteMode writeMode = new MirrorProxyWriteMode();
        writeMode.setValue(mode);
        desc.setWriteMode(writeMode);
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doMirrorWriteModeChange(ftclient, desc);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Creates a remote mirror from a local base volume, given as a hex ref, to the remote volume
     * identified by targetWwn. It sends write mode, sync priority, auto-resync, consistency group
     * (a hex ref string) and the remote array's node WWN. A code other than 1 is translated and
     * thrown.
     */
    private void doCreateMirror(SYMbolAPIClientV1 client, String sourceVolId, String targetWwn, RemoteArrayData remData,
            int mode, int priority, boolean autoResync, String groupRef) throws RPCError, SanModelException, IOException {
        MirrorCreationDescriptor desc = new MirrorCreationDescriptor();
        AbstractVolRef sourceVolumeRef = new AbstractVolRef();
        sourceVolumeRef.setRefToken(ByteUtils.hexStringToByteArray(sourceVolId));
        desc.setBaseVolume(sourceVolumeRef);
        desc.setAutoResyncFlag(autoResync);

        // map the requested mode onto the symbol write mode value
        MirrorProxyWriteMode mpWriteMode = new MirrorProxyWriteMode();
        switch (mode) {
            case 1:
                mpWriteMode.setValue(1);
                break;
            case 2:
                mpWriteMode.setValue(2);
                break;
            // Modes 1 and 2 pass through, 3 is sent as 0, and any other mode falls back to 1. For
            // example, 7 behaves like 1.
            case 3:
                mpWriteMode.setValue(0);
                break;
            default:
                mpWriteMode.setValue(1);
        }

        desc.setWriteMode(mpWriteMode);
        desc.setSyncPriority(new MirrorSyncPriority(priority));
        desc.setRemoteVolWWN(ByteUtils.wwnStringToByteArray(targetWwn));
        ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
        grpRef.setRefToken(ByteUtils.hexStringToByteArray(groupRef));
        desc.setConsistencyGroupRef(grpRef);
        desc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remData.getRemoteNodeWwn()));

        // The remote array password digest comes from Utility.setRemoteArrayPassword, given the
        // target WWN and remData. It is sent together with remData's configuration generation.
        byte[] digest = Utility.setRemoteArrayPassword(targetWwn, remData);
        RemoteMirrorAuthenticator remPass = new RemoteMirrorAuthenticator();
        remPass.setDigest(digest);
        remPass.setCfgGen(remData.getCfgGen());
        desc.setRemotePassword(remPass);

        ReturnCode result = client.createMirror(desc);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Runs doCreateMirror inside an FTSymbolCall and passes all arguments through unchanged.
     */
    public void createMirror(final String sourceVolId, final String targetWwn, final RemoteArrayData remData,
            final int mode, final int priority, final boolean autoResync, final String groupRef) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doCreateMirror(ftclient, sourceVolId, targetWwn, remData, mode, priority, autoResync, groupRef);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Asks the array to suspend mirroring for mirrorRef and translates any code other than 1.
     */
    private void doSuspendMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
        ReturnCode result = client.suspendMirror(mirrorRef);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Runs doSuspendMirror inside an FTSymbolCall.
     */
    public void suspendVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSuspendMirror(ftclient, mirrorRef);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Runs a communication check against remoteRef with 10 samples. The return code is checked
     * first, then the samples, test status value and timeout are copied into a new
     * RemoteCommunicationData.
     */
    private RemoteCommunicationData doTestMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef, RemoteVolRef remoteRef)
            throws RPCError, SanModelException, IOException {
        RemoteCommunicationCheckDescriptor desc = new RemoteCommunicationCheckDescriptor();
        desc.setNumSamples(10);
        desc.setRemoteVolume(remoteRef);

        RemoteCommunicationCheckSampleList result = client.communicationCheck(desc);
        if (result.getReturnCode().getValue() != 1) {
            throwTranslatedException(result.getReturnCode());
        }

        RemoteCommunicationData commData = new RemoteCommunicationData();
        commData.setSamples(result.getRemoteCommunicationCheckSamples());
        commData.setStatus(result.getTestStatus().getValue());
        commData.setTimeout(result.getTimeout());
        return commData;
    }

    /**
     * Runs doTestMirror inside an FTSymbolCall and returns its data.
     */
    public RemoteCommunicationData testVolumeMirror(final MirrorProxyRef mirrorRef, final RemoteVolRef remoteRef) throws SanModelException {
        FTSymbolCall<RemoteCommunicationData> call = new FTSymbolCall<RemoteCommunicationData>(clientFactory) {

            @Override
            public RemoteCommunicationData doWork() throws Exception {
                return doTestMirror(ftclient, mirrorRef, remoteRef);
            }
        };
        return call.doCall();
    }

    /**
     * Unlike doMirrorWriteModeChange, this descriptor also carries a consistency group ref. The
     * write mode value is sent unchanged.
     */
    private void doSetMirrorWriteMode(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef,
            ConsistencyGroupRef grpRef, int writeMode) throws RPCError, SanModelException, IOException {
        MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setWriteMode(new MirrorProxyWriteMode(writeMode));
        desc.setConsistencyGroupRef(grpRef);
        ReturnCode result = client.changeMirrorWriteMode(desc);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Sets whether the mirror resynchronises automatically, using the allow flag.
     */
    private void doSetMirrorResync(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef, boolean autoResync)
            throws RPCError, SanModelException, IOException {
        MirrorAutoResyncDescriptor desc = new MirrorAutoResyncDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setAllowFlag(autoResync);
        ReturnCode result = client.setAutoResync(desc);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Sends the priority value unchanged as a MirrorSyncPriority.
     */
    private void doSetMirrorPriority(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef,
            int priority) throws RPCError, SanModelException, IOException {
        MirrorSyncPriorityDescriptor desc = new MirrorSyncPriorityDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setSyncPriority(new MirrorSyncPriority(priority));
        ReturnCode result = client.changeSynchronizationPriority(desc);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Brings the array's settings for one mirror in line with pair, in the order write mode,
     * auto-resync, priority. Each setting is sent in its own FTSymbolCall and only when the
     * array's current value differs from pair's, so a pair that already matches sends nothing. If
     * one call throws, the earlier settings stay applied and the later ones are not attempted.
     */
    public void setVolumeMirrorParams(final MirrorProxyVolume arrayMirrorVolume,
            final RemoteMirrorPair pair, final String constistencyGroupRef) throws SanModelException {
        final FTSymbolCall<Void> setWriteMode = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                // constistencyGroupRef is a hex string that is turned into a group ref inside
                // doWork. Its bytes are used only for the write-mode change.
                ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
                grpRef.setRefToken(ByteUtils.hexStringToByteArray(constistencyGroupRef));
                doSetMirrorWriteMode(ftclient, arrayMirrorVolume.getMirrorProxyRef(), grpRef, pair.getWriteMode());
                return null;
            }
        };

        final FTSymbolCall<Void> setAutoResync = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSetMirrorResync(ftclient, arrayMirrorVolume.getMirrorProxyRef(), pair.isAutoResync());
                return null;
            }

        };
        final FTSymbolCall<Void> setPriority = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSetMirrorPriority(ftclient, arrayMirrorVolume.getMirrorProxyRef(), pair.getPriority());
                return null;
            }
        };
        // First set write mode.
        if (arrayMirrorVolume.getLocalWriteMode().getValue() != pair.getWriteMode()) {
            setWriteMode.doCall();
        }
        // Set Auto-resync mode.
        if (arrayMirrorVolume.getAutoResync() != pair.isAutoResync()) {
            setAutoResync.doCall();
        }

        // Finally change priority.
        if (arrayMirrorVolume.getLocalPriority().getValue() != pair.getPriority()) {
            setPriority.doCall();
        }
    }

    /**
     * Asks the array to resume mirroring for mirrorRef and translates any code other than 1.
     */
    private void doResumeMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
        ReturnCode result = client.resumeMirror(mirrorRef);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Runs doResumeMirror inside an FTSymbolCall.
     */
    public void resumeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doResumeMirror(ftclient, mirrorRef);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Asks the array to remove the mirror relationship for mirrorRef and translates any code other
     * than 1.
     */
    private void doRemoveMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) throws RPCError, SanModelException, IOException {
        ReturnCode result = client.removeMirror(mirrorRef);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Runs doRemoveMirror inside an FTSymbolCall.
     */
    public void removeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doRemoveMirror(ftclient, mirrorRef);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Converts the hex id into a VolumeRef and delegates to the VolumeRef form.
     */
    public void deleteVolume(String id, boolean deleteGroupOnLastVol) throws SanModelException {
        VolumeRef ref = new VolumeRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(id));
        deleteVolume(ref, deleteGroupOnLastVol);
    }

    /**
     * Runs the delete inside an FTSymbolCall. doDeleteVolumeGroupAndAllVolumes also calls this for
     * each volume, so each of those deletes gets its own FTSymbolCall.
     */
    public void deleteVolume(final VolumeRef id, final boolean deleteGroupOnLastVol) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                deleteVolume(ftclient, id, deleteGroupOnLastVol);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * deleteGroupOnLastVol is passed to the array in the descriptor, which decides what happens to
     * the group. throwTranslatedException returns on code 1 and throws for anything else.
     */
    private void deleteVolume(SYMbolAPIClientV1 rawClient, VolumeRef ref, boolean deleteGroupOnLastVol) throws Exception {
        VolumeDeletionDescriptor desc = new VolumeDeletionDescriptor();
        desc.setDeleteGroupOnLastVolDeletion(deleteGroupOnLastVol);
        desc.setVolumeRef(ref); //symbol ref
        ReturnCode res = rawClient.deleteVolumeFromGroup(desc);
        throwTranslatedException(res);
    }

    /**
     * Deletes every volume of the group given by hex id, then the group itself, inside one
     * FTSymbolCall.
     */
    public void deleteVolumeGroupAndAllVolumes(final String volGroupId) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doDeleteVolumeGroupAndAllVolumes(ftclient, volGroupId);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Raises the client timeout to 60 before the long-running deletes; a failure to set it is only
     * logged. Each volume whose group ref bytes match is deleted through the public deleteVolume,
     * and a SanModelException from one volume is dropped so the rest are still tried. The final
     * group delete then reports its own outcome.
     */
    private void doDeleteVolumeGroupAndAllVolumes(SYMbolAPIClientV1 rawClient, String volGroupId) throws RPCError,
            SanModelException, IOException {

        VolumeGroupRef ref = new VolumeGroupRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(volGroupId));
        try {
            rawClient.setTimeout(60);
        } catch (IOException ex) {
            Logger.getLogger(SymbolHelperFunctions.class.getName()).log(Level.SEVERE, null, ex);
        }

        Volume[] vols = rawClient.getObjectGraph().getVolume();
        for (Volume v : vols) {
            if (Arrays.equals(v.getVolumeGroupRef().getRefToken(), ref.getRefToken())) {
                try {
                    this.deleteVolume(v.getVolumeRef(), false);
                } catch (SanModelException e) {
                }
            }
        }
        this.deleteVolumeGroup(rawClient, ref);
    }

    /**
     * A SanModelException, including a translated return code, is rethrown unchanged. Any other
     * exception is printed and wrapped.
     */
    private void deleteVolumeGroup(SYMbolAPIClientV1 rawClient, VolumeGroupRef ref) throws SanModelException {
        try {
            ReturnCode res = rawClient.deleteVolumeGroup(ref);
            if (res.getValue() != 1) {
                throwTranslatedException(res);
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SanModelException(ex);
        }
    }

    /**
     * Encodes name as UTF-16BE with no byte-order mark, two bytes per character in the Basic
     * Multilingual Plane, so "ab" becomes 4 bytes. getName decodes it with UnicodeTranslator. A
     * null name throws NullPointerException from getBytes.
     */
    public static UserAssignedLabel makeUserAssignedLabel(String name) {
        UserAssignedLabel userAssignedLabel = new UserAssignedLabel();
        byte[] nameBytes = name.getBytes(utf16be);
        userAssignedLabel.setValue(nameBytes);
        return userAssignedLabel;
    }

    /**
     * Decodes label bytes with UnicodeTranslator, the inverse of makeUserAssignedLabel as used
     * throughout this class.
     */
    public static String getName(UserAssignedLabel label) {
        String name = UnicodeTranslator.getString(label.getValue());
        return name;
    }

    /**
     * Creates a volume group from a model candidate inside an FTSymbolCall and returns the SYMbol
     * group read back from the graph.
     */
    public VolumeGroup createVolumeGroup(final VolumeGroupCandidate cand) throws SanModelException {
        FTSymbolCall<VolumeGroup> call = new FTSymbolCall<VolumeGroup>(clientFactory) {

            @Override
            public VolumeGroup doWork() throws Exception {
                return doCreateVolumeGroup(ftclient, cand);
            }
        };
        return call.doCall();
    }

    /**
     * Asks for a candidate with selection type 2, the manual path that sends the chosen drives,
     * and labels the group with cand's name. After success it re-reads the graph and returns the
     * first group whose label equals the name, ignoring case. If none matches,
     * ObjectNotAvailableException is raised with the localized word for volume group. Other
     * failures except SanModelException are logged at INFO and wrapped.
     */
    private VolumeGroup doCreateVolumeGroup(SYMbolAPIClientV1 rawClient, VolumeGroupCandidate cand)
            throws SanModelException {
        VolumeGroup ret = null;
        VolumeGroupCreationDescriptor vcd = new VolumeGroupCreationDescriptor();
        try {
            // This opens its own FTSymbolCall through makeSingleManualVolumeRequest, separate from
            // the one running this method.
            VolumeCandidate volcand = makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
            vcd.setCandidate(volcand);
            UserAssignedLabel ual = SymbolHelperFunctions.makeUserAssignedLabel(cand.getName());
            vcd.setLabel(ual);
            ReturnCode rc = rawClient.createVolumeGroup(vcd);
            int returnCode = rc.getValue();
            if (returnCode != 1) {
                throwTranslatedException(rc); //translate error here
            }
            ObjectBundle graph = rawClient.getObjectGraph();
            VolumeGroup[] vgs = graph.getVolumeGroup();
            for (VolumeGroup g : vgs) {
                String label = UnicodeTranslator.getString(g.getLabel().getValue());
                if (cand.getName().equalsIgnoreCase(label)) {
                    ret = g;
                    break;
                }
            }
            if (ret == null) {
                String vgStr = DeviceMgmtResourceBundle.getBundle().getString("volumegroup");
                throw new ObjectNotAvailableException(vgStr + " was created but is not available");
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            String vgStr = DeviceMgmtResourceBundle.getBundle().getString("volumegroup");
            debugLog.log(Level.INFO, "Inner exception on create " + vgStr.toLowerCase(), ex);
            throw new SanModelException(ex);
        }
        return ret;
    }

    /**
     * Public entry point that runs the candidate search inside its own FTSymbolCall. selType is
     * the candidate selection type, for which 2 means the drives are sent explicitly.
     */
    public VolumeCandidate makeSingleManualVolumeRequest(final List<DiskDrive> drives, final RaidLevel raid,
            final int selType) throws SanModelException, RPCError, IOException {
        FTSymbolCall<VolumeCandidate> call = new FTSymbolCall<VolumeCandidate>(clientFactory) {

            @Override
            public VolumeCandidate doWork() throws Exception {
                return doMakeSingleManualVolumeRequest(ftclient, drives, raid, selType);
            }
        };
        return call.doCall();
    }

    /**
     * Asks the array for volume candidates at the given RAID level and returns the one whose
     * drives are exactly the requested drives. If the array reports an error, returns no
     * candidates, or returns none that match, a SanModelException is thrown.
     */
    private VolumeCandidate doMakeSingleManualVolumeRequest(SYMbolAPIClientV1 rawClient, List<DiskDrive> drives,
            RaidLevel raid, int selType) throws SanModelException, RPCError, IOException {
        VolumeCandidate ret = null;
        Comparator<DiskDrive> driveSorter = new Comparator<DiskDrive>() {
            @Override
            public int compare(DiskDrive o1, DiskDrive o2) {
                String s1 = o1.getId();
                String s2 = o2.getId();
                return s1.compareTo(s2);
            }
        };
        // Sorts the caller's list in place by id. The match loop below depends on this order, and
        // the caller sees the reordered list.
        Collections.sort(drives, driveSorter);
        boolean enabledEncrpt = true; //assume enabled until proven otherwise.
        // Encryption is requested only when every drive reports FDE enabled. One drive without it
        // selects security type 1 instead of 3, and an empty list keeps the flag true.
        for (DiskDrive d : drives) {
            if (!d.isFdeEnabled()) {
                enabledEncrpt = false;
            }
        }
        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData st = new CandidateSelectionTypeData();
        st.setCandidateSelectionType(new CandidateSelectionType(selType));
        DriveRefList driveRefList = new DriveRefList();
        DriveRef[] refs = new DriveRef[drives.size()];
        // Drive ids must be hex strings. Each becomes a DriveRef token in the sorted order.
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new DriveRef();
            String id = drives.get(i).getId();
            byte[] b;
            b = ByteUtils.hexStringToByteArray(id);
            refs[i].setRefToken(b);
        }
        // manual selection: pass the requested drives
        if (selType == 2) {

            driveRefList.setDriveRef(refs);
            st.setDriveRefList(driveRefList);

            vcr.setPhyDriveType(new PhysicalDriveType(0));

            vcr.setDriveMediaType(new DriveMediaType(0));
        }
        // For selection types other than 2, no drive list, drive type or media type is set before
        // the request is sent.
        vcr.setCandidateSelectionType(st);

        // ConversionUtils maps the model RAID level to the SYMbol number.
        int rlNum = ConversionUtils.convertRaidLevel(raid);
        RAIDLevel rl = new RAIDLevel(rlNum);

        vcr.setRaidLevel(rl);
        SecurityType securityType = enabledEncrpt ? new SecurityType(3)
                : new SecurityType(1);
        vcr.setSecurityType(securityType);
        VolumeCandidateList cands = rawClient.getVolumeCandidates(vcr);
        int returnCode = cands.getReturnCode().getValue();
        if (returnCode != 1) {
            throwTranslatedException(cands.getReturnCode()); //translation here
        }
        VolumeCandidate[] safeList = cands.getVolumeCandidate();
        if ((safeList == null) || (safeList.length == 0)) {
            throw new SanModelException("Invalid Configuration");
        }
        // A candidate matches only if its drive count equals the request and its drive refs,
        // turned to hex with ByteUtils.getHexString and sorted, equal the sorted drive ids one by
        // one. The comparison is case-sensitive string equality, so DiskDrive ids must use the
        // same hex form that getHexString produces.
        for (VolumeCandidate vc : safeList) {
            if (refs.length == vc.getDriveCount()) {
                List<String> candRefs = new ArrayList<String>();
                DriveRefList driveRefList1 = vc.getDriveRefList();
                DriveRef[] candRawList = driveRefList1.getDriveRef();
                for (DriveRef ref : candRawList) {
                    candRefs.add(ByteUtils.getHexString(ref.getRefToken()));
                }
                Collections.sort(candRefs);
                boolean match = false;
                if (candRefs.size() == refs.length) {
                    match = true;
                    for (int i = 0; i < candRefs.size(); i++) {
                        String s1 = candRefs.get(i);
                        String s2 = drives.get(i).getId();
                        if (!s1.equals(s2)) {
                            match = false;
                            break;
                        }
                    }
                }
                if (match) {
                    ret = vc;
                    break;
                }
            }
        }
        if (ret == null) {
            String volStr = DeviceMgmtResourceBundle.getBundle().getString("volume");
            throw new SanModelException("Unable to map to " + volStr.toLowerCase());
        }
        return ret;
    }

    /**
     * Collects every free-extent candidate by asking with selection type 1 and RAID level -1 once
     * each for security types 1, 2 and 3, and concatenating the answers in that order. A query
     * that returns a code other than 1 is skipped silently, so the result can be empty without any
     * error.
     */
    private VolumeCandidate[] findFreeExtentCandidate(SYMbolAPIClientV1 client) throws SanModelException, RPCError, IOException {
        List<VolumeCandidate> potentialList = new ArrayList<VolumeCandidate>();
        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData st = new CandidateSelectionTypeData();
        st.setCandidateSelectionType(new CandidateSelectionType(1));
        vcr.setCandidateSelectionType(st);
        vcr.setPhyDriveType(new PhysicalDriveType(0));
        vcr.setDriveMediaType(new DriveMediaType(0));
        RAIDLevel srl = new RAIDLevel(-1);
        vcr.setRaidLevel(srl);
        // collect candidates for each security type
        vcr.setSecurityType(new SecurityType(1));
        VolumeCandidateList cands = client.getVolumeCandidates(vcr);
        int returnCode = cands.getReturnCode().getValue();
        if (returnCode == 1) {
            Collections.addAll(potentialList, cands.getVolumeCandidate());
        }
        vcr.setSecurityType(new SecurityType(2));
        cands = client.getVolumeCandidates(vcr);
        returnCode = cands.getReturnCode().getValue();
        if (returnCode == 1) {
            Collections.addAll(potentialList, cands.getVolumeCandidate());
        }
        vcr.setSecurityType(new SecurityType(3));
        cands = client.getVolumeCandidates(vcr);
        returnCode = cands.getReturnCode().getValue();
        if (returnCode == 1) {
            Collections.addAll(potentialList, cands.getVolumeCandidate());
        }
        VolumeCandidate[] safeList = new VolumeCandidate[potentialList.size()];
        potentialList.toArray(safeList);
        return safeList;
    }

    /**
     * Stores the password for later createVolume calls. Nothing checks or clears it.
     */
    public void setPasswordToUse(String passwd) {
        this.password = passwd;
    }

    /**
     * Creates a host group inside an FTSymbolCall and returns its hex ref.
     */
    public String addHostGroup(final String name) throws SanModelException {
        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {

            @Override
            public String doWork() throws Exception {
                return doAddHostGroup(ftclient, name);
            }
        };
        return call.doCall();
    }

    /**
     * Creates a cluster labelled name. It returns the hex of the ref the array hands back, so no
     * graph re-read is needed.
     */
    private String doAddHostGroup(SYMbolAPIClientV1 client, String name) throws SanModelException {
        SYMbolRef retRef;
        try {
            ReturnCodeWithRef ret = client.createCluster(SymbolHelperFunctions.makeUserAssignedLabel(name));
            if (ret.getReturnCode().getValue() != 1) {
                throwTranslatedException(ret.getReturnCode());
            }
            retRef = ret.getRef();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            throw new SanModelException("error adding host group", ex);
        }
        return symbolRefToString(retRef);
    }

    /**
     * Hex form of defaultGroupRefId, the ref doAddHost uses for a host created without a group.
     */
    public static String getDefaultGroupId() {
        return ByteUtils.getHexString(defaultGroupRefId);
    }

    /**
     * Creates a host inside an FTSymbolCall and returns its hex ref.
     */
    public String addHost(final String name, final String hostGroupRef, final int hostTypeIndex) throws SanModelException {
        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {

            @Override
            public String doWork() throws Exception {
                return doAddHost(ftclient, name, hostGroupRef, hostTypeIndex);
            }
        };
        return call.doCall();
    }

    /**
     * With a hostGroupRef the host's settings carry that single cluster. With null the settings
     * carry an empty cluster array and the descriptor uses defaultGroupRefId, so both paths set a
     * cluster ref. hostTypeIndex is sent unchanged. RPC and IO errors are wrapped with their
     * message, and a translated failure names the host in its text.
     */
    private String doAddHost(SYMbolAPIClientV1 client, String name, String hostGroupRef, int hostTypeIndex)
            throws SanModelException {
        HostRef hostref;
        try {
            ClusterRef cluster = null;
            ClusterRef[] refArray;
            if (hostGroupRef != null) {
                cluster = new ClusterRef();
                cluster.setRefToken(ByteUtils.hexStringToByteArray(hostGroupRef));
                refArray = new ClusterRef[1];
                refArray[0] = cluster;
            } else {
                cluster = new ClusterRef();
                cluster.setRefToken(defaultGroupRefId);
                refArray = new ClusterRef[0];
            }
            UserAssignedLabel label = SymbolHelperFunctions.makeUserAssignedLabel(name);
            HostCreationDescriptor hcd = new HostCreationDescriptor();
            HostChangeableProperties props = new HostChangeableProperties();
            props.setClusterRef(refArray);
            props.setLabel(new UserAssignedLabel[]{label});
            props.setHostTypeIndex(new int[]{hostTypeIndex});
            if (cluster != null) {
                hcd.setClusterRef(cluster);
            }
            hcd.setLabel(label);
            hcd.setSettings(props);
            ReturnCodeWithRef ret = client.createHost(hcd);
            if (ret.getReturnCode().getValue() != 1) {
                throwTranslatedException(ret.getReturnCode(), "Create host '" + name + "'");
            }
            hostref = new HostRef();
            // The new host's ref token is copied into a HostRef so the method can return its hex
            // form.
            hostref.setRefToken(ret.getRef().getRefToken());
        } catch (RPCError e) {
            throw new SanModelException(e.getMessage(), e);
        } catch (IOException e) {
            throw new SanModelException(e.getMessage(), e);
        }
        return ByteUtils.getHexString(hostref.getRefToken());
    }

    /**
     * Shorthand for the two-argument form with no extra context.
     */
    public static void throwTranslatedException(ReturnCode ret) throws SanModelException {
        throwTranslatedException(ret, null);
    }

    /**
     * Returns silently on code 1, so callers may call it without checking the code first.
     * Otherwise it decodes the code to text and prefixes moreInfo when given, for example "Create
     * host 'x' -- <decoded text>".
     */
    public static void throwTranslatedException(ReturnCode ret, String moreInfo) throws SanModelException {
        if (ret.getValue() == 1) {
            return;
        }
        String msg = ReturnCodeDecoder.getRetCodeString(ret);
        if (moreInfo != null) {
            msg = moreInfo + " -- " + msg;
        }
        // Codes 5 and 13 become TryAltControllerException and 29 becomes
        // ConfigGenOutOfSynException, both without the message. Code 30 becomes the model
        // SecurityException with the message, and every other code becomes a plain
        // SanModelException with it.
        switch (ret.getValue()) {
            case 5:
            case 13:
                throw new TryAltControllerException();
            case 29:
                throw new ConfigGenOutOfSynException();
            case 30:
                throw new com.dalritra.devicemgt.exceptions.SecurityException(msg);
        }
        throw new SanModelException(msg);
    }

    /**
     * Deletes a host by hex id inside an untyped FTSymbolCall.
     */
    public void removeHost(final String hostId) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                removeHost(ftclient, hostId);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * A translated SanModelException passes through unchanged. Other exceptions are wrapped as
     * "error removing host".
     */
    private void removeHost(SYMbolAPIClientV1 client, String hostId) throws SanModelException {
        HostRef ref = new HostRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostId));
        try {
            ReturnCode ret = client.deleteHost(ref);
            if (ret.getValue() != 1) {
                throwTranslatedException(ret);
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            throw new SanModelException("error removing host", ex);
        }
    }

    /**
     * Deletes a host group by hex id inside an untyped FTSymbolCall.
     */
    public void removeHostGroup(final String hostGroupId) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                removeHostGroup(ftclient, hostGroupId);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Only IO and RPC errors are wrapped here. A translated return-code exception from
     * throwTranslatedException propagates as thrown.
     */
    private void removeHostGroup(SYMbolAPIClientV1 client, String hostGroupId) throws SanModelException {
        ClusterRef ref = new ClusterRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostGroupId));
        try {
            ReturnCode ret = client.deleteCluster(ref);
            throwTranslatedException(ret);
        } catch (IOException e) {
            throw new SanModelException(e);
        } catch (RPCError e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Maps the volume given by hex id to a host or host group under LUN number lun, inside an
     * FTSymbolCall, and returns the new mapping's hex ref.
     */
    public String addLunMapping(final String hostOrGroupId, final String volId, final int lun) throws SanModelException {
        FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {

            @Override
            public String doWork() throws Exception {
                return addLunMapping(ftclient, hostOrGroupId, volId, lun);
            }
        };
        return call.doCall();
    }

    /**
     * hostOrGroupId is turned into a plain SYMbolRef, so the same path serves hosts and host
     * groups. A SanModelException passes through unchanged, and other failures become "Error
     * adding LUN Mapping".
     */
    private String addLunMapping(SYMbolAPIClientV1 client, String hostOrGroupId, String volId, int lun)
            throws SanModelException {
        SYMbolRef retref;
        SYMbolRef hostRef = stringToSymbolRef(hostOrGroupId);
        VolumeRef volRef = new VolumeRef();
        volRef.setRefToken(ByteUtils.hexStringToByteArray(volId));
        LUNMappingCreationDescriptor cd = new LUNMappingCreationDescriptor();
        cd.setLun(lun);
        cd.setVolumeRef(volRef);
        cd.setMapRef(hostRef);
        try {
            ReturnCodeWithRef ret = client.createLUNMapping(cd);
            throwTranslatedException(ret.getReturnCode());
            retref = ret.getRef();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            throw new SanModelException("Error adding LUN Mapping", ex);
        }
        return symbolRefToString(retref);
    }

    /**
     * Deletes a LUN mapping by hex ref inside an untyped FTSymbolCall.
     */
    public void removeLunMapping(final String lunMappingId) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                removeLunMapping(ftclient, lunMappingId);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * A translated SanModelException is rethrown unchanged. Any other exception is wrapped as
     * "error deleting lun mapping".
     */
    private void removeLunMapping(SYMbolAPIClientV1 client, String lunMappingId) throws SanModelException {
        LUNMappingRef ref = new LUNMappingRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(lunMappingId));
        try {
            ReturnCode ret = client.deleteLUNMapping(ref);
            throwTranslatedException(ret);
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            throw new SanModelException("error deleting lun mapping", ex);
        }
    }

    /**
     * Adds a port to the host given by hex id, inside an untyped FTSymbolCall. portAddressId is an
     * IQN for iSCSI, a WWPN for Fibre Channel, or a SAS address.
     */
    public void addHostPort(final String hostId, final String portLabel, final String portAddressId,
            final IOInterfaceType type)
            throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                addHostPort(ftclient, hostId, portLabel, portAddressId, type);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Chooses the creation path by comparing type with equals against the three class constants. A
     * type that matches none of them sends nothing and raises no error.
     */
    private void addHostPort(SYMbolAPIClientV1 client, String hostId, String portLabel, String portAddressId,
            IOInterfaceType type) throws Exception {

        if (type.equals(SymbolHelperFunctions.PortTypeIScsi)) {
            createIscsiPort(client, hostId, portLabel, portAddressId);
        } else if (type.equals(SymbolHelperFunctions.PortTypeFibre)) {
            createFibrePort(client, hostId, portLabel, portAddressId);
        } else if (type.equals(SymbolHelperFunctions.PortTypeSas)) {
            createSasPort(client, hostId, portLabel, portAddressId);
        }
    }

    /**
     * Creates an iSCSI initiator bound to the host given by hex id, with the IQN encoded as UTF-8
     * bytes. Authentication method 2 is sent with an empty CHAP secret array. Any return code
     * other than 1 is thrown with the label and IQN in the message.
     */
    private void createIscsiPort(SYMbolAPIClientV1 client, String hostId, String userLabelString,
            String iqnStr) throws Exception {

        InitiatorCreationDescriptor initiatorCreationDescriptor = new InitiatorCreationDescriptor();
        InitiatorChangeableProperties initiatorChangeableProperties = new InitiatorChangeableProperties();
        HostRef targetHostRef = new HostRef();
        targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
        initiatorChangeableProperties.setHostRef(new HostRef[]{targetHostRef});
        UserAssignedLabel label = new UserAssignedLabel();
        // Unlike the Fibre Channel and SAS paths, the label bytes come from
        // UnicodeTranslator.getBytes, not makeUserAssignedLabel.
        label.setValue(UnicodeTranslator.getBytes(userLabelString));
        initiatorChangeableProperties.setLabel(new UserAssignedLabel[]{label});
        IscsiName iSCSIName = new IscsiName();
        iSCSIName.setValue(iqnStr.getBytes("UTF8"));
        ScsiNodeName scsiNodeName = new ScsiNodeName();
        scsiNodeName.setIoInterfaceType(new IOInterfaceType(5));

        scsiNodeName.setIscsiNodeName(iSCSIName);
        initiatorChangeableProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});

        AuthenticationBundle authenticationBundle = new AuthenticationBundle();
        AuthMethodTypeData authMethod = new AuthMethodTypeData();
        authMethod.setAuthMethod(new AuthenticationMethod(2));
        authMethod.setChapSecret(new EncryptedPassword[0]);
        authenticationBundle.setAuthMethodData(new AuthMethodTypeData[]{authMethod});
        initiatorChangeableProperties.setConfiguredAuthMethods(new AuthenticationBundle[]{authenticationBundle});
        initiatorCreationDescriptor.setSettings(initiatorChangeableProperties);

        InstanceReturned ret = client.createInitiator(initiatorCreationDescriptor);
        throwTranslatedException(ret.getReturnCode(), "Add iSCSI Host Port '" + userLabelString + "' ("
                + iqnStr + ")");
    }

    /**
     * Creates a Fibre Channel host port on the host given by hex id, using the WWPN as the port
     * name. Any return code other than 1 is thrown with the label and WWPN in the message.
     */
    private void createFibrePort(SYMbolAPIClientV1 client, String hostID, String userLabel,
            final String wwpnStr) throws Exception {

        UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);
        /**
         * Target Host Ref
         */
        HostRef targetHostRef = new HostRef();
        targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostID));

        /**
         * InitiatorPortID
         */
        SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
        initiatorPortID.setIoInterfaceType(new IOInterfaceType(2));
        // Colons are removed before conversion and the result is sized to 8 bytes by
        // Convert.toBin. For example, 01:23:45:67:89:ab:cd:ef becomes 0123456789abcdef, eight
        // bytes.
        final byte[] portNameBytes = Convert.toBin(wwpnStr.replaceAll(":", ""), 8);
        initiatorPortID.setPortName(portNameBytes);

        HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
        mutableProperties.setHostRef(new HostRef[]{targetHostRef});
        mutableProperties.setLabel(new UserAssignedLabel[]{newNameLabel});
        mutableProperties.setPortId(new SCSIInitiatorPortId[]{initiatorPortID});

        HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
        createDescriptor.setSettings(mutableProperties);

        InstanceReturned ret = client.createAHostPort(createDescriptor);
        throwTranslatedException(ret.getReturnCode(), "Add FC Host Port '" + userLabel + "' ("
                + wwpnStr + ")");

    }

    /**
     * Same steps as createFibrePort, except the 8-byte address goes into a SasAddress set as the
     * SAS port name, and the interface type is 4.
     */
    private void createSasPort(SYMbolAPIClientV1 client, String hostID, String userLabel,
            final String addrStr) throws Exception {
        UserAssignedLabel newNameLabel = makeUserAssignedLabel(userLabel);
        /**
         * Target Host Ref
         */
        HostRef targetHostRef = new HostRef();
        targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostID));

        /**
         * InitiatorPortID
         */
        SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
        initiatorPortID.setIoInterfaceType(new IOInterfaceType(4));
        final byte[] portNameBytes = Convert.toBin(addrStr.replaceAll(":", ""), 8);
        SasAddress sasAddress = new SasAddress();
        sasAddress.setValue(portNameBytes);
        initiatorPortID.setSasPortName(sasAddress);

        HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
        mutableProperties.setHostRef(new HostRef[]{targetHostRef});
        mutableProperties.setLabel(new UserAssignedLabel[]{newNameLabel});
        mutableProperties.setPortId(new SCSIInitiatorPortId[]{initiatorPortID});

        HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
        createDescriptor.setSettings(mutableProperties);

        InstanceReturned ret = client.createAHostPort(createDescriptor);

        throwTranslatedException(ret.getReturnCode(), "Add SAS Host Port '" + userLabel + "' ("
                + addrStr + ")");
    }

    /**
     * Lists ports and initiators not yet assigned to a host, inside an FTSymbolCall.
     */
    public List<HbaPort> getUnusedHbaPorts() throws SanModelException {
        FTSymbolCall<List<HbaPort>> call = new FTSymbolCall<List<HbaPort>>(clientFactory) {

            @Override
            public List<HbaPort> doWork() throws Exception {
                return getUnusedHbaPorts(ftclient);
            }
        };
        return call.doCall();
    }

    /**
     * Builds the list in two passes. Unlabeled Fibre Channel and SAS host ports come first, then
     * unconfigured iSCSI initiators. RPC and IO errors are wrapped in SanModelException.
     */
    private List<HbaPort> getUnusedHbaPorts(SYMbolAPIClientV1 rawClient) throws SanModelException {
        List<HbaPort> ret = new ArrayList<HbaPort>();
        try {
            UnlabeledHostPorts unlabeledHostPorts = rawClient.getUnlabeledHostPorts();
            HostPort[] unports = unlabeledHostPorts.getValue();
            for (HostPort p : unports) {
                String name = ByteUtils.getDeviceAddressString(p.getHostPortName().getValue());
                UnicodeTranslator.getString(p.getLabel().getValue());
                String id = ByteUtils.getHexString(p.getHostPortRef().getRefToken());
                SCSIInitiatorPortId data = p.getPortId();
                HbaPort o;
                // Fibre Channel ports get an empty WWNN and the formatted device address as WWPN.
                // SAS ports use the hex of their SAS port name. Host ports of any other interface
                // type, including 5, are skipped here.
                switch (data.getIoInterfaceType().getValue()) {
                    case 2:
                        String wwnn = "";

                        String wwpn = name;
                        o = new FibreHbaPort(id, wwnn, wwpn, null);
                        break;
                    case 4:
                        String sasAddr = ByteUtils.getHexString(data.getSasPortName().getValue());
                        o = new SasHbaPort(id, sasAddr, null);
                        break;
                    case 5:
                        o = null; // iSCSI initiators are read separately below
                        break;
                    default:
                        o = null;
                }
                if (o != null) {
                    ret.add(o);
                }
            }
            UnconfiguredInitiatorsReturned unlabeledInitiators = rawClient.getUnconfiguredInitiators();
            ScsiNodeName[] initiatorList = unlabeledInitiators.getUnconfiguredInitiators();
            // For each initiator, the id is the node name decoded by UnicodeTranslator and the IQN
            // is the same bytes decoded as UTF-8.
            for (ScsiNodeName nodeName : initiatorList) {
                String id = UnicodeTranslator.getString(nodeName.getIscsiNodeName().getValue());
                String iqn = new String(nodeName.getIscsiNodeName().getValue(), utf8);
                ret.add(new IScsiHbaPort(id, iqn, null));
            }
            return ret;
        } catch (RPCError e) {
            throw new SanModelException(e);
        } catch (IOException e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Moves a host into a host group inside an untyped FTSymbolCall. Both ids are hex refs.
     */
    public void moveHostToGroup(final String hostGroupId, final String hostId) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                moveHostToGroup(ftclient, hostGroupId, hostId);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * The pair puts the group in the container slot and the host in the item slot. IO and RPC
     * errors are wrapped; a translated failure propagates as thrown.
     */
    private void moveHostToGroup(SYMbolAPIClientV1 client, String hostGroupId, String hostId) throws SanModelException {
        byte[] hostBytes = ByteUtils.hexStringToByteArray(hostId);
        byte[] groupBytes = ByteUtils.hexStringToByteArray(hostGroupId);
        HostRef hostRef = new HostRef();
        hostRef.setRefToken(hostBytes);
        ClusterRef groupRef = new ClusterRef();
        groupRef.setRefToken(groupBytes);
        SYMbolRefPair pair = new SYMbolRefPair();
        pair.setContainerRef(groupRef);
        pair.setItemRef(hostRef);
        try {
            ReturnCode ret = client.moveHost(pair);
            if (ret.getValue() != 1) {
                throwTranslatedException(ret);
            }
        } catch (IOException ex) {
            throw new SanModelException(ex);
        } catch (RPCError e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Relabels a volume through doControllerSwitchableAction. The descriptor is built once before
     * the call and the action only sends it.
     */
    public void renameVolume(final AbstractVolRef ref, final String newLabel) throws SanModelException {
        final VolumeLabelUpdateDescriptor desc = new VolumeLabelUpdateDescriptor();
        desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newLabel));
        desc.setVolumeRef(ref);

        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {

            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.setVolumeUserLabel(desc);
            }
        };

        doControllerSwitchableAction(action);
    }

    /**
     * Relabels a volume group inside an FTSymbolCall.
     */
    public void renameVolumeGroup(final VolumeGroupRef poolRef, final String newName) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doRenameVolumeGroup(ftclient, poolRef, newName);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * The new name is encoded with makeUserAssignedLabel. Any code other than 1 is translated and
     * thrown.
     */
    private void doRenameVolumeGroup(SYMbolAPIClientV1 client, VolumeGroupRef poolRef, String newName)
            throws RPCError, SanModelException, IOException {
        VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
        desc.setVolumeGroupRef(poolRef);
        desc.setLabel(makeUserAssignedLabel(newName));
        ReturnCode result = client.setVolumeGroupUserLabel(desc);
        if (result.getValue() != 1) {
            throwTranslatedException(result);
        }
    }

    /**
     * Deletes a snapshot by ref through doControllerSwitchableAction. Unlike deleteSnap(String),
     * it does no label lookup, so the array reports an unknown ref.
     */
    public void deleteSnap(final SnapshotRef ref) throws SanModelException {
        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {

            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.deleteSnapshot(ref);
            }
        };
        doControllerSwitchableAction(action);
    }

    /**
     * Disables a snapshot by ref through doControllerSwitchableAction.
     */
    public void disableSnap(final SnapshotRef ref) throws SanModelException {
        ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {

            @Override
            public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
                return client.disableSnapshot(ref);
            }
        };
        doControllerSwitchableAction(action);
    }

    /**
     * Runs an action that returns a bare ReturnCode inside an untyped FTSymbolCall and translates
     * the result, so each action needs no error handling of its own.
     */
    public void doControllerSwitchableAction(final ControllerBiasedSymbolAction action) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                ReturnCode ret = action.doAction(ftclient);
                throwTranslatedException(ret);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Convenience overload that takes the ref from volToUse and delegates.
     */
    public void createSnapshot(final VolumeGroupRef groupToUse, Volume volToUse, String snapLabel, String repLabel,
            long size) throws SanModelException {
        createSnapshot(groupToUse, volToUse.getVolumeRef(), snapLabel, repLabel, size);
    }

    /**
     * Runs doSnapCreate inside an FTSymbolCall. Note that the label arguments arrive as snapLabel,
     * repLabel but doSnapCreate takes repLabel before snapLabel.
     */
    public void createSnapshot(final VolumeGroupRef groupToUse, final AbstractVolRef volToUse, final String snapLabel,
            final String repLabel, final long size) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSnapCreate(ftclient, groupToUse, size, volToUse, repLabel, snapLabel);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Maps volume-copy status codes 1 to 5 to inProgress, complete, halted, failed and pending.
     * Any other code becomes unknown.
     */
    public static VolumeCopyStatus translateStatus(int status) {
        VolumeCopyStatus ret;
        switch (status) {
            case 1:
                ret = VolumeCopyStatus.inProgress;
                break;
            case 2:
                ret = VolumeCopyStatus.complete;
                break;
            case 3:
                ret = VolumeCopyStatus.halted;
                break;
            case 4:
                ret = VolumeCopyStatus.failed;
                break;
            case 5:
                ret = VolumeCopyStatus.pending;
                break;
            default:
                ret = VolumeCopyStatus.unknown;
        }
        return ret;
    }

    /**
     * Removes a volume-copy pair by ref inside an untyped FTSymbolCall.
     */
    public void removeVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                removeVolumeCopy(ftclient, ref);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Wraps IO and RPC errors; a translated failure propagates as thrown.
     */
    private void removeVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        try {
            ReturnCode ret = client.removeVolumeCopy(ref);
            throwTranslatedException(ret);
        } catch (IOException e) {
            throw new SanModelException(e);
        } catch (RPCError e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Stops a running volume copy by ref inside an untyped FTSymbolCall.
     */
    public void stopVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                stopVolumeCopy(ftclient, ref);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Wraps IO and RPC errors; a translated failure propagates as thrown.
     */
    private void stopVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        try {
            ReturnCode ret = client.stopVolumeCopy(ref);
            throwTranslatedException(ret);
        } catch (IOException e) {
            throw new SanModelException(e);
        } catch (RPCError e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Starts the copy and translates any code other than 1. Every exception from doCall, a
     * SanModelException included, is wrapped in a new SanModelException, so callers see the
     * specific subtype only as the cause.
     */
    public void startVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                ReturnCode ret = ftclient.startVolumeCopy(ref);
                if (ret.getValue() != 1) {
                    throwTranslatedException(ret);
                }
                return null;
            }
        };
        try {
            call.doCall();
        } catch (Exception e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Creates a volume-copy pair from src to target and returns the pair's ref. As in
     * startVolumeCopy, every exception from doCall is wrapped in a new SanModelException.
     */
    public SYMbolRef createVolumeCopyPair(final AbstractVolRef src, final LegacyVolRef target, final int priority, final boolean targetWriteProtect)
            throws SanModelException {
        FTSymbolCall<SYMbolRef> call = new FTSymbolCall<SYMbolRef>(clientFactory) {

            @Override
            public SYMbolRef doWork() throws Exception {
                return createVolumeCopyPairWorker(ftclient, src, target, priority, targetWriteProtect);
            }
        };
        try {
            SYMbolRef ret = call.doCall();
            return ret;
        } catch (Exception e) {
            throw new SanModelException(e);
        }
    }

    /**
     * The ref is read before the return code is checked, but it is returned only on code 1.
     * priority is sent unchanged as a VolumeCopyPriority.
     */
    private SYMbolRef createVolumeCopyPairWorker(SYMbolAPIClientV1 client, AbstractVolRef src,
            LegacyVolRef target, int priority, boolean targetWriteProtect) throws Exception {
        VolumeCopyCreationDescriptor desc = new VolumeCopyCreationDescriptor();
        desc.setSourceVolume(src);
        desc.setTargetVolume(target);
        desc.setIdleTargetWriteProt(targetWriteProtect);
        desc.setCopyPriority(new VolumeCopyPriority(priority));
        ReturnCodeWithRef ret = client.establishVolumeCopy(desc);
        SYMbolRef symRet = ret.getRef();
        if (ret.getReturnCode().getValue() != 1) {
            throwTranslatedException(ret.getReturnCode());
        }
        return symRet;
    }

    /**
     * Applies a caller-built volume-copy parameter descriptor inside an untyped FTSymbolCall.
     */
    public void setVolCopyParams(final VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                setVolCopyParams(ftclient, desc);
                return null;
            }
        };
        call.doCall();
    }

    /**
     * Wraps RPC and IO errors; a translated failure propagates as thrown.
     */
    private void setVolCopyParams(SYMbolAPIClientV1 client, VolumeCopyParamsUpdateDescriptor desc)
            throws SanModelException {
        try {
            ReturnCode ret = client.setVolumeCopyParams(desc);
            throwTranslatedException(ret);
        } catch (RPCError e) {
            throw new SanModelException(e);
        } catch (IOException e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Linear search of the graph's volumes by ref bytes. It returns the first match, or null when
     * the ref is not a plain volume, for example a snapshot.
     */
    public static Volume findVolume(ObjectBundle graph, AbstractVolRef ref) {
        Volume ret = null;
        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            if (Arrays.equals(v.getVolumeRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    /**
     * Linear search of the snapshot volumes by snapshot ref bytes. It returns null when there is
     * no match.
     */
    public static SnapshotVolume findSnap(ObjectBundle graph, AbstractVolRef ref) {
        SnapshotVolume ret = null;
        SnapshotVolume[] vols = graph.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume v : vols) {
            if (Arrays.equals(v.getSnapshotRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    /**
     * Matches each snapshot's formatted WWN against wwn, ignoring case, and returns the first
     * match or null. wwn must not be null.
     */
    public static SnapshotVolume findSnap(ObjectBundle graph, String wwn) {
        SnapshotVolume ret = null;
        SnapshotVolume[] vols = graph.getHighLevelVolBundle().getSnapshotVol();
        for (SnapshotVolume snap : vols) {
            String snapWwn = ByteUtils.getWwnString(snap.getWorldWideName());
            if (wwn.equalsIgnoreCase(snapWwn)) {
                ret = snap;
                break;
            }
        }
        return ret;
    }

    /**
     * Matches each volume's formatted WWN against wwn, ignoring case, so both forms must come from
     * ByteUtils.getWwnString. It returns null when there is no match, and wwn must not be null.
     */
    public static Volume findVolume(ObjectBundle graph, String wwn) {
        Volume ret = null;
        Volume[] vols = graph.getVolume();
        for (Volume v : vols) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            if (wwn.equalsIgnoreCase(volWwn)) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the group whose hex ref equals the volume's group ref, ignoring case. It returns
     * null if the graph has no such group.
     */
    public static VolumeGroup findVolumeGroup(Volume v, ObjectBundle graph) {
        VolumeGroup ret = null;
        VolumeGroup[] volgroups = graph.getVolumeGroup();
        String volVolumeGroupRef = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (vgRef.equalsIgnoreCase(volVolumeGroupRef)) {
                ret = vg;
                break;
            }
        }
        return ret;
    }

    /**
     * Hex form of a ref token. stringToSymbolRef is its inverse.
     */
    public static String symbolRefToString(SYMbolRef symRef) {
        return ByteUtils.getHexString(symRef.getRefToken());
    }

    /**
     * Builds an untyped SYMbolRef from a hex string. It is used where the array accepts either a
     * host or a group ref.
     */
    public static SYMbolRef stringToSymbolRef(String str) {
        SYMbolRef ref = new SYMbolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(str));
        return ref;
    }

    /**
     * Same query as getMirrorSyncProgress. Both delegate to getVolProgress for the volume's
     * current action.
     */
    public int getVolCopyProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    // Returns the time of the last responsive controller found in the graph
    public Long getAnyControllerTime(final ObjectBundle graph) throws SanModelException {
        // Reads both controller clocks in one call, then walks the controllers of the graph passed
        // in, in array order. Each controller whose status is neither 2 nor 3 overwrites time with
        // the A clock when in slot 1 and the B clock otherwise, so the last such controller
        // decides. 0 is returned when every controller has status 2 or 3 or the graph has none.
        FTSymbolCall<Long> call = new FTSymbolCall<Long>(clientFactory) {

            @Override
            public Long doWork() throws Exception {
                Long time = 0L;
                ControllerTime ctlrTime = ftclient.getControllerTime();
                Controller controllers[] = graph.getController();
                for (Controller c : controllers) {
                    int cStatus = c.getStatus().getValue();
                    if (cStatus != 3 && cStatus != 2) {
                        if (c.getPhysicalLocation().getSlot() == 1) {   // slot 1 is controller A
                            time = ctlrTime.getControllerATime();
                        } else {
                            time = ctlrTime.getControllerBTime();
                        }
                    }
                }
                return time;
            }
        };
        try {
            Long cTime = call.doCall();
            return cTime;
        } catch (Exception e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Returns progress for each ref in input order, with the volume hex id, running every lookup
     * from one outer FTSymbolCall. Only values of 0 or more are added. The list is a field of the
     * anonymous call, so it is created once per call object.
     */
    public List<JobProgress> getVolProgress(final List<AbstractVolRef> refs)
            throws SanModelException {
        FTSymbolCall<List<JobProgress>> call = new FTSymbolCall<List<JobProgress>>(clientFactory) {
            List<JobProgress> ret = new ArrayList<JobProgress>();

            @Override
            public List<JobProgress> doWork() throws Exception {
                for (AbstractVolRef volref : refs) {
                    // Each getVolProgress opens its own FTSymbolCall, separate from the outer one,
                    // and throws SanModelException on failure.
                    int x = getVolProgress(volref);
                    if (x >= 0) {
                        JobProgress jp = new JobProgress(ByteUtils.getHexString(volref.getRefToken()), x);
                        ret.add(jp);
                    }
                }
                return ret;
            }
        };
        return call.doCall();
    }

    public int getMirrorSyncProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    /**
     * Reads the percent complete of the volume's current action. A negative percentage is reported
     * as TryAltControllerException, the same exception throwTranslatedException uses for codes 5
     * and 13. A null result becomes 0, and any failure from doCall is wrapped in
     * SanModelException.
     */
    private int getVolProgress(final AbstractVolRef ref) throws SanModelException {
        FTSymbolCall<VolumeActionProgress> call = new FTSymbolCall<VolumeActionProgress>(clientFactory) {

            @Override
            public VolumeActionProgress doWork() throws Exception {
                VolumeActionProgress ret = ftclient.getVolumeActionProgress(ref);
                if (ret.getPercentComplete() < 0) {
                    throw new TryAltControllerException();
                }
                return ret;
            }
        };
        VolumeActionProgress ret;
        try {
            ret = call.doCall();
        } catch (Exception e) {
            throw new SanModelException(e);
        }
        Integer x = ret == null ? 0 : ret.getPercentComplete();
        return x;
    }

    /**
     * Fills retin's target list inside an FTSymbolCall. SanModelException passes through
     * unchanged, and other exceptions are wrapped.
     */
    public VolumeCopyCandidate getVolumeCopyTargetCandidates(final VolumeCopyCandidate retin) throws SanModelException {
        FTSymbolCall<VolumeCopyCandidate> call = new FTSymbolCall<VolumeCopyCandidate>(clientFactory) {

            @Override
            public VolumeCopyCandidate doWork() throws Exception {
                return doGetVolumeCopyTargetCandidates(retin, ftclient);
            }
        };
        try {
            VolumeCopyCandidate ret = call.doCall();
            return ret;
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw new SanModelException(e);
        }

    }

    /**
     * Finds the source's ref by WWN, using findVolume for a model Volume and findSnap for a
     * Snapshot; any other source type returns ret untouched. The source must exist in the graph,
     * since its ref is read without a null check. The target list is attached to ret before it is
     * filled, and candidates whose refs are not plain volumes in the graph are skipped.
     */
    private VolumeCopyCandidate doGetVolumeCopyTargetCandidates(VolumeCopyCandidate ret, SYMbolAPIClientV1 client)
            throws RPCError, SanModelException, IOException {
        ObjectBundle graph = client.getObjectGraph();
        byte[] srcRef = null;
        if (ret.getSource() instanceof com.dalritra.devicemgt.model.Volume) {
            Volume v = findVolume(graph, ret.getSource().getWwn());
            srcRef = v.getVolumeRef().getRefToken();
        } else if (ret.getSource() instanceof Snapshot) {
            SnapshotVolume s = findSnap(graph, ret.getSource().getWwn());
            srcRef = s.getSnapshotRef().getRefToken();
        } else {
            return ret; // unsupported source type
        }
        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(srcRef);
        VolumeCopyCandidateList list = client.getVolumeCopyTargetCandidates(ref);
        if (list.getReturnCode().getValue() != 1) {
            throwTranslatedException(list.getReturnCode());
        }
        zaltevo.versioned.symbol.VolumeCopyCandidate[] candList = list.getVolumeCopyCandidate();
        List<com.dalritra.devicemgt.model.Volume> retList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
        ret.setTargetVolumes(retList);
        for (zaltevo.versioned.symbol.VolumeCopyCandidate c : candList) {
            com.dalritra.devicemgt.model.Volume m = null;
            Volume v;
            v = findVolume(graph, c.getVolumeRef());
            if (v != null) {
                m = makeModelVolumeFromSymbolVolume(v, graph);
                retList.add(m);
            }
        }
        return ret;
    }

    /**
     * A start of -1 selects the newest requestedNumber entries.
     */
    public List<MelEntry> getMelEntries(int requestedNumber) throws Exception {
        return getMelEntries(-1L, requestedNumber);
    }

    /**
     * Fetches entries inside an FTSymbolCall. A null result becomes an empty list, so callers
     * never receive null.
     */
    public List<MelEntry> getMelEntries(final long startSeqNumber, final int requestedNumber) throws Exception {
        FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {

            @Override
            public List<MelEntry> doWork() throws Exception {
                return getMelEntries(ftclient, startSeqNumber, requestedNumber);
            }
        };
        List<MelEntry> entries = call.doCall();
        if (entries == null) {
            entries = new ArrayList<MelEntry>();
        }
        return entries;
    }

    /**
     * Returns the stored event count computed by the private worker, or -1 when it could not be
     * read.
     */
    public int getMelEventCount() throws Exception {
        FTSymbolCall<Integer> call = new FTSymbolCall<Integer>(clientFactory) {

            @Override
            public Integer doWork() throws Exception {
                int count = getMelEventCount(ftclient);
                return new Integer(count);
            }
        };
        Integer count = call.doCall();
        return count;
    }

    /**
     * Count is ending minus starting sequence number, narrowed to int. Any exception, an RPC error
     * included, yields -1 instead of propagating.
     */
    private int getMelEventCount(SYMbolAPIClientV1 client) {
        int eventCount;
        try {
            MelExtent storedExtents = client.getMelExtent();
            eventCount = (int) (storedExtents.getEndingSeqNum() - storedExtents.getStartingSeqNum());
        } catch (Exception ex) {
            eventCount = -1;    // case where could not get actual event count
        }
        return eventCount;
    }

    /**
     * Gathers MEL entries newest first by reading windows of at most 64 sequence numbers, moving
     * backwards from the newest wanted number. The stored extent's ending number is treated as one
     * past the last entry, so the newest number is at most ending - 1. A requestedNumber of -1
     * means no limit.
     */
    private List<MelEntry> getMelEntries(SYMbolAPIClientV1 client, long startSeqNumber, int requestedNumber)
            throws Exception {

        long symbolMelBlockSize = 64;   // Maximum number of MEL events to return for each call to client.getMelEntries
        long melBlockSize = 64;
        long oldestSeqNum, newestSeqNum;
        List<MelEntry> melEntries = new ArrayList<MelEntry>();

        int receivedCount = 0;
        MelExtent storedExtents = client.getMelExtent();
        oldestSeqNum = 0L;
        newestSeqNum = 0L;
        // With a start at or after the oldest stored entry, the range is start onward. For stored
        // 100..500, start 200 and 20 requested give 200..219; -1 requested gives 200..499.
        if (startSeqNumber >= 0) {
            if (startSeqNumber >= storedExtents.getStartingSeqNum()) {
                oldestSeqNum = startSeqNumber;
                if (requestedNumber != -1) {
                    newestSeqNum = oldestSeqNum + requestedNumber - 1;
                } else {
                    newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                }
            } else {
                // With a start before the oldest stored entry, the range begins at that entry, and
                // the gap still counts against the request. For stored 100..500, start 90 and 20
                // requested give newest = 100 + (20 - 10) - 1 = 109.
                oldestSeqNum = storedExtents.getStartingSeqNum();

                if (requestedNumber != -1) {
                    newestSeqNum = oldestSeqNum + ((requestedNumber - (oldestSeqNum - startSeqNumber)) - 1);
                } else {
                    newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                }
            }
            // Clamps to the last stored entry. For example, start 490 with 20 requested gives 509,
            // which is cut to 499.
            if (newestSeqNum > (storedExtents.getEndingSeqNum() - 1)) {
                newestSeqNum = storedExtents.getEndingSeqNum() - 1;
            }
        } else {
            // With no start, the range ends at the newest entry and reaches back requestedNumber
            // entries, never before the first stored one. For stored 100..500, 10 requested gives
            // 490..499, and 1000 requested gives 100..499.
            newestSeqNum = storedExtents.getEndingSeqNum() - 1;
            if (requestedNumber != -1) {
                oldestSeqNum = newestSeqNum - requestedNumber + 1;
                if (oldestSeqNum < storedExtents.getStartingSeqNum()) {
                    oldestSeqNum = storedExtents.getStartingSeqNum();
                }
            } else {
                oldestSeqNum = storedExtents.getStartingSeqNum();
            }
        }

        // For 490..499 this is 10.
        long eventsToGet = (newestSeqNum - oldestSeqNum) + 1;

        // Starting position in symbol block
        long pos = newestSeqNum - melBlockSize + 1;
        // The first window ends at the newest number and starts 63 before it, but not before
        // oldest. Newest 499 with oldest 490 gives pos 490; with oldest 100 it gives 436.
        if (pos < oldestSeqNum) {
            pos = oldestSeqNum;
        }

        MelExtent melExtent = new MelExtent();
        melExtent.setStartingSeqNum(pos);
        // A full window ends at pos + 64. A shorter range ends at pos + eventsToGet - 1, for
        // example 490 + 10 - 1 = 499.
        if (melBlockSize <= eventsToGet) {
            melExtent.setEndingSeqNum(pos + melBlockSize);
        } else {
            melExtent.setEndingSeqNum(pos + eventsToGet - 1);
        }
        MelEntryList received = client.getMelEntries(melExtent);

        while (received.getEvents().length != 0
                && // keep looping until reached the start
                receivedCount < eventsToGet && pos >= oldestSeqNum && melBlockSize > 0) {
            // Each window's events are appended from the last array element backwards, so entries
            // run newest to oldest when a window arrives in ascending order. receivedCount stops
            // the copy at requestedNumber unless it is -1.
            for (int i = (received.getEvents().length) - 1; i >= 0 && (requestedNumber == -1 || receivedCount < requestedNumber); i--, receivedCount++) {
                // Add event
                MelEntry me = received.getEvents()[i];
                melEntries.add(me);
            }
            if (requestedNumber == -1 || receivedCount < requestedNumber) {
                // The window moves 64 back. When it would pass oldest, it is pinned there and
                // shrunk to end below the lowest entry already received. With oldest 400 and a
                // lowest received entry of 436, pos becomes 400 and the size 436 - 1 - 400 = 35.
                pos -= melBlockSize;
                if (pos < oldestSeqNum) {
                    pos = oldestSeqNum;
                    melBlockSize = received.getEvents()[0].getSequenceNumber() - 1 - pos;
                }

                // A size of 0 or less means nothing older is left. No request is sent, and the
                // melBlockSize test in the loop condition then ends the loop.
                if (melBlockSize > 0) {
                    melExtent.setStartingSeqNum(pos);
                    melExtent.setEndingSeqNum(pos + melBlockSize);
                    received = client.getMelEntries(melExtent);
                }
            }
        }
        return melEntries;
    }

    /**
     * Creates a LunMapping object from LUNMapping
     */
    public static LunMapping mkLunMappingOb(ObjectBundle graph, LUNMapping lm) {

        String lunId = ByteUtils.getHexString(lm.getLunMappingRef().getRefToken());
        byte[] volRef = lm.getVolumeRef().getRefToken();
        String volId = ByteUtils.getHexString(volRef);
        String targetId = ByteUtils.getHexString(lm.getMapRef().getRefToken());
        int lunNum = lm.getLun();
        LunMapping lunMapping = new LunMapping(lunId, volId, targetId, lunNum);
        MappableStorageType type = null;

        // The type is decided in a fixed order: the access volume first, then snapshots, then
        // plain volumes. A ref found in none of them is marked unknown, so an access-volume ref
        // never reaches the later checks.
        AccessVolume accessVolume = graph.getSa().getAccessVolume();
        if (accessVolume != null) {
            if (Arrays.equals(accessVolume.getAccessVolumeRef().getRefToken(), volRef)) {
                type = MappableStorageType.accessvol;
            }
        }

        if (type == null) {
            SnapshotVolume snaps[] = graph.getHighLevelVolBundle().getSnapshotVol();
            for (SnapshotVolume snap : snaps) {
                if (Arrays.equals(snap.getSnapshotRef().getRefToken(), volRef)) {
                    type = MappableStorageType.snapshot;
                    break;
                }
            }
        }
        if (type == null) {
            Volume vols[] = graph.getVolume();
            for (Volume vol : vols) {
                if (Arrays.equals(vol.getVolumeRef().getRefToken(), volRef)) {
                    UnicodeTranslator.getString(vol.getLabel().getValue());
                    type = MappableStorageType.volume;
                    break;
                }
            }
        }
        if (type == null) {
            type = MappableStorageType.unknown;
        }
        lunMapping.setMappingType(type);
        return lunMapping;
    }

    /**
     * A start of -1 selects the whole stored range, capped at requestedNumber entries.
     */
    public List<MelEntry> getMelCriticalEntries(int requestedNumber) throws Exception {
        return getMelCriticalEntries(-1L, requestedNumber);
    }

    /**
     * Runs the critical-entry query inside an FTSymbolCall. Unlike getMelEntries, a null result is
     * returned as is.
     */
    public List<MelEntry> getMelCriticalEntries(final long startSeqNumber, final int requestedNumber) throws Exception {
        FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {

            @Override
            public List<MelEntry> doWork() throws Exception {
                return getMelCriticalEntries(ftclient, startSeqNumber, requestedNumber);
            }
        };
        return call.doCall();

    }

    /**
     * Asks for the whole range in one getCriticalMelEntries call. After each non-empty batch it
     * asks again for the oldest number up to one below the lowest sequence number just received.
     * It stops when a batch is empty or requestedNumber entries are held, so the list runs newest
     * first.
     */
    private List<MelEntry> getMelCriticalEntries(SYMbolAPIClientV1 client, long startSeqNumber, int requestedNumber)
            throws Exception {

        long symbolMelBlockSize = 64;   // Maximum number of MEL events to return for each call to client.getMelEntries
        long melBlockSize = 64;
        long oldestSeqNum, newestSeqNum;
        List<MelEntry> melEntries = new ArrayList<MelEntry>();

        int receivedCount = 0;
        MelExtent storedExtents = client.getMelExtent();
        oldestSeqNum = 0L;
        newestSeqNum = 0L;
        // A start before the oldest stored entry is moved up to that entry without reducing the
        // request, unlike getMelEntries. The newest number is start + requestedNumber - 1, capped
        // at the last stored entry.
        if (startSeqNumber >= 0) {
            if (startSeqNumber >= storedExtents.getStartingSeqNum()) {
                oldestSeqNum = startSeqNumber;
            } else {
                oldestSeqNum = storedExtents.getStartingSeqNum();
            }
            newestSeqNum = requestedNumber != -1 ? oldestSeqNum + requestedNumber - 1 : storedExtents.getEndingSeqNum() - 1;
            if (newestSeqNum > (storedExtents.getEndingSeqNum() - 1)) {
                newestSeqNum = storedExtents.getEndingSeqNum() - 1;
            }
        } else {
            // With no start, the whole stored range is queried, and requestedNumber limits only
            // how many entries are kept.
            newestSeqNum = storedExtents.getEndingSeqNum() - 1;
            oldestSeqNum = storedExtents.getStartingSeqNum();
        }

        long eventsToGet = (newestSeqNum - oldestSeqNum) + 1;

        MelExtent melExtent = new MelExtent();
        melExtent.setStartingSeqNum(oldestSeqNum);
        melExtent.setEndingSeqNum(newestSeqNum);
        MelEntryList received = client.getCriticalMelEntries(melExtent);

        while (received.getEvents().length != 0
                && // keep looping until reached the start
                (requestedNumber == -1 || receivedCount < requestedNumber)) {
            for (int i = (received.getEvents().length) - 1; i >= 0 && (requestedNumber == -1 || receivedCount < requestedNumber); i--, receivedCount++) {
                // Add event
                MelEntry me = received.getEvents()[i];
                melEntries.add(me);
            }
            if (requestedNumber == -1 || receivedCount < requestedNumber) {
                // Batch element 0 is taken as the lowest sequence number received, so the next
                // query ends just below it.
                long newestEntry = received.getEvents()[0].getSequenceNumber() - 1;
                melExtent.setStartingSeqNum(oldestSeqNum);
                melExtent.setEndingSeqNum(newestEntry);
                received = client.getCriticalMelEntries(melExtent);
            }

        }
        return melEntries;
    }

    /**
     * Renames the host by sending its hex id as an untyped ref with the new UTF-16BE label.
     * SanModelException is rethrown unchanged and other exceptions are wrapped.
     */
    public void renameHost(final Host host, final String name) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                SYMbolRefWithUAL x = new SYMbolRefWithUAL();
                byte[] bits = ByteUtils.hexStringToByteArray(host.getId());
                SYMbolRef ref = new SYMbolRef();
                ref.setRefToken(bits);
                x.setRef(ref);
                x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
                ReturnCode ret = ftclient.renameHost(x);
                throwTranslatedException(ret);
                return null;
            }
        };
        try {
            call.doCall();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Same as renameHost, but it sends the host group's id to renameCluster.
     */
    public void renameGroup(final HostGroup group, final String name) throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                SYMbolRefWithUAL x = new SYMbolRefWithUAL();
                byte[] bits = ByteUtils.hexStringToByteArray(group.getId());
                SYMbolRef ref = new SYMbolRef();
                ref.setRefToken(bits);
                x.setRef(ref);
                x.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(name));
                ReturnCode ret = ftclient.renameCluster(x);
                throwTranslatedException(ret);
                return null;
            }
        };
        try {
            call.doCall();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw new SanModelException(e);
        }
    }

    /**
     * Builds one RemoteMirrorPair for each mirror proxy in the graph, in array order. A proxy
     * whose remote volume is not among the graph's remote volumes still yields a pair, with that
     * side's volume left unset.
     */
    public List<RemoteMirrorPair> getRemoteVolumePairs(ObjectBundle graph) {
        MirrorProxyVolume symProxyPairs[] = graph.getHighLevelVolBundle().getMirrorVol();
        graph.getHighLevelVolBundle().getRemoteVol();
        List<RemoteMirrorPair> ret = new ArrayList<RemoteMirrorPair>();
        for (MirrorProxyVolume mirrorProxy : symProxyPairs) {
            com.dalritra.devicemgt.model.Volume remoteVolume = getRemoteMirrorVolume(mirrorProxy, graph);
            RemoteMirrorPair rvmPair = makeMirrorPairFromSymMirror(mirrorProxy, remoteVolume, graph);
            ret.add(rvmPair);
        }
        return ret;
    }

    /**
     * Finds the remote volume whose hex ref equals the proxy's remote ref, ignoring case. It
     * returns null when there is none, otherwise its model form.
     */
    public static com.dalritra.devicemgt.model.Volume getRemoteMirrorVolume(MirrorProxyVolume mirrorProxy, ObjectBundle graph) {
        RemoteVolume symRemoteVol[] = graph.getHighLevelVolBundle().getRemoteVol();
        String remoteRefStr = ByteUtils.getHexString(mirrorProxy.getRemoteVolRef().getRefToken());
        RemoteVolume remoteSymbolVol = null;
        // pick the remote volume referenced by the mirror proxy
        for (RemoteVolume tmpVol : symRemoteVol) {

            String remoteCandRef = ByteUtils.getHexString(tmpVol.getRemoteVolRef().getRefToken());
            if (remoteCandRef.compareToIgnoreCase(remoteRefStr) == 0) {
                remoteSymbolVol = tmpVol;
                break;
            }
        }

        if (remoteSymbolVol == null) {
            return null;
        }

        com.dalritra.devicemgt.model.Volume remoteVolume = makeModelVolumeFromSymRemoteVolume(mirrorProxy, remoteSymbolVol, graph);
        return remoteVolume;
    }

    /**
     * Asks the array which remote volumes can mirror the base volume, inside an FTSymbolCall.
     */
    public MirrorVolumeCandidateList getMirrorCandidates(final String baseVolumeRefStr, final RemoteArrayData remoteArrayData)
            throws SanModelException {
        FTSymbolCall<MirrorVolumeCandidateList> call = new FTSymbolCall<MirrorVolumeCandidateList>(clientFactory) {

            @Override
            public MirrorVolumeCandidateList doWork() throws Exception {
                return getMirrorCandidates(ftclient, baseVolumeRefStr, remoteArrayData);
            }
        };
        return call.doCall();
    }

    /**
     * The base volume is a hex ref, and the remote array is identified only by its node WWN from
     * remoteArrayData. Any code other than 1 is translated and thrown; otherwise the list is
     * returned as received.
     */
    private MirrorVolumeCandidateList getMirrorCandidates(SYMbolAPIClientV1 client, String baseVolumeRefStr,
            RemoteArrayData remoteArrayData) throws RPCError, SanModelException, IOException {

        MirrorCandidateDescriptor candDesc = new MirrorCandidateDescriptor();
        AbstractVolRef baseVolRef = new AbstractVolRef();
        baseVolRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolumeRefStr));
        candDesc.setBaseVolume(baseVolRef);
        candDesc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remoteArrayData.getRemoteNodeWwn()));
        MirrorVolumeCandidateList remoteVolumes = client.getVolumeListForMirroring(candDesc);
        if (remoteVolumes.getReturnCode().getValue() != 1) {
            throwTranslatedException(remoteVolumes.getReturnCode());
        }
        return remoteVolumes;
    }

    /**
     * Status codes 0, 1, 2 and 4 map to normal, unsynched, synching and suspended. Codes 3 and 5
     * to 8 all become failed, and anything else becomes unknown.
     */
    public static MirrorStatus convertMirrorStatus(MirrorProxyStatus symStatus) {
        MirrorStatus ret;
        switch (symStatus.getValue()) {
            case 0:
                ret = MirrorStatus.normal;
                break;
            case 1:
                ret = MirrorStatus.unsynched;
                break;
            case 2:
                ret = MirrorStatus.synching;
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                ret = MirrorStatus.failed;
                break;
            case 4:
                ret = MirrorStatus.suspended;
                break;
            default:
                ret = MirrorStatus.unknown;
        }
        return ret;
    }

    /**
     * Builds a model Volume from a SYMbol volume. It fills identity, size, status, RAID level,
     * controllers, pool, cache flags and LUN mappings, and applyVolumeType sets the role-dependent
     * fields. The volume's group must be in graph, since its label is read without a null check.
     */
    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymbolVolume(Volume v, ObjectBundle graph) {
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();
        String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
        x.setId(id);
        v.getPreferredManager();
        x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
        x.setComment("");
        x.setWwn(ByteUtils.getWwnString(v.getWorldWideName()));
        x.setTotalSizeInBytes(v.getCapacity());
        VolumeStatus symbolStatus = v.getStatus();
        x.setStatus(EnumConverters.convert(symbolStatus));
        RAIDLevel rl = v.getRaidLevel();
        RaidLevel mrl;
        // RAID levels 0, 1, 3, 5 and 6 map to their model values, and every other value becomes
        // unknown.
        switch (rl.getValue()) {
            case 0:
                mrl = RaidLevel.zero;
                break;
            case 1:
                mrl = RaidLevel.one;
                break;
            case 3:
                mrl = RaidLevel.three;
                break;
            case 5:
                mrl = RaidLevel.five;
                break;
            case 6:
                mrl = RaidLevel.six;
                break;
            default:
                mrl = RaidLevel.unknown;
        }
        x.setRaidLevel(mrl);
        x.setSegmentSize(v.getSegmentSize());
        x.setPreferedControllerId(ByteUtils.getHexString(v.getPreferredManager().getRefToken()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getCurrentManager().getRefToken()));
        String storagePoolId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        x.setStoragePoolId(storagePoolId);
        // Runs after status is set, because a full snapshot repository overwrites that status with
        // full.
        applyVolumeType(x.getId(), x, graph);

        // The system name is the hex of the array's own WWN, not its label.
        x.setSystemName(ByteUtils.getHexString(graph.getSa().getSaData().getSaId().getWorldWideName()));
        VolumeGroup vg = findVolumeGroup(v, graph);
        x.setVolumeGroupName(UnicodeTranslator.getString(vg.getLabel().getValue()));
        x.setSectorOffset(v.getSectorOffset());
        x.setReadCacheEnabled(v.getCache().getReadCacheEnable());
        x.setWriteCacheEnabled(v.getCache().getWriteCacheEnable());
        x.setCacheWithMirroring(v.getCache().getMirrorEnable());
        x.setCacheWithoutBattery(v.getCache().getCwob());
        x.setReadAheadMultiplier(v.getCache().getReadAheadMultiplier());
        //Map LUN mappings.

        addLunMappings(graph, v.getVolumeRef(), x);
        return x;
    }

    /**
     * Builds the model access volume. Its id is the hex of its ref, its name is "Access " plus the
     * localized word for volume, and its WWN is empty. Its LUN mappings come from addLunMappings.
     */
    public static com.dalritra.devicemgt.model.AccessVolume makeModelAccessVolumeFromSymbolAccessVolume(AccessVolume symAccessVolume, ObjectBundle graph) {
        com.dalritra.devicemgt.model.AccessVolume av = new com.dalritra.devicemgt.model.AccessVolume();
        byte[] bits = symAccessVolume.getAccessVolumeRef().getRefToken();
        av.setId(ByteUtils.getHexString(bits));
        String volumeStr = DeviceMgmtResourceBundle.getBundle().getString("volume");
        av.setName("Access " + volumeStr);

        av.setWwn(""); //no wwn

        addLunMappings(graph, symAccessVolume.getAccessVolumeRef(), av);

        return av;
    }

    /**
     * Builds a model Volume for the remote side of a mirror from the data the local array holds
     * about it. The RAID level is unknown, the managing controller is used for both preferred and
     * current controller, and the group name is empty. The system name is the hex of the remote
     * array's WWN.
     */
    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymRemoteVolume(MirrorProxyVolume mirrorProxy,
            RemoteVolume v, ObjectBundle graph) {
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();
        String id = ByteUtils.getHexString(v.getRemoteVolRef().getRefToken());
        x.setId(id);
        x.setName(UnicodeTranslator.getString(v.getRemoteVolUserLabel().getValue()));
        x.setComment("");
        x.setWwn(ByteUtils.getWwnString(v.getRemoteVolWWN()));
        x.setTotalSizeInBytes(v.getRemoteVolCapacity());
        RemoteVolumeState symbolState = v.getRemoteVolState();
        x.setStatus(EnumConverters.convert(symbolState));
        x.setRaidLevel(RaidLevel.unknown);
        String managerId = ByteUtils.getHexString(v.getManager().getRefToken());
        x.setPreferedControllerId(managerId);
        x.setCurrentControllerId(managerId);
        // the remote side plays the opposite role of the local mirror proxy
        if (mirrorProxy.getLocalRole().getValue() == 0) {
            x.setVolumeType(VolumeType.mirrorTargetVolume);
        } else {
            x.setVolumeType(VolumeType.mirrorSourceVolume);
        }
        x.setSystemName(ByteUtils.getHexString(v.getRemoteArrayId().getWorldWideName()));
        x.setVolumeGroupName("");
        return x;
    }

    /**
     * Converts a drive to a model DiskDrive. Trays and drawers come from the arguments when given,
     * otherwise from graph, so callers converting many drives can pass them once. Media type 2
     * maps to hdd and 3 to ssd, and any other value becomes unknown. The hot-spare-in-use flag is
     * set when the spared-for ref is not empty according to isEmptyRef.
     */
    public static DiskDrive makeModelDiskFromSymDisk(ObjectBundle graph, Drive d, Tray[] trays, Drawer[] drawers) {
        DiskDrive x = new DiskDrive();
        Tray[] symTrays = trays == null ? graph.getTray() : trays;
        Map<String, Tray> trayMap = new HashMap<String, Tray>();
        // Trays are keyed by the hex of their ref so each drive's tray can be looked up directly.
        for (Tray tray : symTrays) {
            trayMap.put(ByteUtils.getHexString(tray.getTrayRef().getRefToken()), tray);
        }
        Drawer[] symDrawers = drawers == null ? graph.getComponentBundle().getDrawer() : drawers;

        int mediaTypeValue = d.getDriveMediaType().getValue();
        com.dalritra.devicemgt.model.DriveMediaType mediaType;
        if (mediaTypeValue == 2) {
            mediaType = com.dalritra.devicemgt.model.DriveMediaType.hdd;
        } else if (mediaTypeValue == 3) {
            mediaType = com.dalritra.devicemgt.model.DriveMediaType.ssd;
        } else {
            mediaType = com.dalritra.devicemgt.model.DriveMediaType.unknown;
        }
        x.setMediaType(mediaType);
        x.setStatus(EnumConverters.convert(d.getStatus()));
        x.setId(ByteUtils.getHexString(d.getDriveRef().getRefToken()));
        x.setFdeCapable(d.getFdeCapable());
        x.setFdeEnabled(d.getFdeEnabled());
        x.setFdeLocked(d.getFdeLocked());
        x.setAvailable(d.getAvailable());
        x.setCapacity(d.getUsableCapacity());
        x.setHotSpare(d.getHotSpare());
        x.setUsedHotSpare(!isEmptyRef(d.getSparedForDriveRef().getRefToken()));
        x.setSerialNumber(d.getSerialNumber());
        x.setSpeed(d.getSpindleSpeed());

        String trayId = ByteUtils.getHexString(d.getPhysicalLocation().getTrayRef().getRefToken());
        Tray tray = trayMap.get(trayId);
        // A drive whose tray is not found gets tray and drawer 0. Its slot is still copied below.
        if (tray != null) {
            x.setTrayNumber(tray.getTrayId());
            x.setDrawerNumber(0);
            // component type 30: the drive sits in a drawer
            if (d.getPhysicalLocation().getLocationParent().getTypedReference().getComponentType().getValue() == 30) {
                String parentRef = ByteUtils.getHexString(d.getPhysicalLocation().getLocationParent()
                        .getTypedReference().getSymbolRef().getRefToken());
                // Only drawers in the drive's own tray are checked, and the one whose ref equals
                // the drive's location parent supplies the drawer number. The drive's position in
                // the drawer becomes its drawer slot. If none matches, the drawer number stays 0.
                for (Drawer drawer : symDrawers) {
                    String drawerTrayRef = ByteUtils.getHexString(drawer.getPhysicalLocation().getTrayRef()
                            .getRefToken());
                    if (!drawerTrayRef.equals(trayId)) {
                        continue;
                    }
                    String drawerRef = ByteUtils.getHexString(drawer.getDrawerRef().getRefToken());
                    if (parentRef.equals(drawerRef)) {
                        x.setDrawerNumber(drawer.getPhysicalLocation().getSlot());
                        x.setDrawerSlot(d.getPhysicalLocation().getLocationPosition());
                        break;
                    }
                }
            }
        } else {
            x.setTrayNumber(0);
            x.setDrawerNumber(0);
        }
        x.setSlotNumber(d.getPhysicalLocation().getSlot());

        boolean solidState = mediaTypeValue == 3;
        PhysicalDriveType driveType = d.getPhyDriveType();
        DriveType type;
        // Types 2, 3 and 5 become their SSD forms when the media type is 3; types 1 and 6 ignore
        // it. Type 5 on non-SSD media maps to fibre520b, and on SSD media to the same fibreSSD as
        // type 2.
        switch (driveType.getValue()) {
            case 1:
                type = DriveType.scsi;
                break;
            case 2:
                type = solidState ? DriveType.fibreSSD : DriveType.fibre;
                break;
            case 3:
                type = solidState ? DriveType.sataSSD : DriveType.sata;
                break;
            case 5:
                type = solidState ? DriveType.fibreSSD : DriveType.fibre520b;
                break;
            case 6:
                type = DriveType.sas;
                break;
            default:
                type = DriveType.unknown;
        }
        x.setDriveType(type);

        VolumeGroupRef currentVolumeGroupRef = d.getCurrentVolumeGroupRef();
        String volGroupId = null;
        // A drive with no current group ref gets a null group id.
        if (currentVolumeGroupRef != null) {
            volGroupId = ByteUtils.getHexString(currentVolumeGroupRef.getRefToken());
        }
        x.setVolGroupId(volGroupId);
        return x;
    }

    /**
     * Sets role-dependent fields on v by scanning snapshots, metadata volumes, mirrors and volume
     * copies for volRef. The checks run in that order and each can overwrite the type set by an
     * earlier one; for example, a volume that is both a snapshot repository and a mirror base ends
     * up with a mirror type. The copy-target flag is always set, to true or false.
     */
    private static void applyVolumeType(String volRef, com.dalritra.devicemgt.model.Volume v, ObjectBundle graph) {
        SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
        MetadataVolume[] metaVolumes = graph.getHighLevelVolBundle().getMetadataVol();
        MirrorProxyVolume[] mirrorVolumes = graph.getHighLevelVolBundle().getMirrorVol();
        VolumeCopy[] volumeCopies = graph.getHighLevelVolBundle().getVolumeCopy();

        // repository of a snapshot
        for (SnapshotVolume snap : snaps) {
            String repoRef = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
            if (repoRef.equals(volRef)) {
                v.setVolumeType(VolumeType.repositoryVolume);
                if (snap.getRepositoryFull()) {
                    v.setStatus(com.dalritra.devicemgt.model.VolumeStatus.full);
                }
                break;
            }
        }
        // repository of a metadata volume
        for (MetadataVolume mv : metaVolumes) {
            String repoRef = ByteUtils.getHexString(mv.getAssociatedVolume().getRefToken());
            if (repoRef.equals(volRef)) {
                v.setVolumeType(VolumeType.repositoryVolume);
                break;
            }
        }
        // base volume of a mirror
        for (MirrorProxyVolume mpv : mirrorVolumes) {
            String baseRef = ByteUtils.getHexString(mpv.getBaseVolume().getRefToken());
            if (baseRef.equals(volRef)) {
                if (mpv.getLocalRole().getValue() == 0) {
                    v.setVolumeType(VolumeType.mirrorSourceVolume);
                } else {
                    v.setVolumeType(VolumeType.mirrorTargetVolume);
                }
                v.setMirrorStatus(convertMirrorStatus(mpv.getLocalMirrorStatus()));
                break;
            }
        }
        boolean isTarget = false;
        for (VolumeCopy vc : volumeCopies) {
            String targetRef = ByteUtils.getHexString(vc.getTargetVolume().getRefToken());
            if (targetRef.equals(volRef)) {
                isTarget = true;
                break;
            }
        }
        v.setVolumeCopyTarget(isTarget);
    }

    /**
     * A null ref counts as empty. Otherwise the result depends on Utility.bytesToString producing
     * the same dotted form built here, with one "00" per byte.
     */
    public static boolean isEmptyRef(byte[] ref) {
        if (ref == null) {
            return true;
        }
        String refStr = Utility.bytesToString(ref);
        // an empty ref prints as "00" for every byte, joined by dots
        StringBuilder emptyRef = new StringBuilder(refStr.length());
        for (int i = 0; i < ref.length; i++) {
            if (i > 0) {
                emptyRef.append('.');
            }
            emptyRef.append("00");
        }
        return refStr.compareTo(emptyRef.toString()) == 0;
    }

    /**
     * Builds the model array from its SYMbol form. The name is the decoded label and the id is the
     * hex of the array WWN. The media-scan period and the demand-flush threshold and amount become
     * the scan rate and the cache-flush start and stop.
     */
    public static StorageArray makeModelSAFromSymSA(zaltevo.versioned.symbol.StorageArray symOb) {
        StorageArray sa = new StorageArray();
        String label = UnicodeTranslator.getString(symOb.getSaData().getStorageArrayLabel().getValue());
        String id = ByteUtils.getHexString(symOb.getSaData().getSaId().getWorldWideName());
        sa.setName(label);
        sa.setMediaScanRate(symOb.getMediaScanPeriod());
        sa.setCacheFlushStart(symOb.getCache().getDemandFlushThreshold());
        sa.setCacheFlushStop(symOb.getCache().getDemandFlushAmount());
        sa.setId(id);
        return sa;
    }
}
