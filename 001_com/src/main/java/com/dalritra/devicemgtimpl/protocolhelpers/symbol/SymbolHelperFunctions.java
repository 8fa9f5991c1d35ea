/*
 * Connects the device-management model to the SYMbol storage API. Most public methods wrap a
 * private do-method in an FTSymbolCall whose doWork uses the call's ftclient. They check the
 * returned code: 1 passes, and anything else goes through throwTranslatedException and
 * mkReturnCodeError to become a SanModelException subclass. Static converters and find helpers
 * read an ObjectBundle graph, matching ref tokens or WWN strings, to build model volumes,
 * snapshots, disks, PITs, mirrors and async mirror groups. Async-mirror methods also reach other
 * managed arrays through StorageDeviceManager, some of them in parallel. The static brand, set by
 * the first constructor call, changes disk numbering and event filtering.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.SnapShotStatus;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyRole;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.RepositoryFullPolicy;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.Volume;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeOwnershipUpdateDescriptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteCommunicationData;
import zaltevo.versioned.symbol.ConsistencyGroupRef;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyWriteMode;
import zaltevo.versioned.symbol.MirrorSyncPriority;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckDescriptor;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteMirrorAuthenticator;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeDeletionDescriptor;
import zaltevo.versioned.symbol.VolumeRef;
import java.util.logging.Level;
import com.dalritra.devicemgt.exceptions.ConfigGenOutOfSynException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.model.DiskPoolCandidate;
import com.dalritra.devicemgt.model.VolumeGroupCandidate;
import zaltevo.versioned.symbol.CandidateSelectionType;
import zaltevo.versioned.symbol.CandidateSelectionTypeData;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.DiskPoolOperationPriority;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.HostChangeableProperties;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SecurityType;
import zaltevo.versioned.symbol.VolumeCandidateList;
import zaltevo.versioned.symbol.VolumeCandidateRequest;
import zaltevo.versioned.symbol.VolumeGroupCreationDescriptor;
import java.util.Collections;
import java.util.Iterator;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.InfinibandHbaPort;
import com.dalritra.devicemgt.model.SasHbaPort;
import zaltevo.versioned.symbol.AuthMethodTypeData;
import zaltevo.versioned.symbol.AuthenticationBundle;
import zaltevo.versioned.symbol.AuthenticationMethod;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.EncryptedPassword;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortCreateDescriptor;
import zaltevo.versioned.symbol.HostPortMutableProperties;
import zaltevo.versioned.symbol.IbGlobalId;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InitiatorCreationDescriptor;
import zaltevo.versioned.symbol.InstanceReturned;
import zaltevo.versioned.symbol.IscsiName;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.SCSIInitiatorPortId;
import zaltevo.versioned.symbol.SYMbolRefPair;
import zaltevo.versioned.symbol.SasAddress;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.UnconfiguredInitiatorsReturned;
import zaltevo.versioned.symbol.UnlabeledHostPorts;
import zaltevo.versioned.symbol.VolumeGroupLabelUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeLabelUpdateDescriptor;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.model.VolumeType;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.VolumeActionProgress;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyPriority;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeGroup;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.MirrorStatus;
import zaltevo.versioned.symbol.AccessVolume;
import zaltevo.versioned.symbol.AsyncMirrorGroupState;
import zaltevo.versioned.symbol.AsyncMirrorSyncActivity;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.SYMbolRefWithUAL;
import zaltevo.versioned.symbol.VolumeStatus;
import com.dalritra.devicemgt.model.DriveType;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.StorageArray;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.Drawer;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.RemoteVolumeState;
import zaltevo.versioned.symbol.SataDriveAttributes;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.VolumeCopy;
import java.util.HashMap;
import java.util.Map;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.RemoteTarget;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRefList;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilization;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilizationListReturned;
import com.dalritra.devicemgt.StorageDeviceManager;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectionCandidateType;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupMirrorConnectionDescriptor;
import zaltevo.versioned.symbol.InitiatorTargetInitialProperties;
import zaltevo.versioned.symbol.IpAddressType;
import zaltevo.versioned.symbol.IpV4Address;
import zaltevo.versioned.symbol.IpV6Address;
import zaltevo.versioned.symbol.IpVxAddress;
import zaltevo.versioned.symbol.IscsiInitiatorTargetBaseParameters;
import zaltevo.versioned.symbol.RemoteArrayAuthenticator;
import zaltevo.versioned.symbol.RemoteTargetCreationDescriptor;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.ScsiInitiatorTargetBaseProperties;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.TargetPortal;
import java.io.UnsupportedEncodingException;
import com.dalritra.devicemgt.model.StoragePool;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupConnectivityTestResultsReturned;
import zaltevo.versioned.symbol.AsyncMirrorGroupDeletionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRoleChangeDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeCandidate;
import zaltevo.versioned.symbol.ConcatVolumeCandidateType;
import zaltevo.versioned.symbol.ConcatVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.VolumeMediaScanParams;
import zaltevo.versioned.symbol.AsyncMirrorGroupActionResult;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupResumeDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSuspendDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupSynchronizeDescriptor;
import com.dalritra.devicemgt.model.ArvmAmgState;
import com.dalritra.devicemgt.model.ArvmMemberState;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberState;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupRefList;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgressListReturned;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IOInterfaceTypeDataList;

/*
 * Helpers that talk to the SYMbol storage API: building volume, snapshot and mirror
 * requests, running them, and converting the results into the device management model.
 */
public class SymbolHelperFunctions {


	/**
	 * Holds the priority value 7 that getMelEntries drops for Brand.Mercury. That method compares
	 * against the literal 7 rather than this constant.
	 */
	private static final int PRIORITY_EVENT_DEBUG = 7;
	/**
	 * Interface-type values that addHostPort compares with equals to choose a port builder. The
	 * same numbers 2, 4, 5 and 6 appear as literals in createFibrePort, createSasPort,
	 * createIscsiPort, createIBPort and getUnusedHbaPorts.
	 */
	public static final IOInterfaceType PortTypeFibre = new IOInterfaceType(2);
	public static final IOInterfaceType PortTypeSas = new IOInterfaceType(4);
	public static final IOInterfaceType PortTypeIScsi = new IOInterfaceType(5);
	public static final IOInterfaceType PortTypeIB = new IOInterfaceType(6);

	/**
	 * These are the same strings that getLocalInterfaceTypes returns as literals and that
	 * isInterfaceTypeFibre and isInterfaceTypeIScsi test without regard to case.
	 */
	public static final String PortTypeFibreStr = "fibre";
	public static final String PortTypeIScsiStr = "iScsi";
	public static final String PortTypeBothStr = "both";

	/**
	 * Every FTSymbolCall built by this instance takes this factory, so all calls made through one
	 * helper share it.
	 */
	private SymClientFactory clientFactory;
	/**
	 * Instance logger used by the remote-array worker threads, doGetArvmArrays and
	 * doAddAsyncMirrorGroupMember. Other paths write to a class logger or to standard output
	 * instead.
	 */
	Logger debugLog;
	/**
	 * UTF-8 decodes iSCSI names in getUnusedHbaPorts. UTF-16BE encodes labels in
	 * makeUserAssignedLabel, at two bytes per basic-plane character.
	 */
	static Charset utf8 = Charset.forName("UTF-8");
	static Charset utf16be = Charset.forName("UTF-16BE");
	/**
	 * Set by setPasswordToUse. createVolume and createMetaVolume pass this value on in place of
	 * their own symbolPassword argument.
	 */
	private String password;
	/**
	 * A twenty-byte array. doAddHost uses it as the cluster ref when no host group id is given,
	 * createVolumeCopyPairWorker uses it as the PIT group ref, and getDefaultGroupId returns its
	 * hex form.
	 */
	private static final byte[] defaultGroupRefId = new byte[20];

	/**
	 * Brand.Mercury makes makeModelDiskFromSymDisk report zero-based slot and drawer numbers, and
	 * makes getMelEntries drop priority-7 events. Generic and Catera change nothing else in this
	 * class.
	 */
	public enum Brand {
		Generic,
		Mercury,
		Catera
	}

	/**
	 * Static, so every instance shares it. It stays null until the first constructor call fills it
	 * from setupBrand. makeModelDiskFromSymDisk calls brand.equals, so at least one instance must
	 * be built before that converter runs.
	 */
	public static Brand brand = null;

	/**
	 * Stores the factory and the logger. brand is resolved on the first construction and left
	 * unchanged by later ones.
	 */
	public SymbolHelperFunctions(SymClientFactory client, Logger log) {
		this.debugLog = log;
		this.clientFactory = client;
		if (brand == null) {
			brand = setupBrand();
		}
	}

	/**
	 * Returns the factory as given, not a connected client.
	 */
	public SymClientFactory getSymClient() {
		return clientFactory;
	}

	/**
	 * Builds a VolumeCreationDescriptor on the candidate that exactly covers the given drives. The
	 * request is unmapped, with zero read-ahead and segment size, no zero writes, and the given
	 * group label. Capacity is (usable - 1) / 2 in integer arithmetic, so a usable size of 1001
	 * asks for 500. SanModelException from the candidate lookup passes through unchanged; any
	 * other Throwable becomes ErrorMakingSimpleVolumeDescriptors.
	 */
	public VolumeCreationDescriptor makeSimpleVolumeDiscriptorsForPoolCreation(final List<DiskDrive> drives, final RaidLevel l, String vgLabel) throws SanModelException {

		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();

		try {
			// With selection type 1, doMakeSingleManualVolumeRequest does not attach the drive
			// refs to the request. The drives are only used afterwards to pick the candidate whose
			// drive set matches exactly.
			VolumeCandidate vCand = makeSingleManualVolumeRequest(drives, l, 1);
			vcd.setCandidate(vCand);
			vcd.setCapacity((vCand.getUsableSize() - 1) / 2);
			vcd.setNoMapping(true);
			vcd.setReadAhead(0);
			vcd.setSegmentSize(0);
			vcd.setWriteZeros(false);
			vcd.setVolumeGroupLabel(makeUserAssignedLabel(vgLabel));
		} catch (SanModelException sme) {
			throw sme;
		} catch (Throwable t) {
			throw SanModelExceptionFactory.create(
					EnumeratedMsgTag.ErrorMakingSimpleVolumeDescriptors, t);
		}

		return vcd;

	}

	/**
	 * Runs doChangeOwnership inside a write call. The volume and controller refs are final so the
	 * anonymous call can capture them.
	 */
	public void changeVolumeOwnership(final AbstractVolRef volToUse, final ControllerRef preferredOwner) throws SanModelException {

		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doChangeOwnership(ftclient, volToUse, preferredOwner);
				return null;
			}
		};
		call.doWriteCall();

	}

	/**
	 * Asks the array to make preferredOwner the manager of volToUse. The hex form of the volume
	 * ref is computed up front only for the failure message, and any code other than 1 is
	 * translated.
	 */
	private void doChangeOwnership(SYMbolAPIClientV1 client, AbstractVolRef volToUse, ControllerRef preferredOwner) throws Exception {

		VolumeOwnershipUpdateDescriptor desc = new VolumeOwnershipUpdateDescriptor();
		desc.setManager(preferredOwner);
		desc.setVolumeRef(volToUse);

		String volRefStr = ByteUtils.getHexString(volToUse.getRefToken());

		ReturnCode rc = client.assignVolumeOwnership(desc);
		if (rc.getValue() != 1) {
			EnumeratedMsgTag msgTag = EnumeratedMsgTag.FailedToUpdateVolume;
			MsgInfo msgInfo = new MsgInfo(rc.getValue(), msgTag, new Object[] { volRefStr });

			throwTranslatedException(msgInfo);
		}

	}


	/**
	 * Creates the volume and returns it as read back from a fresh object graph.
	 */
	public Volume createVolume(final String symbolPassword, final VolumeCreationDescriptor vcd, final String name)
			throws SanModelException {
		FTSymbolCall<Volume> call = new FTSymbolCall<Volume>(clientFactory) {
			@Override
			public Volume doWork() throws Exception {
				// The instance password set by setPasswordToUse is passed here; the symbolPassword
				// argument of the outer method is not.
				return reallyCreateVolume(ftclient, SymbolHelperFunctions.this.password, vcd, name);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * Sends the creation request. Because createVolume returns only a code, the method then finds
	 * the new volume by label. Labels are compared ignoring case, and the first volume in graph
	 * order whose label matches is returned.
	 */
	public Volume reallyCreateVolume(SYMbolAPIClientV1 client, String symbolPassword, VolumeCreationDescriptor vcd, String name)
			throws Exception {
		Volume ret = null;

		int retVal = client.createVolume(vcd).getValue();
		if (retVal != 1) {
			throwTranslatedException(new MsgInfo(retVal, EnumeratedMsgTag.UnableToCreateVolume, new Object[] { name }));
		}

		// Reads the whole graph again after creation, so the returned volume carries the ref and
		// WWN the array assigned.
		ObjectBundle graph = client.getObjectGraph();
		Volume[] vs = graph.getVolume();

		// vcd must carry a label. Its bytes are decoded with UnicodeTranslator, the same way as
		// each volume's label, so the two compare as strings.
		String vcdLabel = UnicodeTranslator.getString(vcd.getLabel().getValue());
		for (Volume g : vs) {
			new UnicodeTranslator();
			String label = UnicodeTranslator.getString(g.getLabel().getValue());
			if (vcdLabel.equalsIgnoreCase(label)) {
				ret = g;
				break;
			}
		}
		// A successful create with no matching label is reported as ObjectNotAvailableException
		// tagged VolumeCreatedButUnavailable, instead of returning null.
		if (ret == null) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.VolumeCreatedButUnavailable, new Object[] { name });

			throw SanModelExceptionFactory.create(ObjectNotAvailableException.class, msgInfo);
		}

		return ret;
	}

	/**
	 * Creates a metadata volume. symbolPassword is not sent, and any code other than 1 is
	 * translated with CannotCreateMetaData.
	 */
	public void doCreateMetaVolume(SYMbolAPIClientV1 client, String symbolPassword, MetadataVolCreationDescriptor vcd)
            throws Exception {

		ReturnCode res = client.createMetadataVolume(vcd);
		if (res.getValue() != 1) {
			throwTranslatedException(new MsgInfo(res.getValue(), EnumeratedMsgTag.CannotCreateMetaData));
		}
	}

	/**
	 * Write-call wrapper for doCreateMetaVolume that passes the instance password rather than the
	 * argument.
	 */
	public void createMetaVolume(final String symbolPassword, final MetadataVolCreationDescriptor vcd) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

			@Override
			public Void doWork() throws Exception {
				doCreateMetaVolume(ftclient, SymbolHelperFunctions.this.password, vcd);
				return null;
			}
		};

		call.doWriteCall();

	}


	/**
	 * Scans every LUN mapping in the storage pool bundle. For each one whose volume ref bytes
	 * equal tmpRef, it adds a model LunMapping to tmpMappable. A volume mapped to three hosts gets
	 * three entries, and an unmapped volume gets none.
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
	 * Converts a snapshot volume into a model Snapshot. It fills the hex id, decoded label, WWN
	 * and status; the base volume id and capacity when the base is present; the current
	 * controller; the repository volume id and full flag; the creation time; and the LUN mappings.
	 * Status values 1 to 4 map to active, failed, disabled and offline, and any other value
	 * becomes unknown.
	 */
	public static Snapshot makeSnapFromSymSnap(SnapshotVolume snap, ObjectBundle graph) {
		SnapshotRef snapshotRef = snap.getSnapshotRef();

		String id = ByteUtils.getHexString(snapshotRef.getRefToken());
		String name = UnicodeTranslator.getString(snap.getLabel().getValue());
		String wwn = ByteUtils.getWwnString(snap.getWorldWideName());

		SnapShotStatus status;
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
				break;
		}
		Snapshot x = new Snapshot(id, status, name, wwn);
		// The base is looked up among thick volumes only. When it is absent, the base id and total
		// size stay unset on the model snapshot.
		Volume base = findVolume(graph, snap.getBaseVolume());
		if (base != null) {
			x.setBaseVolId(ByteUtils.getHexString(base.getVolumeRef().getRefToken()));
			x.setTotalSizeInBytes(base.getCapacity());
		}
		x.setCurrentControllerId(ByteUtils.getHexString(snap.getCurrentManager().getRefToken()));

		String repoVolId = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());

		x.setRepoVolumeId(repoVolId);
		x.setRepoVolFull(snap.getRepositoryFull());

		// snap time is returned from SYMbol in seconds, not milliseconds, so it needs converting
		long symTime = snap.getSnapshotTime() * 1000L;
		// For example, a raw value of 90 becomes 90000 ms, which is 90 seconds after the epoch.
		Date snapTime = new Date((symTime));

		x.setCreateTime(snapTime);
		// Host mappings of a snapshot point at its snapshot ref, so that ref serves as the volume
		// ref when collecting mappings.
		AbstractVolRef tmpRef = snapshotRef;
		MappableObject tmpMappable = x;
		addLunMappings(graph, tmpRef, tmpMappable);

		return x;
	}

	/**
	 * Builds a model pair from a legacy mirror proxy and places the local volume on the base or
	 * target side by local role. remoteVolume may be null, in which case the remote side is left
	 * unset. Throws UnableToFindVolume when the proxy's base volume is not among the graph's thick
	 * volumes.
	 */
	public static RemoteMirrorPair makeMirrorPairFromSymMirror(MirrorProxyVolume mirrorProxy, com.dalritra.devicemgt.model.Volume remoteVolume,
                                                               ObjectBundle graph) throws SanModelException {
		RemoteMirrorPair rvmPair = new RemoteMirrorPair();

		rvmPair.setId(ByteUtils.getHexString(mirrorProxy.getMirrorProxyRef().getRefToken()));
		rvmPair.setPriority(mirrorProxy.getLocalPriority().getValue());

		// state holds the raw remote mirror status value, while status holds the converted local
		// status.
		rvmPair.setState(mirrorProxy.getRemoteMirrorStatus().getValue());
		rvmPair.setStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));

		rvmPair.setAutoResync(mirrorProxy.getAutoResync());
		rvmPair.setWriteMode(mirrorProxy.getLocalWriteMode().getValue());

		AbstractVolRef baseVolumeRef = mirrorProxy.getBaseVolume();

		Volume localSymVol = findVolume(graph, baseVolumeRef);
		if (localSymVol == null) {
			String baseID = ByteUtils.getHexString(baseVolumeRef.getRefToken());
			MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume, new Object[] { baseID });
			throw SanModelExceptionFactory.create(info);
		}

		com.dalritra.devicemgt.model.Volume localVolume = makeModelVolumeFromSymbolVolume(localSymVol, graph);

		MirrorProxyRole localRole = mirrorProxy.getLocalRole();

		// Only the local array's label is available here, so the remote side's array name is set
		// to an empty string.
		String localArrayName = UnicodeTranslator.getString(graph.getSa().getSaData().getStorageArrayLabel().getValue());

		// role 0: the local volume is the primary (base) of the pair
		if (localRole.getValue() == 0) {
			rvmPair.setBase(localVolume);
			rvmPair.setBaseArray(localArrayName);
			rvmPair.setBaseStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));
			rvmPair.setTargetStatus(convertMirrorStatus(mirrorProxy.getRemoteMirrorStatus()));

			if (remoteVolume != null) {
				rvmPair.setTarget(remoteVolume);
			}
			rvmPair.setTargetArray("");
		} else {
			rvmPair.setBaseStatus(convertMirrorStatus(mirrorProxy.getRemoteMirrorStatus()));
			rvmPair.setTargetStatus(convertMirrorStatus(mirrorProxy.getLocalMirrorStatus()));

			if (remoteVolume != null) {
				rvmPair.setBase(remoteVolume);
			}
			rvmPair.setBaseArray("");
			rvmPair.setTarget(localVolume);
			rvmPair.setTargetArray(localArrayName);
		}

		return rvmPair;
	}



	// getting snapshots: search by volume wwn or by volume reference; a null
	// wwn or reference returns all snapshots in the system
	public List<Snapshot> getSnapshots(ObjectBundle bundle, String volumeWWn) throws SanModelException {

		// An unknown WWN returns an empty list. Passing on a null ref instead would make the
		// overload return every snapshot.
		Volume baseVol = null;
		if (volumeWWn != null) {
			baseVol = findVolume(bundle, volumeWWn);
			if (baseVol == null) {
				return new ArrayList<Snapshot>();
			}
		}

		AbstractVolRef ref = baseVol == null ? null : baseVol.getVolumeRef();
		List<Snapshot> ret = getSnapshots(bundle, ref);

		return ret;

	}

	/**
	 * Returns the model snapshots whose base volume ref bytes equal ref, in graph order, or every
	 * snapshot when ref is null. Each one is converted against the same bundle.
	 */
	public List<Snapshot> getSnapshots(ObjectBundle bundle, AbstractVolRef ref) {
		List<Snapshot> ret = new ArrayList<Snapshot>();
		SnapshotVolume[] snapshots = bundle.getHighLevelVolBundle().getSnapshotVol();
		for (SnapshotVolume snap : snapshots) {

			// if ref is null or the snapshot's base volume token equals ref,
			// add it in
			if (ref == null || Arrays.equals(ref.getRefToken(), snap.getBaseVolume().getRefToken())) {

				Snapshot x = makeSnapFromSymSnap(snap, bundle);
				ret.add(x);
			}

		}
		return ret;
	}

	/**
	 * Creates a legacy snapshot of volToUse with a repository of size bytes carved from a free
	 * extent of groupToUse. Throws InsufficientFreeSpaceForSnap when no extent in that group is
	 * large enough or no candidate refers to it.
	 */
	private void doSnapCreate(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long size, AbstractVolRef volToUse, String repLabel, String snapLabel) throws Exception {

		VolumeCandidate candToUse = findVolCandidateBasedOnFreeExtrent(client, groupToUse, size);

		if (candToUse == null) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.InsufficientFreeSpaceForSnap, new Object[] { snapLabel });

			throw SanModelExceptionFactory.create(msgInfo);
		}

		SnapshotCreationDescriptor desc = new SnapshotCreationDescriptor();
		desc.setBaseVolume(volToUse);

		// Reads a fresh graph and passes the enabled state of premium feature 3 straight into the
		// noMapping flag.
		boolean mapping = isFeatureEnabled(3, client.getObjectGraph());
		desc.setNoMapping(mapping);
		// Warning threshold 50 and full policy 2 are fixed values; recreateSnap sends the same
		// two.
		desc.setWarnThreshold(50);

		desc.setRepositoryCapacity(size);
		desc.setRepFullPolicy(new RepositoryFullPolicy(2));
		desc.setRepositoryLabel(makeUserAssignedLabel(repLabel));
		desc.setSnapshotLabel(makeUserAssignedLabel(snapLabel));
		desc.setCandidate(candToUse);

		int retVal = client.createSnapshot(desc).getValue();
		if (retVal != 1) {
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToCreateSnapshot, new Object[] { snapLabel });
			throwTranslatedException(msgInfo);
		}
	}

	/**
	 * Picks the first free extent of groupToUse, in graph order, whose raw capacity is at least
	 * minSize. It returns the candidate the array offers for that extent, or null when no extent
	 * qualifies or no candidate refers to it. Extents without a group ref are skipped. For
	 * example, with extents of 10 and 50 units in that order and minSize 20, the 50-unit extent is
	 * chosen.
	 */
	public VolumeCandidate findVolCandidateBasedOnFreeExtrent(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long minSize) throws RPCError, SanModelException, IOException {

		ObjectBundle graph = client.getObjectGraph();
		VolumeCandidate candToUse = null;

		FreeExtent[] freeExtents = graph.getFreeExtent();
		FreeExtent extentToUse = null;
		for (FreeExtent extent : freeExtents) {
			VolumeGroupRef volumeGroupRef = extent.getVolumeGroupRef();
			if ((volumeGroupRef != null) && Arrays.equals(volumeGroupRef.getRefToken(), groupToUse.getRefToken()) && minSize <= extent.getRawCapacity()) {
				extentToUse = extent;
				break;
			}
		}

		if (extentToUse == null) {
			return candToUse;
		}

		// Extent and candidate refs are compared as strings produced by ByteUtils.getHexString.
		String extRef = ByteUtils.getHexString(extentToUse.getFreeExtentRef().getRefToken());
		// match the chosen free extent against the free extent candidates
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
	 * Deletes the snapshot whose label equals name; the private overload holds the lookup rules.
	 */
	public void deleteSnap(final String name) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				deleteSnap(ftclient, name);
				return null;
			}
		};

		call.doWriteCall();
	}

	/**
	 * Finds the first snapshot whose decoded label equals name exactly, case included, and deletes
	 * it. When no label matches, nothing is sent and no error is raised.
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

			int value = ret.getValue();
			if (value != 1) {

				MsgInfo msgInfo = new MsgInfo(value, EnumeratedMsgTag.FailedToDeleteSanpshot, new Object[] { name });
				throwTranslatedException(msgInfo);

			}
		}
	}

	/**
	 * Restarts an existing snapshot in a write call, using the same policy and threshold as at
	 * creation.
	 */
	public void recreateSnap(final SnapshotRef ref) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

			@Override
			public Void doWork() throws Exception {
				recreateSnap(ftclient, ref);
				return null;
			}
		};

		call.doWriteCall();
	}

	/**
	 * Sends only the ref, the full policy and the threshold. The ref's hex form names the snapshot
	 * in the failure message.
	 */
	private void recreateSnap(SYMbolAPIClientV1 client, SnapshotRef ref) throws Exception {
		SnapshotParamsUpdateDescriptor desc = new SnapshotParamsUpdateDescriptor();
		desc.setSnapRef(ref);
		desc.setRepFullPolicy(new RepositoryFullPolicy(2));
		desc.setWarnThreshold(50);

		int retVal = client.recreateSnapshot(desc).getValue();
		if (retVal != 1) {
			String snapID = ByteUtils.getHexString(ref.getRefToken());
			MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToRecreateSnapshot, new Object[] { snapID });
			throwTranslatedException(msgInfo);
		}
	}


	/**
	 * Sends the role change and translates failure codes, choosing the message by the requested
	 * role: role 0 uses the primary message and role 1 the secondary one.
	 */
	private void doRoleChange(SYMbolAPIClientV1 client, MirrorRoleChangeDescriptor desc) throws Exception {

		int retValue = client.roleChange(desc).getValue();

		// return code 166 is accepted as well as 1
		if (retValue != 1 && retValue != 166) {
			String mirrorID = ByteUtils.getHexString(desc.getMirrorProxy().getRefToken());
			EnumeratedMsgTag msgTag = null;
			switch (desc.getToRole().getValue()) {
			case 0:
				msgTag = EnumeratedMsgTag.UnableToChangeMirrorRoleToPrimary;
				break;
			case 1:
				msgTag = EnumeratedMsgTag.UnableToChangeMirrorRoleToSecondary;
				break;
			}
			MsgInfo msgInfo = new MsgInfo(retValue, msgTag, new Object[] { mirrorID });
			throwTranslatedException(msgInfo);

		}
	}

	/**
	 * Unforced role change; the same as the three-argument overload with force set to false.
	 */
	public void changeMirrorRole(MirrorProxyRef ref, int role) throws SanModelException {
		changeMirrorRole(ref, role, false);

	}

	/**
	 * The descriptor is built before the write call and captured as final, so doWork only has to
	 * send it.
	 */
	public void changeMirrorRole(final MirrorProxyRef ref, final int role, final boolean force)
			throws SanModelException {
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
		call.doWriteCall();
	}

	/**
	 * Sends a write-mode change. Failures use the message that getMsgTagForWriteMode gives for the
	 * requested mode, and they name the client's destination IP.
	 */
	private void doMirrorWriteModeChange(SYMbolAPIClientV1 client, MirrorWriteModeDescriptor desc) throws Exception {

		ReturnCode ret = client.changeMirrorWriteMode(desc);
		int retVal = ret.getValue();
		if (retVal != 1) {

			EnumeratedMsgTag msgTag = getMsgTagForWriteMode(desc.getWriteMode().getValue());
			String ip = client.getDestinationIP().toString();
			MsgInfo msgInfo = new MsgInfo(retVal, msgTag, new Object[] { ip });

			throwTranslatedException(msgInfo);

		}
	}



    /**
     * Changes the write mode without a consistency group ref, unlike setVolumeMirrorParams, which
     * passes one. The mode value is sent without remapping.
     */
    public void changeMirrorWriteMode(final MirrorProxyRef ref, final int mode) 
        throws SanModelException
    {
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
        
        call.doWriteCall();
    }

    /**
     * Creates a legacy mirror from the local volume with hex id sourceVolId to the remote volume
     * with WWN targetWwn on the array described by remData. The caller's mode is remapped before
     * sending: 1 stays 1, 2 stays 2, 3 becomes 0, and anything else becomes 1. Mode 3 is therefore
     * sent as the value that getMsgTagForWriteMode treats as synchronous.
     */
    private void doCreateMirror(SYMbolAPIClientV1 client, String sourceVolId, String targetWwn, 
        RemoteArrayData remData, int mode, int priority, boolean autoResync, 
        String groupRef) throws RPCError, SanModelException, IOException 
    {
        MirrorCreationDescriptor desc = new MirrorCreationDescriptor();
        AbstractVolRef sourceVolumeRef = new AbstractVolRef();
        sourceVolumeRef.setRefToken(ByteUtils.hexStringToByteArray(sourceVolId));
        desc.setBaseVolume(sourceVolumeRef);
        desc.setAutoResyncFlag(autoResync);
        MirrorProxyWriteMode mpWriteMode = new MirrorProxyWriteMode();
        // map the caller's mode onto the array's write mode value
        switch (mode) {
            case 1 :
                mpWriteMode.setValue(1);
                break;
            case 2 :
                mpWriteMode.setValue(2);
                break;
            case 3 :
                mpWriteMode.setValue(0);
                break;
            // default to async.
            default :
                mpWriteMode.setValue(1);
                break;
        }
        desc.setWriteMode(mpWriteMode);
        desc.setSyncPriority(new MirrorSyncPriority(priority));
        // WWN strings are converted with wwnStringToByteArray, while the volume and group ids are
        // converted as plain hex strings.
        desc.setRemoteVolWWN(ByteUtils.wwnStringToByteArray(targetWwn));
        ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
        grpRef.setRefToken(ByteUtils.hexStringToByteArray(groupRef));
        desc.setConsistencyGroupRef(grpRef);
        desc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remData.getRemoteNodeWwn()));
        // The remote password digest comes from Utility.setRemoteArrayPassword and is paired with
        // remData's config generation, so remData must describe the remote array's current state.
        byte[] digest = Utility.setRemoteArrayPassword(targetWwn, remData);
        RemoteMirrorAuthenticator remPass = new RemoteMirrorAuthenticator();
        remPass.setDigest(digest);
        remPass.setCfgGen(remData.getCfgGen());
        desc.setRemotePassword(remPass);
        ReturnCode result = client.createMirror(desc);
        int retVal = result.getValue();
        // Check the return code
        if (retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal, 
                    EnumeratedMsgTag.FailedToCreateMirrorPair, new Object[]{sourceVolId, targetWwn});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void createMirror(final String sourceVolId, final String targetWwn, 
        final RemoteArrayData remData,  final int mode, final int priority,
	    final boolean autoResync, final String groupRef) throws SanModelException 
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doCreateMirror(ftclient, sourceVolId, targetWwn, remData,
                    mode, priority, autoResync, groupRef);
                return null;
            }

        };
        call.doWriteCall();
    }

    /**
     * Enables mirroring on the array. The failure message carries the host address of the client's
     * destination.
     */
    private void doActivateMirroring(SYMbolAPIClientV1 client) 
    	throws RPCError, SanModelException, IOException
    {
	    ReturnCode result = client.activateMirroring();
        int retValue = result.getValue();
        if (retValue != 1) {
            String ipAddress = client.getDestinationIP().getHostAddress();
            MsgInfo msgInfo = new MsgInfo(retValue, 
                    EnumeratedMsgTag.FailedToActivateMirroring, new Object[]{ipAddress});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void activateMirroring() throws SanModelException {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doActivateMirroring(ftclient);
                return null;
            }

        };
        call.doWriteCall();
    }
    
    /**
     * Suspends one legacy mirror. The mirror ref's hex form names it in failure messages.
     */
    private void doSuspendMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) 
            throws RPCError, SanModelException, IOException 
    {
        int result = client.suspendMirror(mirrorRef).getValue();

        if (result != 1) {
            MsgInfo msgInfo = new MsgInfo(result, EnumeratedMsgTag.UnableToSuspendMirror, 
                    new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
            throwTranslatedException(msgInfo);
        }
    }
    
    public void suspendVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSuspendMirror(ftclient, mirrorRef);
                return null;
            }
        };
        call.doWriteCall();
    }
    
    /**
     * Runs a 10-sample communication check against remoteRef and copies the samples, test status
     * and timeout into a RemoteCommunicationData. The check's return code is tested before
     * anything is copied, so a failed check throws instead of returning partial data. mirrorRef is
     * used only in the failure message.
     */
    private RemoteCommunicationData doTestMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef,
        RemoteVolRef remoteRef) throws RPCError, SanModelException, IOException 
    {
        RemoteCommunicationCheckDescriptor desc = new RemoteCommunicationCheckDescriptor();
        desc.setNumSamples(10);
        desc.setRemoteVolume(remoteRef);
        RemoteCommunicationCheckSampleList result = client.communicationCheck(desc);
        int retVal = result.getReturnCode().getValue();
        if (retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal, 
                    EnumeratedMsgTag.UnableToTestMirror, new Object[]{ByteUtils.getHexString(mirrorRef.getRefToken())});
            throwTranslatedException(msgInfo);
        }
        RemoteCommunicationData commData = new RemoteCommunicationData();
        commData.setSamples(result.getRemoteCommunicationCheckSamples());
        commData.setStatus(result.getTestStatus().getValue());
        commData.setTimeout(result.getTimeout());
        return commData;
    }
    
    /**
     * Goes through doWriteCall even though the check only reads results back.
     */
    public RemoteCommunicationData testVolumeMirror(final MirrorProxyRef mirrorRef,
        final RemoteVolRef remoteRef) throws SanModelException {
        
        FTSymbolCall<RemoteCommunicationData> call = new FTSymbolCall<RemoteCommunicationData>(clientFactory) {

            @Override
            public RemoteCommunicationData doWork() throws Exception {
                return doTestMirror(ftclient, mirrorRef, remoteRef);
            }
        };
        return call.doWriteCall();
    }
    
    /**
     * Changes the write mode and includes a consistency group ref. writeMode is sent without
     * remapping and also selects the failure message.
     */
    private void doSetMirrorWriteMode(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef, 
        ConsistencyGroupRef grpRef, int writeMode) throws RPCError, SanModelException, IOException 
    {
        MirrorWriteModeDescriptor desc = new MirrorWriteModeDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setWriteMode(new MirrorProxyWriteMode(writeMode));
        desc.setConsistencyGroupRef(grpRef);
        int retVal = client.changeMirrorWriteMode(desc).getValue();
        if (retVal != 1) {
            String id = ByteUtils.getHexString(mirrorRef.getRefToken());
            EnumeratedMsgTag msgTag = getMsgTagForWriteMode(writeMode);
            MsgInfo msgInfo = new MsgInfo(retVal, msgTag, new Object[]{ id });
            throwTranslatedException(msgInfo);
        }
    }
    
    /**
     * Maps a sent write-mode value to its failure message: 0 synchronous, 1 asynchronous, 2
     * consistent. Other values give null.
     */
    private EnumeratedMsgTag getMsgTagForWriteMode(int writeMode)
    {
        EnumeratedMsgTag msgTag = null;
        switch(writeMode) {
        case 0 :
            msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToSynch;
            break;
        case 1 :
            msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToAynch;
            break;
        case 2 :
            msgTag = EnumeratedMsgTag.UnableToChangeMirrorWriteModeToConsistent;
            break;
        }
        return msgTag;
    }
    /**
     * Turns automatic resync on or off. The failure message carries the mirror id and the flag as
     * true or false.
     */
    private void doSetMirrorResync(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef, 
        boolean autoResync) throws RPCError, SanModelException, IOException 
    {
        MirrorAutoResyncDescriptor desc = new MirrorAutoResyncDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setAllowFlag(autoResync);
        int result = client.setAutoResync(desc).getValue();
        if (result != 1) {
            String id = ByteUtils.getHexString(mirrorRef.getRefToken());
            String state = Boolean.toString(autoResync);
            MsgInfo msgInfo = new MsgInfo(result, 
                    EnumeratedMsgTag.UnableToSetMirrorResync, new Object[]{id, state});
            throwTranslatedException(msgInfo);
        }
    }
    /**
     * Sets the sync priority. The priority number itself goes into the failure message.
     */
    private void doSetMirrorPriority(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef,
        int priority) throws RPCError, SanModelException, IOException 
    {
        MirrorSyncPriorityDescriptor desc = new MirrorSyncPriorityDescriptor();
        desc.setMirrorProxy(mirrorRef);
        desc.setSyncPriority(new MirrorSyncPriority(priority));
        int retValue = client.changeSynchronizationPriority(desc).getValue();
        if (retValue != 1) {
            String mirrorID = ByteUtils.getHexString(mirrorRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retValue, 
                    EnumeratedMsgTag.UnableToChangeMirrorPriority, new Object[]{mirrorID, priority});
            throwTranslatedException(msgInfo);
        }
    }
    
    /**
     * Brings the array's mirror settings in line with pair and sends only the settings that
     * differ. Each change is a separate write call, run in the order write mode, auto-resync,
     * priority. If one fails, the later ones are not tried and the earlier ones stay applied. The
     * consistency group hex id is used only when the write mode changes.
     */
    public void setVolumeMirrorParams(final MirrorProxyVolume arrayMirrorVolume, 
        final RemoteMirrorPair pair, final String constistencyGroupRef) throws SanModelException {
        
        FTSymbolCall<Void> setWriteMode = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                ConsistencyGroupRef grpRef = new ConsistencyGroupRef();
                grpRef.setRefToken(ByteUtils.hexStringToByteArray(constistencyGroupRef));
                doSetMirrorWriteMode(ftclient, arrayMirrorVolume.getMirrorProxyRef(), grpRef, 
                    pair.getWriteMode());
                return null;
            }
        };
        
        FTSymbolCall<Void> setAutoResync = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSetMirrorResync(ftclient, arrayMirrorVolume.getMirrorProxyRef(),
                        pair.isAutoResync());
                return null;
            }
        };
        
        FTSymbolCall<Void> setPriority = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doSetMirrorPriority(ftclient, arrayMirrorVolume.getMirrorProxyRef(),
                        pair.getPriority());
                return null;
            }
        };
        
        // only doWriteCall if the value needs changing
        if ( arrayMirrorVolume.getLocalWriteMode().getValue() != pair.getWriteMode() ) {
            setWriteMode.doWriteCall();
        }
        if ( arrayMirrorVolume.getAutoResync() != pair.isAutoResync() ) {
            setAutoResync.doWriteCall();
        }
        if ( arrayMirrorVolume.getLocalPriority().getValue() != pair.getPriority() ) {
            setPriority.doWriteCall();
        }
    }
    
    /**
     * Resumes a suspended legacy mirror; failures carry the mirror's hex id.
     */
    private void doResumeMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) 
        throws RPCError, SanModelException, IOException 
    {
        ReturnCode result = client.resumeMirror(mirrorRef);
        int retVal = result.getValue();
        if (retVal != 1) {
            String mirrorId = ByteUtils.getHexString(mirrorRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retVal, 
                    EnumeratedMsgTag.FailedToResumeMirror, new Object[]{mirrorId});
            throwTranslatedException(msgInfo);
        }
    }	
    
    public void resumeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doResumeMirror(ftclient, mirrorRef);
                return null;
            }

        };
        call.doWriteCall();
    }
    
    /**
     * Removes the mirror relationship; any code other than 1 is translated with
     * FailedToRemoveMirror.
     */
    private void doRemoveMirror(SYMbolAPIClientV1 client, MirrorProxyRef mirrorRef) 
    throws RPCError, SanModelException, IOException
    {
        ReturnCode result = client.removeMirror(mirrorRef);
        int retVal = result.getValue();
        if (retVal != 1) {
            String mirrorId = ByteUtils.getHexString(mirrorRef.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveMirror, new Object[] {mirrorId});
            throwTranslatedException(msgInfo);
        }
    }

    public void removeVolumeMirror(final MirrorProxyRef mirrorRef) throws SanModelException {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doRemoveMirror(ftclient, mirrorRef);
                return null;
            }

        };
        call.doWriteCall();
    }
    
    /**
     * This method deletes a single volume.
     * @param id
     * @param deleteGroupOnLastVol
     * @throws SanModelException
     */
    public void deleteVolume(String id, boolean deleteGroupOnLastVol) throws SanModelException {
                
        // Builds the ref from the hex id and delegates, so id must be in the hex form that
        // hexStringToByteArray reads.
        VolumeRef ref = new VolumeRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(id));
        deleteVolume(ref, deleteGroupOnLastVol);
    }
    /**
     * Wraps the deletion in a write call. The final copies let the anonymous call capture the
     * arguments.
     */
    public void deleteVolume(VolumeRef ref, boolean deleteGroupOnLastVol) throws SanModelException {
                
        final VolumeRef finalRef = ref;
        final boolean deleteGroupOnLast = deleteGroupOnLastVol;
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            
            @Override
            public Void doWork() throws Exception {
                deleteVolume(ftclient,finalRef,deleteGroupOnLast);
                return null;
            }
            
        };        
        call.doWriteCall();
    }
        
    /**
     * Deletes one volume from its group. With deleteGroupOnLastVol true, the array is also asked
     * to remove the group when this was its last volume.
     */
    private void deleteVolume(SYMbolAPIClientV1 rawClient, VolumeRef ref,boolean deleteGroupOnLastVol) throws Exception {
        VolumeDeletionDescriptor desc = new VolumeDeletionDescriptor();        
        desc.setDeleteGroupOnLastVolDeletion(deleteGroupOnLastVol); //  also delete the group if this was its last volume
        desc.setVolumeRef(ref);
        ReturnCode res = rawClient.deleteVolumeFromGroup(desc);
        int retValue = res.getValue();
        if (retValue != 1) {
            String volRef = ByteUtils.getHexString(ref.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteVolume, new Object[] { volRef });
            throwTranslatedException(msgInfo);
        }
    }
    
    /**
     * Deletes a volume of any kind through the generic deleteVolume request, using an abstract ref
     * built from the hex id.
     */
    public void deleteAbstractVolume(String id) throws SanModelException {
                
        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(id));
        deleteAbstractVolume(ref);
    }
    public void deleteAbstractVolume(AbstractVolRef ref) throws SanModelException {
                
        final AbstractVolRef finalRef = ref;
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            
            @Override
            public Void doWork() throws Exception {
                deleteAbstractVolume(ftclient,finalRef);
                return null;
            }
            
        };        
        call.doWriteCall();
    }
        
    /**
     * Unlike the VolumeRef path, this request carries no group option; it sends only the ref.
     */
    private void deleteAbstractVolume(SYMbolAPIClientV1 rawClient, AbstractVolRef ref) throws Exception {
        ReturnCode res = rawClient.deleteVolume(ref);
        int retValue = res.getValue();
        if (retValue != 1) {
            String volRef = ByteUtils.getHexString(ref.getRefToken());
            MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteVolume, new Object[] { volRef });
            throwTranslatedException(msgInfo);
        }
    }
    
    /** Deletes a volume group and all volumes it contains.
     * @param volGroupId
     * @throws SanModelException
     */
    public void deleteVolumeGroupAndAllVolumes(String volGroupId) throws SanModelException {
        // No volumes are deleted one by one here; a single deleteVolumeGroup request is sent for
        // the whole group.
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doDeleteVolumeGroup(ftclient, volGroupId);
                return null;
            }
        };
        call.doWriteCall();
    }
   
    /**
     * Raises the client timeout to 60 before the delete. If setting it throws IOException, the
     * error is logged at SEVERE and the delete still runs. Translated errors pass through, and any
     * other exception becomes FailedToDeleteVolumeGroup.
     */
    private void doDeleteVolumeGroup(SYMbolAPIClientV1 rawClient, String volGroupId) 
        throws RPCError, SanModelException, IOException {
        VolumeGroupRef ref = new VolumeGroupRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(volGroupId));
  
        try {
            rawClient.setTimeout(60);
        } catch (IOException ex) {
            Logger.getLogger(SymbolHelperFunctions.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            ReturnCode res = rawClient.deleteVolumeGroup(ref);    
            int retValue = res.getValue();
            if (retValue != 1) {
                MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteVolumeGroup, new Object[] {volGroupId});    
                throwTranslatedException(msgInfo);
            }
        }
        catch (SanModelException e) {
            throw e;
        }
        catch (Exception ex) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToDeleteVolumeGroup, new Object[] {volGroupId}), ex);
        }
        return;
    }

    /**
     * Deletes every listed volume first through the public deleteVolume with group deletion off,
     * so each deletion runs in its own write call. A failed volume deletion is ignored and the
     * pool deletion is still tried. The pool deletion uses this call's client; a code other than 1
     * is translated, and other exceptions are wrapped as FailedToDeleteDiskPool.
     */
    public void deleteDiskPool(String poolId, List<String> volList) throws SanModelException {
                
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            
            @Override
            public Void doWork() throws Exception {
        VolumeGroupRef ref = new VolumeGroupRef();
             ref.setRefToken(ByteUtils.hexStringToByteArray(poolId));
             // delete all volumes first        
        for (String volId : volList) {
            try {
                deleteVolume(volId,false); // don't delete group on lastvol deletion
            } catch (SanModelException e) {
                // failed to delete volume; ignore and continue.
            }
        }

        try {
            ReturnCode res = ftclient.deleteDiskPool(ref);    
            int retValue = res.getValue();
            if (retValue != 1) {
                MsgInfo msgInfo = new MsgInfo(retValue, EnumeratedMsgTag.FailedToDeleteDiskPool, new Object[] {poolId});    
                throwTranslatedException(msgInfo);
            }
        }
        catch (SanModelException e) {
            throw e;
        }
        catch (Exception ex) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToDeleteDiskPool, new Object[] {poolId}), ex);
        }
        return null;
            }
        };        
        call.doWriteCall();
    }
        
    
    /**
     * Encodes name as UTF-16BE bytes; for example, "Ab" becomes 00 41 00 62. A null name throws
     * NullPointerException from getBytes.
     */
    public static UserAssignedLabel makeUserAssignedLabel(String name) {
        
        UserAssignedLabel userAssignedLabel = new UserAssignedLabel();
        byte[] nameBytes = name.getBytes(utf16be);
        userAssignedLabel.setValue(nameBytes);
        return userAssignedLabel;

    }
    
    /**
     * The reverse of makeUserAssignedLabel: decodes the label bytes with UnicodeTranslator.
     */
    public static String getName(UserAssignedLabel label) {
        
        String name = UnicodeTranslator.getString(label.getValue());
        return name;
    }
   


    /**
     * Creates a volume group from the candidate's drives and RAID level inside a write call.
     */
    public void createVolumeGroup(final VolumeGroupCandidate cand) throws SanModelException {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doCreateVolumeGroup(ftclient, cand);
				return null;
			}
    	};
    	call.doWriteCall();
    }
    
    /**
     * Creates a disk pool labelled with cand's name, on the candidate that exactly covers cand's
     * drives, requested with drive-list selection type 2. The background and both reconstruction
     * priorities get the same value, and the utilization thresholds come from cand. The candidate
     * lookup runs as a nested FTSymbolCall through makeSingleManualVolumeRequest.
     */
    public void createDiskPool(final DiskPoolCandidate cand) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				String name = cand.getName();
					VolumeCandidate volcand = makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
					UserAssignedLabel ual = makeUserAssignedLabel(name);

					DiskPoolCreationDescriptor dpcd = new DiskPoolCreationDescriptor();
					dpcd.setCandidate(volcand);
					dpcd.setLabel(ual);
					
					DiskPoolOperationPriority opPriority = new DiskPoolOperationPriority(0xffff);
					dpcd.setBackgroundOperationPriority(opPriority);
					dpcd.setCriticalReconstructPriority(opPriority);
					dpcd.setDegradedReconstructPriority(opPriority);
					dpcd.setPoolUtilizationCriticalThreshold(cand.getCriticalThreshold());
					dpcd.setPoolUtilizationWarningThreshold(cand.getWarningThreshold());
					
					ReturnCode rc = ftclient.createDiskPool(dpcd);
					int returnCode = rc.getValue();
					if (returnCode != 1) {
						throwTranslatedException(new MsgInfo(returnCode, 
								EnumeratedMsgTag.FailedToCreateDiskPool, name));
					}
				return null;
			}
		};
		call.doWriteCall();
	}
	
    
    /**
     * Creates a volume group on the exact candidate for cand's drives. Translated errors pass
     * through; any other exception becomes ObjectNotAvailableException tagged
     * ErrorCreatingVolumeGroup.
     */
    private void doCreateVolumeGroup(SYMbolAPIClientV1 rawClient, VolumeGroupCandidate cand) throws SanModelException {
        String name = cand.getName();
        
        try {
            VolumeCandidate volcand = makeSingleManualVolumeRequest(cand.getDrives(), cand.getRaid(), 2);
            VolumeGroupCreationDescriptor vcd = new VolumeGroupCreationDescriptor();
            vcd.setCandidate(volcand);
            UserAssignedLabel ual = makeUserAssignedLabel(name);
            vcd.setLabel(ual);
            ReturnCode rc = rawClient.createVolumeGroup(vcd);
            int returnCode = rc.getValue();
            if (returnCode != 1) {
                throwTranslatedException(new MsgInfo(returnCode, 
                        EnumeratedMsgTag.FailedToCreateVolumeGroup, name));
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorCreatingVolumeGroup, name);
            
            throw SanModelExceptionFactory.create(ObjectNotAvailableException.class, msgInfo, ex);
        }
    }

    
    /**
     * Public entry point that runs the candidate search in its own write call, so a caller already
     * inside an FTSymbolCall opens a second one.
     */
    public VolumeCandidate makeSingleManualVolumeRequest(final List<DiskDrive> drives, final RaidLevel raid, 
            final int selType) throws SanModelException, RPCError, IOException {
        FTSymbolCall<VolumeCandidate> call = new FTSymbolCall<VolumeCandidate>(clientFactory) {
            @Override
            public VolumeCandidate doWork() throws Exception {
                return doMakeSingleManualVolumeRequest(ftclient, drives, raid, selType);
            }
        };
        return call.doWriteCall();
    }


    /**
     * Asks the array for volume candidates and returns the one built from exactly the given
     * drives. With selection type 2, the drive refs are sent along with zero drive and media
     * types; with other types, only RAID level and security type narrow the request. Throws when
     * the query fails, when no candidates come back, or when none of them matches.
     */
    private VolumeCandidate doMakeSingleManualVolumeRequest(SYMbolAPIClientV1 rawClient, List<DiskDrive> drives,
            RaidLevel raid, int selType) throws SanModelException, RPCError, IOException {

        VolumeCandidate ret = null;

        // Encryption is requested only when every drive reports FDE enabled. An empty drive list
        // leaves this flag true.
        boolean enabledEncrpt = true;

        // find out if we're trying to make a security enabled volume
        for (DiskDrive d : drives) {
            if (!d.isFdeEnabled()) {
                enabledEncrpt = false;
            }
        }

        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData selectionType = new CandidateSelectionTypeData();
        selectionType.setCandidateSelectionType(new CandidateSelectionType(selType));
        DriveRefList driveRefList = new DriveRefList();
        
        // Drive ids are hex strings, and each one becomes a DriveRef token in list order.
        DriveRef[] refs = new DriveRef[drives.size()];
        for(int i=0; i<refs.length; i++) {
        	refs[i] = new DriveRef();
        	String id = drives.get(i).getId();
        	byte[] b = ByteUtils.hexStringToByteArray(id);
        	refs[i].setRefToken(b);
        }

        if (selType == 2) {
            driveRefList.setDriveRef(refs);
            selectionType.setDriveRefList(driveRefList);
            vcr.setPhyDriveType(new PhysicalDriveType(0));
            vcr.setDriveMediaType(new DriveMediaType(0));
        }
        vcr.setCandidateSelectionType(selectionType);
        
        int rlNum = ConversionUtils.convertRaidLevel(raid);
        RAIDLevel rl = new RAIDLevel(rlNum);
        vcr.setRaidLevel(rl);

        // Security type 3 is sent when every drive is FDE enabled, otherwise type 1.
        SecurityType securityType = (enabledEncrpt) ? new SecurityType(3) : new SecurityType(1);
        vcr.setSecurityType(securityType);

        VolumeCandidateList cands = rawClient.getVolumeCandidates(vcr);
        int returnCode = cands.getReturnCode().getValue();
        if (returnCode != 1) {
            throwTranslatedException(new MsgInfo(returnCode, 
                    EnumeratedMsgTag.UnableToFindVolumeCandidate));
        }
        
        VolumeCandidate[] safeList = cands.getVolumeCandidate();
        if ((safeList == null) || (safeList.length == 0)) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.NoVolumeCandidatesFound);
        }

        // we have to search through the candidate list looking for an exact match
        for (VolumeCandidate vc : safeList) {
            // A candidate must have the same drive count and contain every requested id. For
            // example, requested drives A, B, C match a candidate with C, A, B, but not one with
            // A, B, D or with A, B, C, D. Ids compare as strings, so model ids must use the same
            // hex form that getHexString produces.
            if (refs.length != vc.getDriveCount()) {
                continue;
            }

            List<String> candRefs = new ArrayList<String>();
            DriveRefList driveRefList1 = vc.getDriveRefList();
            DriveRef[] candRawList = driveRefList1.getDriveRef();
            for (DriveRef ref : candRawList) {
                candRefs.add(ByteUtils.getHexString(ref.getRefToken()));
            }

            boolean match = false;
            if (candRefs.size() == refs.length) {
                match = true;
                for (DiskDrive d : drives) {
                    if (!candRefs.contains(d.getId())) {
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
        
        if (ret == null) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.UnableToCreateSingleManualVolumeRequest);
        }
        
        return ret;
    }

    
    /**
     * Collects free-extent candidates (selection type 1, RAID level -1, zero drive and media
     * types) for security types 1, 2 and 3 in turn and concatenates them. A query whose code is
     * not 1 adds nothing and raises no error, so the returned array may be empty.
     */
    private VolumeCandidate[] findFreeExtentCandidate(SYMbolAPIClientV1 client) 
            throws SanModelException, RPCError, IOException {
        List<VolumeCandidate> potentialList = new ArrayList<VolumeCandidate>();
        VolumeCandidateRequest vcr = new VolumeCandidateRequest();
        CandidateSelectionTypeData st = new CandidateSelectionTypeData();
        st.setCandidateSelectionType(new CandidateSelectionType(1));
        vcr.setCandidateSelectionType(st);
        vcr.setPhyDriveType(new PhysicalDriveType(0));
        vcr.setDriveMediaType(new DriveMediaType(0));
        
        RAIDLevel srl = new RAIDLevel(-1);
        vcr.setRaidLevel(srl);
        
        // collect the candidates of each security type in turn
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
     * Stores the password that createVolume and createMetaVolume later pass on.
     */
    public void setPasswordToUse(String passwd) {
        password = passwd;
    }


	/**
	 * Creates a host group, which is a cluster in the SYMbol API, and returns the new ref as hex.
	 */
	public String addHostGroup(final String name) throws SanModelException {
		FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			@Override
			public String doWork() throws Exception {
				return doAddHostGroup(ftclient, name);
			}
		};
		return call.doWriteCall();
	}
	
	/**
	 * Sends createCluster with the UTF-16BE label. The returned ref is read only after a code of
	 * 1. Translated errors pass through, and other exceptions become FailedToAddHostGroup.
	 */
	private String doAddHostGroup(SYMbolAPIClientV1 client, String name) throws SanModelException {
	    SYMbolRef retRef = null;
	    
        try {
            ReturnCodeWithRef ret = client.createCluster(makeUserAssignedLabel(name));
            int retVal = ret.getReturnCode().getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddHostGroup, name);
                throwTranslatedException(msgInfo);
            }
            retRef = ret.getRef();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToAddHostGroup, name);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }

        return symbolRefToString(retRef);
	}
	

    /**
     * Hex form of the shared default group ref that doAddHost uses when no host group id is given.
     */
    public static String getDefaultGroupId() {
        return ByteUtils.getHexString(defaultGroupRefId);
    }

    
    /**
     * Creates a host in the given group, or under the default group ref when hostGroupRef is null,
     * and returns the host's ref as hex.
     */
    public String addHost(final String name, final String hostGroupRef, final int hostTypeIndex) 
            throws SanModelException {
		FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			@Override
			public String doWork() throws Exception {
				return doAddHost(ftclient, name, hostGroupRef, hostTypeIndex);
			}
		};
		return call.doWriteCall();
	}

	
    /**
     * The group ref, label and host type index are sent twice: once in the descriptor and once as
     * one-element arrays in the changeable properties. IOException and RPCError are wrapped as
     * FailedToAddHost, with name, group and type index in the message.
     */
    private String doAddHost(SYMbolAPIClientV1 client, String name, String hostGroupRef, int hostTypeIndex) 
            throws SanModelException {
        // The message argument shows the hex of the id string's own bytes, or the text null when
        // no group is given.
        String hostGroupInfo = (hostGroupRef == null) ? "null" : 
                ByteUtils.getHexString(hostGroupRef.getBytes());
        Object[] msgArgs = new Object[] { name, hostGroupInfo, new Integer(hostTypeIndex) };
        HostRef hostref;

        try {
            ClusterRef cluster = new ClusterRef();
            if (hostGroupRef != null) {
                cluster.setRefToken(ByteUtils.hexStringToByteArray(hostGroupRef));
            } else {
                cluster.setRefToken(defaultGroupRefId);
            }
            

            ClusterRef[] refArray = new ClusterRef[1];
            refArray[0] = cluster;
            UserAssignedLabel label = makeUserAssignedLabel(name);

            HostCreationDescriptor hcd = new HostCreationDescriptor();
            HostChangeableProperties props = new HostChangeableProperties();
            props.setClusterRef(refArray);
            props.setLabel(new UserAssignedLabel[] { label });
            props.setHostTypeIndex(new int[] { hostTypeIndex });
            if (cluster != null) {
                hcd.setClusterRef(cluster);
            }
            hcd.setLabel(label);
            hcd.setSettings(props);

            ReturnCodeWithRef ret = client.createHost(hcd);
            int retVal = ret.getReturnCode().getValue();
            if (retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddHost, msgArgs);
                throwTranslatedException(msgInfo);
            }
            hostref = new HostRef();
            // Only the token is copied into a HostRef. The hex string returned from it is the id
            // that addLunMapping, removeHost and moveHostToGroup accept.
            hostref.setRefToken(ret.getRef().getRefToken());
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(
                    new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(
                    new MsgInfo(EnumeratedMsgTag.FailedToAddHost, msgArgs), e);
        }

        return ByteUtils.getHexString(hostref.getRefToken());
    }


    /**
     * Returns quietly when the code is 1, so callers may pass any code; otherwise it throws the
     * class chosen by mkReturnCodeError. doControllerSwitchableAction relies on this early return.
     */
    public static void throwTranslatedException(MsgInfo msgInfo) throws SanModelException {
    	if(msgInfo.getCode() == 1) {
    		return;
    	}
    	
    	SanModelException errorToThrow = mkReturnCodeError(msgInfo);
    	throw errorToThrow;
    }


    /**
     * Chooses the exception class from the return code: 0x0d and 5 give TryAltControllerException,
     * 0x1e the package's SecurityException, 0x1d ConfigGenOutOfSynException, and every other code
     * a plain SanModelException, all built by SanModelExceptionFactory with msgInfo. For example,
     * getVolProgress passes 13, which equals 0x0d, and so produces TryAltControllerException.
     */
    public static SanModelException mkReturnCodeError(MsgInfo msgInfo) {
        Class klass = null;

        switch ((int) msgInfo.getCode()) {
        case 0x0d:
        case 5:
            klass = TryAltControllerException.class;
            break;
        case 0x1e:
            klass = com.dalritra.devicemgt.exceptions.SecurityException.class;
            break;
        case 0x1d:
            klass = ConfigGenOutOfSynException.class;
            break;
        default:
            klass = SanModelException.class;
            break;
        }
        SanModelException errorToThrow = 
            SanModelExceptionFactory.create(klass, msgInfo);
        return errorToThrow;
    }

    
    /**
     * Uses the raw FTSymbolCall type; doWork returns Object and the result is discarded.
     */
    public void removeHost(final String hostId) throws SanModelException {
	    FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				removeHost(ftclient, hostId);
                return null;
			}
	    };
	    call.doWriteCall();
    }
    
    
    /**
     * Deletes the host with the given hex id. Translated errors pass through, and other exceptions
     * become ErrorRemovingHost.
     */
    private void removeHost(SYMbolAPIClientV1 client, String hostId) throws SanModelException {
	    HostRef ref = new HostRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostId));
        
        try {
            int retVal = client.deleteHost(ref).getValue();
            if(retVal != 1) {
                MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.UnableToRemoveHost, hostId);
                throwTranslatedException(msgInfo);
            }
        } catch (SanModelException e) {
            throw e;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorRemovingHost, hostId);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }
	}


    public void removeHostGroup(final String hostGroupId) throws SanModelException {
	    FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@SuppressWarnings("unchecked")
			@Override
			public Object doWork() throws Exception {
				removeHostGroup(ftclient, hostGroupId);
                return null;
			}
	    };
	    call.doWriteCall();
    }
    
    
    /**
     * Deletes the cluster for the hex id. IOException and RPCError are wrapped as
     * UnableToRemoveHostGroup.
     */
    @SuppressWarnings("unchecked")
	private void removeHostGroup(SYMbolAPIClientV1 client, String hostGroupId) throws SanModelException {
	    ClusterRef ref = new ClusterRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(hostGroupId));
        
        try {
            int ret = client.deleteCluster(ref).getValue();
            if(ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.UnableToRemoveHostGroup, hostGroupId);
                throwTranslatedException(msgInfo);
            }
        } catch (IOException ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToRemoveHostGroup, hostGroupId);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        } catch (RPCError ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.UnableToRemoveHostGroup, hostGroupId);
            throw SanModelExceptionFactory.create(msgInfo, ex);
        }
	}
	

    /**
     * Maps volume volId to host or host group hostOrGroupId at LUN lun and returns the new
     * mapping's ref as hex.
     */
    public String addLunMapping(final String hostOrGroupId, final String volId, final int lun) throws SanModelException {
	    FTSymbolCall<String> call = new FTSymbolCall<String>(clientFactory) {
			@Override
			public String doWork() throws Exception {
				return addLunMapping(ftclient, hostOrGroupId, volId, lun);
			}
	    };
	    return call.doWriteCall();
    }
    
    
    /**
     * The host or group id goes in as a plain SYMbolRef, so one call serves both kinds of target.
     * Translated errors pass through; others are wrapped with FailedToMapLun, carrying the LUN,
     * volume and target in the message.
     */
    private String addLunMapping(SYMbolAPIClientV1 client, String hostOrGroupId, String volId, int lun) 
            throws SanModelException {
        SYMbolRef hostRef = stringToSymbolRef(hostOrGroupId);

        VolumeRef volRef = new VolumeRef();
        volRef.setRefToken(ByteUtils.hexStringToByteArray(volId));
        
        LUNMappingCreationDescriptor cd = new LUNMappingCreationDescriptor();
        cd.setLun(lun);
        cd.setVolumeRef(volRef);
        cd.setMapRef(hostRef);
    
        SYMbolRef retref = null;

        try {
            ReturnCodeWithRef ret = client.createLUNMapping(cd);
            int retCode = ret.getReturnCode().getValue();
            if (retCode != 1) {
                MsgInfo msgInfo = new MsgInfo(retCode, EnumeratedMsgTag.FailedToMapLun, 
                        new Integer(lun), volId, hostOrGroupId);
                throwTranslatedException(msgInfo);
            }
            retref = ret.getRef();
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception ex) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToMapLun, 
                    new Integer(lun), volId, hostOrGroupId);
            throw SanModelExceptionFactory.create(null, msgInfo, ex);
        }
    
        return symbolRefToString(retref);
	}


    public void removeLunMapping(final String lunMappingId) throws SanModelException {
	    FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@SuppressWarnings("unchecked")
			@Override
			public Object doWork() throws Exception {
				removeLunMapping(ftclient, lunMappingId);
                return null;
			}
	    };
	    call.doWriteCall();
    }
	

	/**
	 * Deletes one LUN mapping by hex ref. Return-code failures use FailedToRemoveLunMapping, and
	 * other exceptions use FailedToRemoveLunMapping2.
	 */
	private void removeLunMapping(SYMbolAPIClientV1 client, 
			String lunMappingId) throws SanModelException {
		LUNMappingRef ref = new LUNMappingRef();
		ref.setRefToken(ByteUtils.hexStringToByteArray(lunMappingId));
		
		try { 
	        int ret = client.deleteLUNMapping(ref).getValue();
	        
	        if ( ret != 1)
	        {
				MsgInfo msgInfo = new MsgInfo(
						ret, 
						EnumeratedMsgTag.FailedToRemoveLunMapping, 
						new Object[] { lunMappingId });
				throwTranslatedException(msgInfo);
	        }
		} catch (SanModelException e) {
			throw e;
		} catch (Exception ex) {
			throw SanModelExceptionFactory.create(
					new MsgInfo(
							EnumeratedMsgTag.FailedToRemoveLunMapping2,
							new Object[] {lunMappingId}), ex);
		}
	}
	

	/**
	 * Adds a host port of the given interface type to the host in a write call.
	 */
	public void addHostPort(final String hostId, 
			final String portLabel, 
			final String portAddressId, 
			final IOInterfaceType type) throws SanModelException {
		FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				addHostPort(ftclient, hostId, portLabel, portAddressId, type);
				return null;
			}
		};
		call.doWriteCall();
	}

	/**
	 * Dispatches by interface type to the iSCSI, Fibre Channel, SAS or InfiniBand builder. Any
	 * other type does nothing and raises no error.
	 */
	private void addHostPort(SYMbolAPIClientV1 client, 
			String hostId, 
			String portLabel, 
			String portAddressId, 
			IOInterfaceType type) throws Exception 
	{
		if ( type.equals(PortTypeIScsi) ) {
			createIscsiPort(client, hostId, portLabel, portAddressId);
		} else if ( type.equals(PortTypeFibre)) {
			createFibrePort(client, hostId, portLabel, portAddressId);
		} else if ( type.equals(PortTypeSas)) {
			createSasPort(client, hostId, portLabel, portAddressId);
		} else if ( type.equals(PortTypeIB)) {
			createIBPort(client, hostId, portLabel, portAddressId);
		}
	}

	/**
	 * Creates an iSCSI initiator rather than a host port. The IQN goes in as UTF-8 bytes under
	 * interface type 5 and the label through UnicodeTranslator. One authentication method 2 entry
	 * with no CHAP secrets is configured, and the initiator is attached to the host by its hex id.
	 */
	private void createIscsiPort(SYMbolAPIClientV1 client, 
			String hostId, 
			String userLabelString, 
			String iqnStr) throws Exception {
		InitiatorCreationDescriptor initiatorCreationDescriptor = new InitiatorCreationDescriptor();

		InitiatorChangeableProperties initiatorChangeableProperties = new InitiatorChangeableProperties();
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		initiatorChangeableProperties.setHostRef(new HostRef[] { targetHostRef });

		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes(userLabelString));
		initiatorChangeableProperties.setLabel(new UserAssignedLabel[] { label });

		IscsiName iSCSIName = new IscsiName();
		// getBytes("UTF8") declares UnsupportedEncodingException, which the method's throws
		// Exception covers.
		iSCSIName.setValue(iqnStr.getBytes("UTF8"));

		ScsiNodeName scsiNodeName = new ScsiNodeName();
		scsiNodeName.setIoInterfaceType(new IOInterfaceType(5));
		scsiNodeName.setIscsiNodeName(iSCSIName);
		initiatorChangeableProperties
		.setNodeName(new ScsiNodeName[] { scsiNodeName });

		AuthenticationBundle authenticationBundle = new AuthenticationBundle();
		AuthMethodTypeData authMethod = new AuthMethodTypeData();
		authMethod.setAuthMethod(new AuthenticationMethod(2));
		authMethod.setChapSecret(new EncryptedPassword[0]);
		authenticationBundle
		.setAuthMethodData(new AuthMethodTypeData[] { authMethod });

		initiatorChangeableProperties
		.setConfiguredAuthMethods(new AuthenticationBundle[] { authenticationBundle });

		initiatorCreationDescriptor.setSettings(initiatorChangeableProperties);

		InstanceReturned ret = null;
		ret = client.createInitiator(initiatorCreationDescriptor);

		int retValue = ret.getReturnCode().getValue();
		
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateIscsiPort, 
					new Object[] { userLabelString, iqnStr });
			throwTranslatedException(msgInfo);
		}
	}
	
	/**
	 * Creates an InfiniBand host port. Colons are stripped from portAddr and the hex digits are
	 * converted to 16 bytes with Convert.toBin before being set as the IB port name. Failures are
	 * reported with FailedToCreateFibrePort.
	 */
	private void createIBPort(SYMbolAPIClientV1 client, String hostId,
			String userLabel, String portAddr) throws Exception{

		// Give port a name
		UserAssignedLabel newNameLabel = SymbolHelperFunctions.makeUserAssignedLabel(userLabel);
		// connect it to host
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		// specify some port configuration information
		// (WWN, interface type, ip addresses, etc)
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID
		.setIoInterfaceType(new IOInterfaceType(6));

		// TODO -what about an empty string? assume we're ok
		byte[] portNameBytes = Convert.toBin(portAddr.replaceAll(":", ""),
				16); 
		IbGlobalId ibId = new IbGlobalId();
		ibId.setValue(portNameBytes);

		initiatorPortID.setIbPortName(ibId);

		// bring the pieces together
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties
		.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		// create it
		InstanceReturned ret = null;
		ret = client.createAHostPort(createDescriptor);
		
		// make sure call seemed to succeed
		ReturnCode returnCode = ret.getReturnCode();
		int retValue = returnCode.getValue();
	
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateFibrePort, 
					new Object[] { userLabel, portAddr });
			throwTranslatedException(msgInfo);
		}

	}

	/**
	 * Creates a Fibre Channel host port. Colons are stripped from the WWPN and the hex is
	 * converted into Long.SIZE / Byte.SIZE = 8 bytes, so a 16-digit WWPN written in
	 * colon-separated pairs fills the port name exactly.
	 */
	private void createFibrePort(SYMbolAPIClientV1 client, 
			String hostId,
			String userLabel, 
			String wwpnStr) throws Exception {
		// Give port a name
		UserAssignedLabel newNameLabel = SymbolHelperFunctions.makeUserAssignedLabel(userLabel);
		// connect it to host
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		// specify some port configuration information
		// (WWN, interface type, ip addresses, etc)
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID
		.setIoInterfaceType(new IOInterfaceType(2));

		// TODO -what about an empty string? assume we're ok
		byte[] portNameBytes = Convert.toBin(wwpnStr.replaceAll(":", ""), Long.SIZE
				/ Byte.SIZE);

		initiatorPortID.setPortName(portNameBytes);

		// bring the pieces together
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties
		.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		// create it
		InstanceReturned ret = null;
		ret = client.createAHostPort(createDescriptor);
		// make sure call seemed to succeed
		ReturnCode returnCode = ret.getReturnCode();
		int retValue = returnCode.getValue();
	
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateFibrePort, 
					new Object[] { userLabel, wwpnStr });
			throwTranslatedException(msgInfo);
		}
	}

	/**
	 * Creates a SAS host port the same way as the Fibre Channel one, storing the 8-byte address as
	 * a SasAddress under interface type 4.
	 */
	private void createSasPort(SYMbolAPIClientV1 client, 
			String hostId,
			String userLabel, 
			String addrStr) throws Exception {


		// Give port a name
		UserAssignedLabel newNameLabel = SymbolHelperFunctions.makeUserAssignedLabel(userLabel);
		// connect it to host
		HostRef targetHostRef = new HostRef();
		targetHostRef.setRefToken(ByteUtils.hexStringToByteArray(hostId));
		// specify some port configuration information
		// (WWN, interface type, ip addresses, etc)
		SCSIInitiatorPortId initiatorPortID = new SCSIInitiatorPortId();
		initiatorPortID
		.setIoInterfaceType(new IOInterfaceType(4));

		// TODO -what about an empty string? assume we're ok
		byte[] portNameBytes = Convert.toBin(addrStr.replaceAll(":", ""), Long.SIZE
				/ Byte.SIZE); 
		SasAddress sasAddress = new SasAddress();
		sasAddress.setValue(portNameBytes);

		initiatorPortID.setSasPortName(sasAddress);

		// bring the pieces together
		HostPortMutableProperties mutableProperties = new HostPortMutableProperties();
		mutableProperties.setHostRef(new HostRef[] { targetHostRef });
		mutableProperties.setLabel(new UserAssignedLabel[] { newNameLabel });
		mutableProperties
		.setPortId(new SCSIInitiatorPortId[] { initiatorPortID });
		HostPortCreateDescriptor createDescriptor = new HostPortCreateDescriptor();
		createDescriptor.setSettings(mutableProperties);

		// create it
		InstanceReturned ret = client.createAHostPort(createDescriptor);

		int retValue = ret.getReturnCode().getValue();
		
		if(retValue != 1){
			MsgInfo msgInfo = new MsgInfo(
					retValue, 
					EnumeratedMsgTag.FailedToCreateSasPort, 
					new Object[] { userLabel, addrStr });
			throwTranslatedException(msgInfo);
		}
	}


	/**
	 * Lists host-side ports that the array sees but that are not yet configured, inside a write
	 * call.
	 */
	public List<HbaPort> getUnusedHbaPorts() throws SanModelException {
		FTSymbolCall<List<HbaPort>> call = new FTSymbolCall<List<HbaPort>>(clientFactory) {
			@Override
			public List<HbaPort> doWork() throws Exception {
				return getUnusedHbaPorts(ftclient);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * Builds model ports from two queries. Unlabeled host ports supply Fibre Channel (2), SAS (4)
	 * and InfiniBand (6) entries by interface type; type 5 and unknown types in that list are
	 * skipped, so iSCSI ports come only from the second query, for unconfigured initiators. RPC
	 * and I/O errors become ErrorFetchingUnusedHbaPorts.
	 */
	private List<HbaPort> getUnusedHbaPorts(SYMbolAPIClientV1 rawClient) throws SanModelException {
		List<HbaPort> ret = new ArrayList<HbaPort>();
		try {

			UnlabeledHostPorts unlabeledHostPorts = rawClient.getUnlabeledHostPorts();

			HostPort[] unports = unlabeledHostPorts.getValue();

			for (HostPort p : unports) {
				// The host port name, formatted by getDeviceAddressString, is used as the WWPN;
				// the WWNN is left empty.
				String name = ByteUtils.getDeviceAddressString(p
						.getHostPortName().getValue());
				UnicodeTranslator.getString(p.getLabel()
						.getValue());
				String id = ByteUtils
						.getHexString(p.getHostPortRef().getRefToken());
				HbaPort newPort = null;

				SCSIInitiatorPortId data = p.getPortId();
				switch (data.getIoInterfaceType().getValue()) {
				case 2:
					String wwpn = name;
					String wwnn = "";
					newPort = new FibreHbaPort(id, wwnn, wwpn, null);
					break;
				case 5:
					break;
				case 4:
					String sasAddr = ByteUtils.getHexString(data.getSasPortName()
							.getValue());
					newPort = new SasHbaPort(id, sasAddr, null);
					break;
				case 6:
					IbGlobalId bits = data.getIbPortName();
					String addr = ByteUtils.getHexString(bits.getValue());
					newPort = new InfinibandHbaPort(id, addr);
					break;
				default:
					break;
				}

				if (newPort != null) {

					// Marks each port as a host port rather than a storage-system port.
					newPort.setStorageSystemPort(false);
					ret.add(newPort);
				}

			}

			// and iSCSI
			UnconfiguredInitiatorsReturned unlabeledInitiators = rawClient.getUnconfiguredInitiators();
			ScsiNodeName[] initiatorList = unlabeledInitiators
					.getUnconfiguredInitiators();
			for (ScsiNodeName nodeName : initiatorList) {
				String label = UnicodeTranslator.getString(nodeName
						.getIscsiNodeName().getValue());
				// iSCSI entries come without a ref, so the decoded node name serves as the id,
				// while the IQN is the same bytes decoded as UTF-8.
				String id = label;
				String iqn = new String(nodeName.getIscsiNodeName().getValue(),
						utf8);
				HbaPort newPort = new IScsiHbaPort(id, iqn, null);
				ret.add(newPort);
			}
			return ret;
		} catch (RPCError e) {
			// throw the more specific exception
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingUnusedHbaPorts, e);
		} catch (IOException e) {
			// throw the more specific exception
			throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorFetchingUnusedHbaPorts, e);
		}
	}
	
	/**
	 * Moves a host into a host group inside a write call.
	 */
	public void moveHostToGroup(final String hostGroupId, final String hostId) throws SanModelException {
		
		FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				moveHostToGroup(ftclient, hostGroupId, hostId);
				return null;
			}
		};
		call.doWriteCall();	
	}
	
	/**
	 * Sends a ref pair with the group as container and the host as item. Exceptions raised in the
	 * try are wrapped again by SanModelExceptionFactory with UnableToMoveHostToGroup and the host
	 * and group ids.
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
	        int retVal = client.moveHost(pair).getValue();
	        
	        if ( retVal != 1)
	        {
				MsgInfo msgInfo = new MsgInfo(
						retVal, 
						EnumeratedMsgTag.UnableToMoveHostToGroup, 
						new Object[] { hostId, hostGroupId });
				throwTranslatedException(msgInfo);
	        }

		} catch (Exception ex) {
			MsgInfo msgInfo = new MsgInfo(
					EnumeratedMsgTag.UnableToMoveHostToGroup, 
					new Object[] { hostId, hostGroupId });            
			throw SanModelExceptionFactory.create(msgInfo, ex);
		}
	}


	/**
	 * Renames a volume of any kind through doControllerSwitchableAction. The descriptor is built
	 * before the call, so the action only sends it.
	 */
	public void renameVolume(
			AbstractVolRef ref,
			String newLabel) throws SanModelException {
		final VolumeLabelUpdateDescriptor desc = new VolumeLabelUpdateDescriptor();
		desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newLabel));
		desc.setVolumeRef(ref );
		
		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			@Override
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.setVolumeUserLabel(desc);
			}
		};
		this.doControllerSwitchableAction(action);
	}
	
	/**
	 * Renames a volume group inside a write call.
	 */
	public void renameVolumeGroup(
			final VolumeGroupRef poolRef, 
			final String newName) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRenameVolumeGroup(ftclient, poolRef, newName);
				return null;
			}
		};
		call.doWriteCall();	
	}

	/**
	 * Sends the new UTF-16BE label for the group. Failures name the group by hex ref and give the
	 * new name.
	 */
	private void doRenameVolumeGroup(SYMbolAPIClientV1 client, 
			final VolumeGroupRef poolRef, 
			final String newName) throws RPCError, SanModelException, IOException {
		VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
		desc.setVolumeGroupRef(poolRef);
		desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newName));
		ReturnCode result  = client.setVolumeGroupUserLabel(desc);
		int retVal = result.getValue();
		
		if ( retVal != 1)
		{
	 		String vgID = ByteUtils.getHexString(poolRef.getRefToken());
			MsgInfo msgInfo = new MsgInfo(
					retVal, 
					EnumeratedMsgTag.FailedToRenameVolumeGroup, 
					new Object[] { vgID, newName });
			throwTranslatedException(msgInfo);
		}
	}
	
	public void renameDiskPool(
			final VolumeGroupRef poolRef, 
			final String newName) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doRenameDiskPool(ftclient, poolRef, newName);
				return null;
			}
		};
		call.doWriteCall();	
	}

	
	/**
	 * Same as doRenameVolumeGroup, but sent through setDiskPoolUserLabel and with the disk-pool
	 * failure message.
	 */
	private void doRenameDiskPool(SYMbolAPIClientV1 client, 
			final VolumeGroupRef poolRef, 
			final String newName) throws RPCError, SanModelException, IOException {
		VolumeGroupLabelUpdateDescriptor desc = new VolumeGroupLabelUpdateDescriptor();
		desc.setVolumeGroupRef(poolRef);
		desc.setLabel(SymbolHelperFunctions.makeUserAssignedLabel(newName));
		ReturnCode result  = client.setDiskPoolUserLabel(desc);
		int retVal = result.getValue();
		
		if ( retVal != 1)
		{
	 		String vgID = ByteUtils.getHexString(poolRef.getRefToken());
			MsgInfo msgInfo = new MsgInfo(
					retVal, 
					EnumeratedMsgTag.FailedToRenameDiskPool, 
					new Object[] { vgID, newName });
			throwTranslatedException(msgInfo);
		}
	}

	/**
	 * Deletes a snapshot by ref through the controller-switchable path. Failures carry the generic
	 * ControllerSwitchableActionFailed message with the returned code.
	 */
	public void deleteSnap(final SnapshotRef ref) throws SanModelException {
		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			@Override
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.deleteSnapshot(ref);
			}
		};
		this.doControllerSwitchableAction(action);
	}

	/**
	 * Disables a snapshot by ref through the same path as deleteSnap(SnapshotRef).
	 */
	public void disableSnap(final SnapshotRef ref) throws SanModelException {
		ControllerBiasedSymbolAction action = new ControllerBiasedSymbolAction() {
			@Override
			public ReturnCode doAction(SYMbolAPIClientV1 client) throws RPCError, IOException {
				return client.disableSnapshot(ref);
			}
		};
		this.doControllerSwitchableAction(action);
	}
	
	/**
	 * Runs one action that returns a ReturnCode inside a write call and always passes its code to
	 * throwTranslatedException, which returns on 1 and throws otherwise. Because the class comes
	 * from mkReturnCodeError, codes 0x0d and 5 reach the caller as TryAltControllerException.
	 */
	public void doControllerSwitchableAction(final ControllerBiasedSymbolAction action) throws SanModelException {
		FTSymbolCall call = new FTSymbolCall(clientFactory) {
			@Override
			public Object doWork() throws Exception {
				ReturnCode ret =action.doAction(ftclient);;
				int retVal = ret.getValue();
				MsgInfo msgInfo = new MsgInfo(retVal, 
						EnumeratedMsgTag.ControllerSwitchableActionFailed);

				throwTranslatedException(msgInfo);
				return null;
			}
		};
		call.doWriteCall();

	}
	
	/**
	 * Convenience overload that snapshots the volume through its volume ref.
	 */
	public void createSnapshot(final VolumeGroupRef groupToUse,
			final Volume volToUse,
			final String snapLabel,
			final String repLabel,
			final long size) throws SanModelException {
			createSnapshot(groupToUse, volToUse.getVolumeRef(), snapLabel , repLabel, size);
	}
	
	/**
	 * Creates a legacy snapshot inside a write call. doSnapCreate takes its arguments in a
	 * different order: size before the volume, then the repository label before the snapshot
	 * label.
	 */
	public void createSnapshot(final VolumeGroupRef groupToUse,
			final AbstractVolRef volToUse,
			final String snapLabel,
			final String repLabel,
			final long size) throws SanModelException {
		FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
			@Override
			public Void doWork() throws Exception {
				doSnapCreate(ftclient, groupToUse, size, volToUse, repLabel, snapLabel);
				return null;
			}
		};
		call.doWriteCall(); 
	}


    /**
     * Maps a volume copy status value: 1 inProgress, 2 complete, 3 halted, 4 failed, 5 pending,
     * anything else unknown.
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
                break;
        }
        return ret;
    }

    /**
     * Removes a volume copy pair inside a write call.
     */
    public void removeVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                removeVolumeCopy(ftclient, ref);
                return null;
            }

        };
        call.doWriteCall();
    }

    /**
     * Both return-code failures and IOException or RPCError use UnableToRemoveVolumeCopy with the
     * ref's hex form.
     */
    private void removeVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        String refString = ByteUtils.getHexString(ref.getRefToken());
        try {
            int ret = client.removeVolumeCopy(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.UnableToRemoveVolumeCopy, new Object[]{refString});
                throwTranslatedException(msgInfo);
            }
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToRemoveVolumeCopy,
                    new Object[]{refString}), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToRemoveVolumeCopy,
                    new Object[]{refString}), e);
        }
    }

    public void stopVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                stopVolumeCopy(ftclient, ref);
                return null;
            }

        };
        call.doWriteCall();
    }

    /**
     * Stops a running copy. Return-code failures use FailedToStopVolumeCopy, and I/O and RPC
     * failures use FailedToStopVolumeCopy2.
     */
    private void stopVolumeCopy(SYMbolAPIClientV1 client, VolumeCopyRef ref) throws SanModelException {
        String vcRefStr = ByteUtils.getHexString(ref.getRefToken());
        try {
            int ret = client.stopVolumeCopy(ref).getValue();
            if (ret != 1) {
                MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToStopVolumeCopy, new Object[]{vcRefStr});
                throwTranslatedException(msgInfo);
            }
        } catch (SanModelException sme) {
            throw sme;
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToStopVolumeCopy2,
                    new Object[]{vcRefStr}), e);
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToStopVolumeCopy2,
                    new Object[]{vcRefStr}), e);
        }
    }

    /**
     * Starts a copy by ref. SanModelException from the write call passes through; anything else is
     * wrapped as UnableToStartVolumeCopy with the ref's hex form.
     */
    public void startVolumeCopy(final VolumeCopyRef ref) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                int ret = ftclient.startVolumeCopy(ref).getValue();
                if (ret != 1) {
                    throwTranslatedException(new MsgInfo(ret, EnumeratedMsgTag.UnableToStartVolumeCopy,
                            new Object[]{ByteUtils.getHexString(ref.getRefToken())}));
                }
                return null;
            }

        };
        try {
            call.doWriteCall();
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.UnableToStartVolumeCopy,
                    new Object[]{ByteUtils.getHexString(ref.getRefToken())}), e);
        }
    }

    /**
     * Creates a volume copy pair from src to target and returns the new copy's ref. Failures other
     * than SanModelException become FailedToCreateVolumeCopyPair.
     */
    public SYMbolRef createVolumeCopyPair(final AbstractVolRef src, final LegacyVolRef target, final int priority,
            final boolean targetWriteProtect) throws SanModelException {
        FTSymbolCall<SYMbolRef> call = new FTSymbolCall<SYMbolRef>(clientFactory) {

            @Override
            public SYMbolRef doWork() throws Exception {
                return createVolumeCopyPairWorker(ftclient, src, target, priority, targetWriteProtect);
            }

        };
        try {
            SYMbolRef ret = call.doWriteCall();
            return ret;
        } catch (SanModelException sme) {
            throw sme;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.FailedToCreateVolumeCopyPair, e);
        }
    }

    /**
     * The ref is read from the reply before the code is checked, but it is returned only when the
     * code is 1.
     */
    private SYMbolRef createVolumeCopyPairWorker(SYMbolAPIClientV1 client, AbstractVolRef src, LegacyVolRef target,
            int priority, boolean targetWriteProtect) throws Exception {
        VolumeCopyCreationDescriptor desc = new VolumeCopyCreationDescriptor();
        desc.setSourceVolume(src);
        desc.setTargetVolume(target);
        desc.setIdleTargetWriteProt(targetWriteProtect);
        desc.setCopyPriority(new VolumeCopyPriority(priority));

        // Hard-code the PIT group ref to the all-zero default.
        PITGroupRef pitRef = new PITGroupRef();
        pitRef.setRefToken(defaultGroupRefId);
        desc.setPgRef(pitRef);

        ReturnCodeWithRef ret = client.establishVolumeCopy(desc);
        SYMbolRef symRet = ret.getRef();
        int retCodeValue = ret.getReturnCode().getValue();
        if (retCodeValue != 1) {
            MsgInfo msgInfo = new MsgInfo(retCodeValue, EnumeratedMsgTag.FailedToCreateVolumeCopyPairWorker);
            throwTranslatedException(msgInfo);
        }
        return symRet;
    }

    public void setVolCopyParams(final VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        FTSymbolCall call = new FTSymbolCall(clientFactory) {

            @Override
            public Object doWork() throws Exception {
                setVolCopyParams(ftclient, desc);
                return null;
            }

        };
        call.doWriteCall();
    }

    /**
     * Applies new copy parameters. Return-code failures use FailedToSetVolumeCopyParams, and RPC
     * and I/O failures use FailedToSetVolumeCopyParams2.
     */
    private void setVolCopyParams(SYMbolAPIClientV1 client, VolumeCopyParamsUpdateDescriptor desc) throws SanModelException {
        try {
            int ret = client.setVolumeCopyParams(desc).getValue();
            if (ret != 1) {
                throwTranslatedException(new MsgInfo(ret, EnumeratedMsgTag.FailedToSetVolumeCopyParams));
            }
        } catch (SanModelException e) {
            throw e;
        } catch (RPCError e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToSetVolumeCopyParams2), e);
        } catch (IOException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToSetVolumeCopyParams2), e);
        }
    }

    /**
     * Linear search of the graph's thick volumes by ref bytes that returns the first match or
     * null. Callers use a null result to tell that a ref belongs to a snapshot or thin volume,
     * which live in other arrays of the graph.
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
     * Searches thin volumes by ref bytes. A graph whose thin-volume array is null gives null.
     */
    public static ThinVolume findThinVolume(ObjectBundle graph, AbstractVolRef ref) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        if (volumes == null) {
            return tv;
        }
        for (ThinVolume tvol : volumes) {
            if (Arrays.equals(tvol.getVolumeRef().getRefToken(), ref.getRefToken())) {
                tv = tvol;
                break;
            }
        }
        return tv;
    }

    /**
     * Searches thin volumes by WWN string, ignoring case, in the form produced by getWwnString.
     */
    public static ThinVolume findThinVolume(ObjectBundle graph, String wwn) {
        ThinVolume tv = null;
        ThinVolume[] volumes = graph.getHighLevelVolBundle().getThinVolume();
        for (ThinVolume v : volumes) {
            String volWwn = ByteUtils.getWwnString(v.getWorldWideName());
            if (wwn.equalsIgnoreCase(volWwn)) {
                tv = v;
                break;
            }
        }
        return tv;
    }

    /**
     * Finds the concat volume whose concat ref equals ref. It supplies repository capacities for
     * PIT groups, PIT views and async mirror members.
     */
    public static ConcatVolume findRepositoryVolume(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolume ret = null;

        ConcatVolume[] vols = graph.getHighLevelVolBundle().getConcatVolume();
        for (ConcatVolume v : vols) {
            if (Arrays.equals(v.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = v;
                break;
            }
        }
        return ret;
    }

    /**
     * Finds the concat member that belongs to the concat volume ref, taking the first in graph
     * order when there are several.
     */
    public static ConcatVolumeMember findConcatVolumeMember(ObjectBundle graph, AbstractVolRef ref) {
        ConcatVolumeMember ret = null;

        ConcatVolumeMember[] vols = graph.getHighLevelVolBundle().getConcatVolMember();
        for (ConcatVolumeMember vm : vols) {
            if (Arrays.equals(vm.getConcatVolRef().getRefToken(), ref.getRefToken())) {
                ret = vm;
                break;
            }
        }
        return ret;
    }

    /**
     * Finds a PIT by ref bytes, or returns null.
     */
    public static PIT findPit(ObjectBundle graph, PITRef ref) {
        PIT ret = null;
        PIT[] pits = graph.getHighLevelVolBundle().getPit();
        for (PIT p : pits) {
            if (Arrays.equals(p.getPitRef().getRefToken(), ref.getRefToken())) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    /**
     * Finds a PIT view by view ref. A graph whose view array is null gives null.
     */
    public static PITView findPitView(ObjectBundle graph, AbstractVolRef ref) {
        PITView ret = null;
        PITView[] views = graph.getHighLevelVolBundle().getPitView();
        if (views == null) {
            return ret;
        }
        for (PITView view : views) {
            if (Arrays.equals(view.getViewRef().getRefToken(), ref.getRefToken())) {
                ret = view;
                break;
            }
        }
        return ret;
    }

    /**
     * Finds a legacy snapshot by ref bytes, or returns null.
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
     * Finds a legacy snapshot by WWN string, ignoring case.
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
     * WWN lookup over thick volumes, ignoring case; returns the first match or null.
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
     * Finds the group that holds v by comparing hex refs while ignoring case. Returns null when
     * the group is not in the graph.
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
     * Finds a group by its hex id. Case is ignored, so upper- and lower-case ids both match.
     */
    public static VolumeGroup findVolumeGroup(String poolId, ObjectBundle graph) {
        VolumeGroup ret = null;

        VolumeGroup[] volgroups = graph.getVolumeGroup();
        for (VolumeGroup vg : volgroups) {
            String vgRef = ByteUtils.getHexString(vg.getVolumeGroupRef().getRefToken());
            if (vgRef.equalsIgnoreCase(poolId)) {
                ret = vg;
                break;
            }
        }
        return ret;
    }

    /**
     * Hex form of a ref token. stringToSymbolRef is the reverse, which lets refs cross the model
     * layer as strings.
     */
    public static String symbolRefToString(SYMbolRef symRef) {
        return ByteUtils.getHexString(symRef.getRefToken());
    }

    public static SYMbolRef stringToSymbolRef(String str) {
        SYMbolRef ref = new SYMbolRef();
        ref.setRefToken(ByteUtils.hexStringToByteArray(str));
        return ref;
    }

    /**
     * Copy progress is read with the same volume action progress query used for mirror sync.
     */
    public int getVolCopyProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    /**
     * Reads the controller clock pair and returns controller A's or B's time according to the slot
     * of each usable controller in the graph. Controllers with status 2 or 3 are skipped, and the
     * last usable controller in graph order decides the result; if all are skipped, the result is
     * 0. Any failure becomes ErrorGettingControllerTime.
     */
    public Long getAnyControllerTime(final ObjectBundle graph) throws SanModelException {
        FTSymbolCall<Long> call = new FTSymbolCall<Long>(clientFactory) {

            @Override
            public Long doWork() throws Exception {
                Long time = 0L;
                ControllerTime ctlrTime = ftclient.getControllerTime();
                Controller[] controllers = graph.getController();
                for (Controller c : controllers) {
                    // skip controllers whose status is 3 or 2
                    int cStatus = c.getStatus().getValue();
                    if (cStatus == 3
                        || cStatus == 2) {
                        continue;
                    }

                    // slot 1 reports controller A's time, any other slot controller B's
                    if (c.getPhysicalLocation().getSlot() == 1){
                        time = ctlrTime.getControllerATime();
                    } else {
                        time = ctlrTime.getControllerBTime();
                    }

                }
                return time;
            }

        };
        try {
            Long cTime = call.doWriteCall();
            return cTime;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingControllerTime, e);
        }
    }

    /**
     * Returns progress for each ref and skips refs whose percentage is negative. Each ref is
     * queried through getVolProgress, which opens its own write call inside this one. The result
     * list belongs to the anonymous call object.
     */
    public List<JobProgress> getVolProgress(final List<AbstractVolRef> refs) throws SanModelException {
        FTSymbolCall<List<JobProgress>> call = new FTSymbolCall<List<JobProgress>>(clientFactory) {

            List<JobProgress> ret = new ArrayList<JobProgress>();

            @Override
            public List<JobProgress> doWork()
                    throws Exception {
                for (AbstractVolRef volref : refs) {
                    int x = getVolProgress(volref);
                    if (x < 0) {
                        continue;
                    }
                    ret.add(new JobProgress(ByteUtils.getHexString(volref.getRefToken()), x));
                }
                return ret;
            }
        };

        return call.doWriteCall();
    }

    public int getMirrorSyncProgress(AbstractVolRef ref) throws SanModelException {
        return getVolProgress(ref);
    }

    /**
     * Returns the percent complete for ref, or 0 when the query returns null. A percent below -1
     * is raised inside the call with code 13, and exceptions from the call are wrapped as
     * ErrorGettingVolumeProgress. A value of -1 itself is returned, and getVolProgress(List) then
     * skips it.
     */
    private int getVolProgress(final AbstractVolRef ref) throws SanModelException {
        FTSymbolCall<VolumeActionProgress> call = new FTSymbolCall<VolumeActionProgress>(clientFactory) {

            @Override
            public VolumeActionProgress doWork()
                    throws Exception {
                VolumeActionProgress ret = ftclient.getVolumeActionProgress(ref);

                if (ret.getPercentComplete() < -1) {
                    MsgInfo msgInfo = new MsgInfo(13L, EnumeratedMsgTag.ErrorGettingVolumeProgress);
                    throwTranslatedException(msgInfo);
                }
                return ret;
            }
        };
        VolumeActionProgress ret;
        try {
            ret = call.doWriteCall();
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.ErrorGettingVolumeProgress, e);
        }

        Integer x = ret == null ? 0 : ret.getPercentComplete();
        return x;
    }

    /**
     * Fills retin with copy target candidates for its source inside a write call. Failures other
     * than SanModelException become UnableToFindVolumeCopyCandidate2.
     */
    public VolumeCopyCandidate getVolumeCopyTargetCandidates(final VolumeCopyCandidate retin) throws SanModelException {
        FTSymbolCall<VolumeCopyCandidate> call = new FTSymbolCall<VolumeCopyCandidate>(clientFactory) {

            @Override
            public VolumeCopyCandidate doWork() throws Exception {
                return doGetVolumeCopyTargetCandidates(retin, ftclient);
            }
        };
        try {
            VolumeCopyCandidate ret = call.doWriteCall();
            return ret;
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(EnumeratedMsgTag.UnableToFindVolumeCopyCandidate2, e);
        }

    }

    /**
     * Resolves the model source to a ref by WWN according to its class (thick volume, thin volume
     * or legacy snapshot) and throws when it is not in the graph. Any other source type returns
     * ret unchanged. Candidates are converted to model volumes; those not found among thick
     * volumes, and those typed freeRepositoryVolume, are left out.
     */
    private VolumeCopyCandidate doGetVolumeCopyTargetCandidates(VolumeCopyCandidate ret, SYMbolAPIClientV1 client) throws RPCError, SanModelException, IOException {
        ObjectBundle graph = client.getObjectGraph();
        byte[] srcRef = null;
        String wwn = ret.getSource().getWwn();
        if (ret.getSource() instanceof com.dalritra.devicemgt.model.Volume) {
            Volume v = findVolume(graph, wwn);
            if (v == null) {
                MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume, new Object[]{wwn});
                throw SanModelExceptionFactory.create(info);
            }
            srcRef = v.getVolumeRef().getRefToken();
        } else if (ret.getSource() instanceof com.dalritra.devicemgt.model.ThinVolume) {
            ThinVolume tv = findThinVolume(graph, wwn);
            if (tv == null) {
                MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindVolume, new Object[]{wwn});
                throw SanModelExceptionFactory.create(info);
            }
            srcRef = tv.getVolumeRef().getRefToken();

        } else if (ret.getSource() instanceof Snapshot) {
            SnapshotVolume s = findSnap(graph, wwn);
            if (s == null) {
                MsgInfo info = new MsgInfo(EnumeratedMsgTag.UnableToFindSnapshot, new Object[]{wwn});
                throw SanModelExceptionFactory.create(info);
            }
            srcRef = s.getSnapshotRef().getRefToken();
        } else {
            return ret;
        }

        AbstractVolRef ref = new AbstractVolRef();
        ref.setRefToken(srcRef);
        VolumeCopyCandidateList list = client.getVolumeCopyTargetCandidates(ref);
        int retCode = list.getReturnCode().getValue();
        if (retCode != 1) {
            String idStr = ByteUtils.getHexString(srcRef);
            MsgInfo msgInfo = new MsgInfo(retCode, EnumeratedMsgTag.UnableToFindVolumeCopyCandidate, new Object[]{idStr});
            throwTranslatedException(msgInfo);
        }
        zaltevo.versioned.symbol.VolumeCopyCandidate[] candList = list.getVolumeCopyCandidate();
        List<com.dalritra.devicemgt.model.Volume> retList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
        // The list is attached before it is filled, so once this point is reached ret always ends
        // with a target list, which may be empty.
        ret.setTargetVolumes(retList);
        for (zaltevo.versioned.symbol.VolumeCopyCandidate c : candList) {
            com.dalritra.devicemgt.model.Volume m = null;
            Volume v = findVolume(graph, c.getVolumeRef());
            if (v == null) {
                continue;
            }
            m = makeModelVolumeFromSymbolVolume(v, graph);
            if (m.getVolumeType() == VolumeType.freeRepositoryVolume) {
                continue;
            }
            retList.add(m);
        }
        return ret;
    }

    /**
     * Returns the newest requestedNumber events; a start of -1 means counting back from the
     * newest.
     */
    public List<MelEntry> getMelEntries(int requestedNumber) throws Exception {
        return getMelEntries(-1L, requestedNumber);
    }



    /**
     * Reads non-critical events and turns a null result into an empty list.
     */
    public List<MelEntry> getMelEntries(final long startSeqNumber, final int requestedNumber) throws Exception {
        FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {
            @Override
            public List<MelEntry> doWork() throws Exception {
                return getMelEntries(ftclient, startSeqNumber, requestedNumber, false);
            }
        };

        List<MelEntry> entries = call.doWriteCall();
        if (entries == null) {
            entries = new ArrayList<MelEntry>();
        }
        return entries;
    }

    /**
     * Returns the event count from a write call; -1 comes back when the extent cannot be read.
     */
    public int getMelEventCount() throws Exception {
        FTSymbolCall<Integer> call = new FTSymbolCall<Integer>(clientFactory) {
            @Override
            public Integer doWork() throws Exception {
                int count = getMelEventCount(ftclient);
                return new Integer(count);
            }
        };

        Integer count = call.doWriteCall();
        return count;
    }

    /**
     * Get the number of stored mel events, or -1 if it cannot be read.
     */
    private int getMelEventCount(SYMbolAPIClientV1 client) {
        // The count is the ending minus the starting sequence number of the stored extent, so 1000
        // to 5000 gives 4000. Any exception yields -1.
        int eventCount;
        try {
            MelExtent storedExtents = client.getMelExtent();
            eventCount = (int) (storedExtents.getEndingSeqNum() - storedExtents.getStartingSeqNum());
        } catch (Exception ex) {
            eventCount = -1;
        }
        return eventCount;
    }

    /**
     * Get critical or non-critical mel events, newest first.
     * 
     * @param startSeqNumber starting sequence number (inclusive). if negative then read back from the newest event
     * @param requestedNumber requested number of events. if -1 then return all events from start
     * till latest
     * @param critical whether to read critical events
     */
    private List<MelEntry> getMelEntries(SYMbolAPIClientV1 client, long startSeqNumber, int requestedNumber,
            boolean critical)
            throws Exception {
        // Events are fetched in blocks of 64, moving from newest to oldest. melBlockSize shrinks
        // for the last partial block.
        long symbolMelBlockSize = 64;
        long melBlockSize = symbolMelBlockSize;

        List<MelEntry> melEntries = new ArrayList<MelEntry>();

        int receivedCount = 0;
        try {
            MelExtent storedExtents = client.getMelExtent();

            long oldestSeqNum, newestSeqNum;
            // With a start given, the window begins at the later of start and the oldest stored
            // event. For example, with stored events 1000 to 5000, start 4000 and 50 requested
            // give 4000 to 4049. Start 900 with 150 requested loses the 100 events below 1000 and
            // gives 1000 to 1049. The end is then clamped to the ending sequence number minus 1.
            if (startSeqNumber >= 0) {
                if (startSeqNumber >= storedExtents.getStartingSeqNum()) {
                    oldestSeqNum = startSeqNumber;
                    if (requestedNumber != -1) {
                        newestSeqNum = oldestSeqNum + requestedNumber - 1;
                    } else {
                        newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                    }
                } else { // startSeqNumber < storedExtents.getStartingSeqNum()
                    oldestSeqNum = storedExtents.getStartingSeqNum();
                    if (requestedNumber != -1) {
                        newestSeqNum = oldestSeqNum
                                + (requestedNumber - (oldestSeqNum - startSeqNumber) - 1);
                    } else {
                        newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                    }
                }
                if (newestSeqNum > (storedExtents.getEndingSeqNum() - 1)) {
                    newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                }
            } else {
                // when startSeqNumber is < 0 then we always
                // get the newest entries
                newestSeqNum = storedExtents.getEndingSeqNum() - 1;
                // Non-critical reads limit the window to the newest requestedNumber events; for
                // example, stored events 1000 to 5000 with 100 requested give 4900 to 4999.
                // Critical reads, and requests of -1, span the whole stored range and rely on the
                // count checks to stop.
                if (!critical && requestedNumber != -1) {
                    oldestSeqNum = newestSeqNum - requestedNumber + 1;
                    if (oldestSeqNum < storedExtents.getStartingSeqNum()) {
                        oldestSeqNum = storedExtents.getStartingSeqNum();
                    }
                } else {
                    oldestSeqNum = storedExtents.getStartingSeqNum();
                }
            }

            // For the window 4900 to 4999, 100 events are to be fetched, and the first block
            // starts at 4999 - 64 + 1 = 4936.
            long eventsToGet = newestSeqNum - oldestSeqNum + 1;

            long pos = newestSeqNum - melBlockSize + 1;
            if (pos < oldestSeqNum) {
                pos = oldestSeqNum;
            }

            // Get initial block
            MelExtent melExtent = new MelExtent();
            melExtent.setStartingSeqNum(pos);
            // A full block reads pos to pos + 64. A window smaller than one block reads pos to pos
            // + eventsToGet - 1.
            if (melBlockSize <= eventsToGet) {
                melExtent.setEndingSeqNum(pos + melBlockSize);
            } else {
                melExtent.setEndingSeqNum(pos + eventsToGet - 1);
            }
            MelEntryList received;
            if (critical) {
                received = client.getCriticalMelEntries(melExtent);
            } else {
                received = client.getMelEntries(melExtent);
            }

            // Loops while a block returns events, or always for critical reads. It stops once the
            // window count or requestedNumber is reached, or when pos falls below the window. Each
            // block is walked from its last entry to its first, so the output is newest first
            // overall.
            while ((received.getEvents().length != 0) || critical) {
                if (receivedCount >= eventsToGet) {
                    break;
                }
                if (pos < oldestSeqNum || melBlockSize <= 0) {
                    break;
                }
                for (int i = received.getEvents().length - 1; i >= 0; i--) {
                    if (requestedNumber != -1 && receivedCount >= requestedNumber) {
                        break;
                    }
                    MelEntry me = received.getEvents()[i];
                    melEntries.add(me);
                    receivedCount++;
                }
                if (requestedNumber != -1 && receivedCount >= requestedNumber) {
                    break;
                }
                // Steps back one block. For non-critical reads, a step past the window start is
                // clamped to it, and the block is shortened to end just before the oldest event
                // already read. Continuing the example, pos 4872 is clamped to 4900; if the
                // previous block began at 4936, the new size is 4936 - 1 - 4900 = 35.
                pos -= melBlockSize;
                if (!critical && pos < oldestSeqNum) {
                    pos = oldestSeqNum;
                    melBlockSize = received.getEvents()[0].getSequenceNumber() - 1 - pos;
                }

                // A block size of 0 or less leaves received unchanged, and the check at the top of
                // the loop then ends it.
                if (melBlockSize > 0) {
                    melExtent.setStartingSeqNum(pos);
                    melExtent.setEndingSeqNum(pos + melBlockSize);

                    if (critical) {
                        received = client.getCriticalMelEntries(melExtent);
                    } else {
                        received = client.getMelEntries(melExtent);
                    }
                }
            }
        } catch (Throwable e) {
            // Rethrows unchanged; the method declares throws Exception.
            throw e;
        }
        // Mask all Debug priority entries for this brand
        if (brand == Brand.Mercury) {
            // For Brand.Mercury, filtering happens after the whole read, so fewer than
            // requestedNumber entries may come back. A notice is also printed to standard output.
            System.out.println("Masking Debug Messages for Northwind.. ");
            List<MelEntry> melEntriesMask = new ArrayList<MelEntry>();
            Iterator<MelEntry> iter = melEntries.iterator();
            while (iter.hasNext()) {
                MelEntry next = iter.next();
                if (next.getPriority().getValue() != 7) {
                    melEntriesMask.add(next);
                }
            }
            return melEntriesMask;
        } else {
            return melEntries;
        }
    }

    /**
     * Converts a LUN mapping and works out what kind of object is mapped by checking, in order,
     * the access volume, legacy snapshots, thick volumes, thin volumes and PIT views. The first
     * hit decides, and no hit gives unknown.
     */
    public static LunMapping mkLunMappingOb(ObjectBundle graph, LUNMapping lm) {
        String lunId = ByteUtils.getHexString(lm.getLunMappingRef().getRefToken());
        byte[] volRef = lm.getVolumeRef().getRefToken();
        String volId = ByteUtils.getHexString(volRef);
        String targetId = ByteUtils.getHexString(lm.getMapRef().getRefToken());
        int lunNum = lm.getLun();
        LunMapping lunMapping = new LunMapping(lunId, volId, targetId, lunNum);

        MappableStorageType type = null;
        // first check if mapped volme is access vol
        AccessVolume accessVolume = graph.getSa().getAccessVolume();
        if (accessVolume != null && Arrays.equals(accessVolume.getAccessVolumeRef().getRefToken(), volRef)) {
            type = MappableStorageType.accessvol;
        }
        if (type == null) {
            // check if mapped volume is a snapshot
            SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
            for (SnapshotVolume snap : snaps) {
                if (Arrays.equals(snap.getSnapshotRef().getRefToken(), volRef)) {
                    type = MappableStorageType.snapshot;
                    break;
                }
            }
        }
        if (type == null) {
            // check if mapped volume is a base volume
            Volume[] vols = graph.getVolume();
            for (Volume vol : vols) {
                if (Arrays.equals(vol.getVolumeRef().getRefToken(), volRef)) {
                    type = MappableStorageType.volume;
                    break;
                }
            }
        }

        if (type == null) {
            // check if mapped volume is a thin volume
            ThinVolume[] tvolumes = graph.getHighLevelVolBundle().getThinVolume();
            for (ThinVolume tv : tvolumes) {
                if (Arrays.equals(tv.getVolumeRef().getRefToken(), volRef)) {
                    type = MappableStorageType.thinvolume;
                    break;
                }
            }
        }
        if (type == null) {
            // check if mapped volume is a pit view
            PITView[] pitViews = graph.getHighLevelVolBundle().getPitView();
            for (PITView pv : pitViews) {
                if (Arrays.equals(pv.getViewRef().getRefToken(), volRef)) {
                    type = MappableStorageType.pitview;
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
     * Get critical mel events.
     * 
     * @param requestedNumber log last requestedNumber critical events. Return all events if -1.
     */
    public List<MelEntry> getMelCriticalEntries(int requestedNumber) throws Exception {
        // A start of -1 reads back from the newest critical event.
        return getMelCriticalEntries(-1, requestedNumber);
    }

    /**
     * Get critical mel events.
     * 
     * @param startSeqNumber starting sequence number (inclusive). if negative then read back from the newest event
     * @param requestedNumber requested number of events. if -1 then return all events from start
     * till latest
     */
    public List<MelEntry> getMelCriticalEntries(final long startSeqNumber, final int requestedNumber)
            throws Exception {
        // Runs the shared event reader with critical set. With a negative start it always spans
        // the full stored range.
        FTSymbolCall<List<MelEntry>> call = new FTSymbolCall<List<MelEntry>>(clientFactory) {
            @Override
            public List<MelEntry> doWork() throws Exception {
                return getMelEntries(ftclient, startSeqNumber, requestedNumber, true);
            }
        };
        return call.doWriteCall();
    }

    /**
     * Renames a host using a ref built from its hex id. Failures other than SanModelException
     * become FailedToRenameHost with the old and new names.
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
                int ret = ftclient.renameHost(x).getValue();
                if (ret != 1) {
                    MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToRenameHost, new Object[] {
                            host.getName(), name });
                    throwTranslatedException(msgInfo);
                }
                return null;
            }
        };

        try {
            call.doWriteCall();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            throw SanModelExceptionFactory.create(new MsgInfo(
                    EnumeratedMsgTag.FailedToRenameHost, new Object[] {
                            host.getName(), name }), e);
        }
    }

    /**
     * Same as renameHost, but for a host group through renameCluster.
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
                int ret = ftclient.renameCluster(x).getValue();
                if (ret != 1) {
                    MsgInfo msgInfo = new MsgInfo(ret, EnumeratedMsgTag.FailedToRenameHostGroup, new Object[] {
                            group.getName(), name });
                    throwTranslatedException(msgInfo);
                }
                return null;
            }
        };

        try {
            call.doWriteCall();
        } catch (SanModelException e) {
            throw e;
        } catch (Exception e) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRenameHostGroup, new Object[] {
                    group.getName(), name });
            throw SanModelExceptionFactory.create(msgInfo, e);
        }
    }

    /**
     * Builds a model pair for each legacy mirror proxy and attaches the remote volume when the
     * graph has a matching remote volume entry. A proxy whose base volume is missing makes the
     * whole call throw.
     */
    public List<RemoteMirrorPair> getRemoteVolumePairs(ObjectBundle graph) throws SanModelException {
        MirrorProxyVolume[] symProxyPairs = graph.getHighLevelVolBundle().getMirrorVol();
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
     * Finds the remote volume whose ref hex equals the proxy's remote ref, ignoring case, and
     * converts it. Returns null when there is none.
     */
    public static com.dalritra.devicemgt.model.Volume getRemoteMirrorVolume(MirrorProxyVolume mirrorProxy, ObjectBundle graph) {
        RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
        String remoteRefStr = ByteUtils.getHexString(mirrorProxy.getRemoteVolRef().getRefToken());
        RemoteVolume remoteSymbolVol = null;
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
        com.dalritra.devicemgt.model.Volume remoteVolume = makeModelVolumeFromSymRemoteVolume(mirrorProxy,
                remoteSymbolVol, graph);
        return remoteVolume;
    }

    public MirrorVolumeCandidateList getMirrorCandidates(final String baseVolumeRef,
            final RemoteArrayData remoteArrayData) throws SanModelException {
        FTSymbolCall<MirrorVolumeCandidateList> call = new FTSymbolCall<MirrorVolumeCandidateList>(
                clientFactory) {
            @Override
            public MirrorVolumeCandidateList doWork() throws Exception {
                return getMirrorCandidates(ftclient, baseVolumeRef, remoteArrayData);
            }
        };
        return call.doWriteCall();
    }

    /**
     * Lists the remote volumes on the array with rad's remote node WWN that can mirror the local
     * base volume. After a code of 1, the whole candidate list, code included, is returned.
     */
    private MirrorVolumeCandidateList getMirrorCandidates(SYMbolAPIClientV1 client, String baseVolumeRefStr,
            RemoteArrayData remoteArrayData) throws RPCError, SanModelException, IOException {
        MirrorCandidateDescriptor candDesc = new MirrorCandidateDescriptor();
        AbstractVolRef baseVolRef = new AbstractVolRef();
        baseVolRef.setRefToken(ByteUtils.hexStringToByteArray(baseVolumeRefStr));

        candDesc.setBaseVolume(baseVolRef);

        candDesc.setRemoteNodeWWN(ByteUtils.wwnStringToByteArray(remoteArrayData.getRemoteNodeWwn()));
        MirrorVolumeCandidateList remoteVolumes = client.getVolumeListForMirroring(candDesc);
        int retVal = remoteVolumes.getReturnCode().getValue();
        if (retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal,
                    EnumeratedMsgTag.UnableToGetMirrorCandidates, new Object[] { baseVolumeRefStr });
            throwTranslatedException(msgInfo);
        }
        return remoteVolumes;
    }

    /**
     * Legacy mirror status: 0 normal, 1 unsynched, 2 synching, 4 suspended, 3 and 5 to 8 failed,
     * anything else unknown.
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
            break;
        }
        return ret;
    }

    /**
     * Async group state: 1 synching, 2 normal, 3 and 4 failed, anything else (including 0)
     * unknown.
     */
    public static MirrorStatus convertAmgStatus(AsyncMirrorGroupState asyncMirrorGroupState) {
        MirrorStatus ret;
        switch (asyncMirrorGroupState.getValue()) {
        case 1:
            ret = MirrorStatus.synching;
            break;
        case 2:
            ret = MirrorStatus.normal;
            break;
        case 3:
            ret = MirrorStatus.failed;
            break;
        case 4:
            ret = MirrorStatus.failed;
            break;
        default:
            ret = MirrorStatus.unknown;
            break;
        }
        return ret;
    }

    /**
     * Sync activity: 1 normal, 2 synching, 3 and 4 suspended, 5 failed, others unknown.
     */
    public static MirrorStatus convertAmgSyncStatus(AsyncMirrorSyncActivity asyncMirrorSyncActivity) {
        MirrorStatus ret;
        switch (asyncMirrorSyncActivity.getValue()) {
        case 1:
            ret = MirrorStatus.normal;
            break;
        case 2:
            ret = MirrorStatus.synching;
            break;
        case 3:
        case 4:
            ret = MirrorStatus.suspended;
            break;
        case 5:
            ret = MirrorStatus.failed;
            break;
        default:
            ret = MirrorStatus.unknown;
            break;
        }
        return ret;
    }

    /**
     * Builds a model volume from a thick volume. It fills ids, label, WWN, size, status,
     * controllers, pool id, type flags from applyVolumeType, the array id, RAID level, group name,
     * cache settings, LUN mappings and protection type. Throws UnableToFindVolumeGroup when the
     * volume's group is not in the graph; by then the type has already been applied to the
     * half-built object.
     */
    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymbolVolume(Volume v,
            ObjectBundle graph) throws SanModelException {
        com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();

        String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
        x.setId(id);
        v.getPreferredManager();

        x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
        x.setWwn(ByteUtils.getWwnString(v.getWorldWideName()));
        x.setTotalSizeInBytes(v.getCapacity());
        VolumeStatus symbolStatus = v.getStatus();
        x.setStatus(EnumConverters.convert(symbolStatus));
        x.setSegmentSize(v.getSegmentSize());

        x.setPreferedControllerId(ByteUtils.getHexString(v.getPreferredManager().getRefToken()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getCurrentManager().getRefToken()));
        String storagePoolId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
        x.setStoragePoolId(storagePoolId);
        // Type detection reads the id and name just set, so it must come after setId and setName.
        applyVolumeType(x.getId(), x, graph);
        // System name is the hex of the local array's WWN bytes, not a formatted WWN string.
        x.setSystemName(ByteUtils.getHexString(graph.getSa().getSaData().getSaId().getWorldWideName()));

        // do volume group lookup
        VolumeGroup vg = findVolumeGroup(v, graph);
        if (vg == null) {
            String vgRef = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());
            MsgInfo info = new MsgInfo(
                    EnumeratedMsgTag.UnableToFindVolumeGroup,
                    new Object[] { vgRef });
            throw SanModelExceptionFactory.create(info);
        }
        RaidLevel mrl = EnumConverters.convert(v.getRaidLevel());
        x.setRaidLevel(mrl);

        x.setRaidLevel(mrl);
        // raid level value 7 of the volume group marks a CRUSH pool
        boolean onCrushPool = vg.getRaidLevel().getValue() == 7;
        x.setBuiltOnCrushPool(onCrushPool);

        x.setVolumeGroupName(UnicodeTranslator.getString(vg.getLabel().getValue()));
        x.setSectorOffset(v.getSectorOffset());

        //
        // Add volume cache parameters
        //
        x.setReadCacheEnabled(v.getCache().getReadCacheEnable());
        x.setWriteCacheEnabled(v.getCache().getWriteCacheEnable());
        x.setCacheWithMirroring(v.getCache().getMirrorEnable());
        x.setCacheWithoutBattery(v.getCache().getCwob());
        x.setReadAheadMultiplier(v.getCache().getReadAheadMultiplier());
        addLunMappings(graph, v.getVolumeRef(), x);

        // Add integrity feature
        x.setProtectionType(v.getProtectionType().getValue());
        return x;
    }

    /**
     * Builds a model access volume named "Access " plus the bundle's word for volume, with an
     * empty WWN and its LUN mappings.
     */
    public static com.dalritra.devicemgt.model.AccessVolume makeModelAccessVolumeFromSymbolAccessVolume(
            AccessVolume symAccessVolume, ObjectBundle graph) {
        com.dalritra.devicemgt.model.AccessVolume av = new com.dalritra.devicemgt.model.AccessVolume();
        byte[] bits = symAccessVolume.getAccessVolumeRef().getRefToken();
        av.setId(ByteUtils.getHexString(bits));

        String volumeStr = DeviceMgmtResourceBundle.getBundle().getString("volume");

        av.setName("Access " + volumeStr);
        av.setWwn("");
        addLunMappings(graph, symAccessVolume.getAccessVolumeRef(), av);
        return av;
    }



    /**
     * Builds the model volume for the remote side of a legacy mirror. A local role of 0, where the
     * local volume is primary, makes the remote volume a mirror target; any other role makes it a
     * source. The remote manager fills both controller ids, the RAID level is unknown and the
     * group name is empty.
     */
    public static com.dalritra.devicemgt.model.Volume makeModelVolumeFromSymRemoteVolume(MirrorProxyVolume mirrorProxy, RemoteVolume v, ObjectBundle graph)
    {
    	com.dalritra.devicemgt.model.Volume x = new com.dalritra.devicemgt.model.Volume();
    	String id = ByteUtils.getHexString(v.getRemoteVolRef().getRefToken());
        x.setId(id);
        x.setName(UnicodeTranslator.getString(v.getRemoteVolUserLabel().getValue()));
        x.setWwn(ByteUtils.getWwnString(v.getRemoteVolWWN()));
        x.setTotalSizeInBytes(v.getRemoteVolCapacity());
        RemoteVolumeState symbolState = v.getRemoteVolState();
        x.setStatus(EnumConverters.convert(symbolState));
        x.setRaidLevel(RaidLevel.unknown);
        x.setPreferedControllerId(ByteUtils.getHexString(v.getManager().getRefToken()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getManager().getRefToken()));
        if(mirrorProxy.getLocalRole().getValue() == 0)
        	x.setVolumeType(VolumeType.mirrorTargetVolume);
        else
        	x.setVolumeType(VolumeType.mirrorSourceVolume);
        x.setSystemName(ByteUtils.getHexString(v.getRemoteArrayId().getWorldWideName()));
        x.setVolumeGroupName("");
        return x;
    }

	/**
	 * Builds a model disk from a drive. trays and drawers default to the graph's arrays when
	 * passed null, so callers converting many drives can look them up once. Tray number comes from
	 * the tray ref, and a drive in a drawer gets drawer number and position. Media type 2 is hdd,
	 * 3 is ssd, and others are unknown.
	 */
	public static DiskDrive makeModelDiskFromSymDisk(ObjectBundle graph, Drive d, Tray otrays[], Drawer odrawers[]) 
	{
    	DiskDrive x = new DiskDrive();
    	Tray[] trays;
    	if(otrays == null)
    		trays = graph.getTray();
    	else
    		trays = otrays;    	
    	// Trays keyed by hex ref, for the drive's tray lookup below.
    	Map<String,Tray> trayMap = new HashMap<>();
    	for(Tray t: trays)
    	{
    		trayMap.put(ByteUtils.getHexString(t.getTrayRef().getRefToken()), t);
    	}

        String wwn = ByteUtils.getWwnString(d.getWorldWideName());
    	x.setWwn(wwn);

    	Drawer[] drawers;
    	if(odrawers == null)
    		drawers = graph.getComponentBundle().getDrawer();
    	else
    		drawers = odrawers;
    	
    	com.dalritra.devicemgt.model.DriveMediaType mediaType;
    	switch(d.getDriveMediaType().getValue())
    	{
    	case 2:
    		mediaType = com.dalritra.devicemgt.model.DriveMediaType.hdd;
    		break;
    	case 3:
    		mediaType = com.dalritra.devicemgt.model.DriveMediaType.ssd;
    		break;
    	default:
    		mediaType = com.dalritra.devicemgt.model.DriveMediaType.unknown;
    		break;
    	}
    	x.setMediaType(mediaType);
    	x.setStatus(EnumConverters.convert(d.getStatus()));
    	x.setId(ByteUtils.getHexString(d.getDriveRef().getRefToken()));


        x.setFdeCapable(d.getFdeCapable());
        x.setFdeEnabled(d.getFdeEnabled());
        x.setFdeLocked(d.getFdeLocked());
        x.setDaCapable(d.getProtectionInformationCapabilities().getProtectionInformationCapable());
        x.setDaProtectionType(d.getProtectionInformationCapabilities().getProtectionType().getValue());

        x.setAvailable( d.getAvailable() );
        x.setCapacity( d.getUsableCapacity() );
        x.setHotSpare( d.getHotSpare() );
        // A spared-for ref that isEmptyRef does not accept marks this hot spare as covering
        // another drive.
        boolean spareUsed = ! isEmptyRef(d.getSparedForDriveRef().getRefToken());
        x.setUsedHotSpare( spareUsed );
    	x.setSerialNumber(d.getSerialNumber());
    	x.setSpeed(d.getSpindleSpeed());


    	String trayId = ByteUtils.getHexString(d.getPhysicalLocation().getTrayRef().getRefToken());
    	// A drive whose tray is unknown gets tray 0 and no drawer.
    	Tray t = trayMap.get(trayId);
    	if(t != null)
    	{
    		x.setTrayNumber(t.getTrayId());
    		x.setDrawerNumber(-1);

    		// component type 30: the drive sits in a drawer
    		if(d.getPhysicalLocation().getLocationParent().getTypedReference().getComponentType().getValue() == 30)
    		{
		    	// The drive's parent ref is matched only against drawers in the same tray.
		    	String driveParentRef = ByteUtils.getHexString(d.getPhysicalLocation().getLocationParent().getTypedReference().getSymbolRef().getRefToken());
    			for(Drawer drawer: drawers)
    			{
    		    	String drawerTrayRef = ByteUtils.getHexString(drawer.getPhysicalLocation().getTrayRef().getRefToken());
    		    	if(drawerTrayRef.equals(trayId))
    		    	{
    		    		String drawerRef = ByteUtils.getHexString(drawer.getDrawerRef().getRefToken());
    		    		if(driveParentRef.equals(drawerRef))
    		    		{
    		    			int dnum = drawer.getPhysicalLocation().getSlot();
    		    			int dslot = d.getPhysicalLocation().getLocationPosition();
    		    			// Drawer slot 0 gives -1 for both drawer and position. Otherwise
    		    			// Brand.Mercury subtracts 1 from each, so drawer slot 3, position 5
    		    			// becomes drawer 2, slot 4.
    		    			if(dnum == 0)
    		    			{
    		    				dnum = -1;
    		    				dslot = -1;
    		    			}
    		    			else if(brand.equals(Brand.Mercury))
    		    			{
    		    				dnum -= 1;
    		    				dslot -= 1;
    		    			}
    		    			x.setDrawerNumber(dnum);
    		    			x.setDrawerSlot(dslot);
    		    			break;
    		    		}
    		    	}
    			}
    		}
    	}
    	else
    	{
    		x.setTrayNumber(0);
    		x.setDrawerNumber(-1);
    	}
    	// For example, slot 1 is reported as 0 under Brand.Mercury and as 1 under any other brand.
    	int slotNum = d.getPhysicalLocation().getSlot();
    	if (brand.equals(Brand.Mercury)) // zero-based slot numbers for this brand
			slotNum--;
    	x.setSlotNumber(slotNum);

    	DriveType type;
    	PhysicalDriveType driveType = d.getPhyDriveType(); 
    	// Physical type picks the family and media type 3 picks the SSD variant: 1 scsi, 2 fibre,
    	// 3 sata, 5 fibre520b, 6 sas. An SSD of type 5 shares fibreSSD with type 2.
    	switch(driveType.getValue())
    	{
    	case 1:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.scsiSSD;
    		else
    			type = DriveType.scsi;
    		break;
    	case 2:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.fibreSSD;
    		else
    			type = DriveType.fibre;
    		break;
    	case 3:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.sataSSD;
    		else
    			type = DriveType.sata;
    		break;
    	case 5:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.fibreSSD;
    		else
    			type = DriveType.fibre520b;
	   		break;
    	case 6:
    		if(d.getDriveMediaType().getValue() == 3)
    			type = DriveType.sasSSD;
    		else
    			type = DriveType.sas;
    		break;
    	default:
    		type = DriveType.unknown;
    		break;
    	}
    	x.setDriveType(type);    	
    	String diskMan = d.getManufacturer();
    	String diskSoftwareVer;
    	// SATA drives (physical type 3) take firmware from their ATA attributes and also report
    	// translator firmware; other drives use the drive's software version.
    	if(d.getPhyDriveType().getValue() == 3)
    	{
    		SataDriveAttributes sataDriveAttributes = d.getPhyDriveTypeData().getSataDriveAttributes();  
    		diskSoftwareVer = sataDriveAttributes.getAtaDiskFwRevision();
    		x.setSataTranslatorFWVersion(sataDriveAttributes.getTranslatorData().getProductRevLevel());
    	}    		
    	else
    		diskSoftwareVer = d.getSoftwareVersion();
    	x.setManufacturer(diskMan);
    	x.setFirmwareVersion(diskSoftwareVer);
    	x.setModel(d.getProductID());
    	
		String volGroupId;
		VolumeGroupRef currentVolumeGroupRef = d.getCurrentVolumeGroupRef();
		// Drives outside any group get a null group id.
		if(currentVolumeGroupRef != null)
			volGroupId = ByteUtils.getHexString(currentVolumeGroupRef.getRefToken());
		else
			volGroupId = null;
    	x.setVolGroupId(volGroupId);

    	return x;
	}


	/**
	 * Sets v's type by checking, in this order: repository name, concat member, snapshot
	 * repository, metadata volume, legacy mirror base, async group member, incomplete member. A
	 * later hit overwrites the type set by an earlier one. The copy-target and PIT-base flags are
	 * set independently of the type.
	 */
	private static void applyVolumeType(String volRef, com.dalritra.devicemgt.model.Volume v, ObjectBundle graph)
	{
    	SnapshotVolume[] snaps = graph.getHighLevelVolBundle().getSnapshotVol();
    	MetadataVolume[] metaVolumes = graph.getHighLevelVolBundle().getMetadataVol();
    	MirrorProxyVolume[] mirrorVolumes = graph.getHighLevelVolBundle().getMirrorVol();
		VolumeCopy[] volumeCopies = graph.getHighLevelVolBundle().getVolumeCopy();
		AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
		AsyncMirrorGroupIncompleteMember[] amgIncompleteMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();

		String repoRef; 
		{
			// A name accepted by isValidRepositoryName marks a free repository volume unless a
			// later check reassigns the type.
			if(CommonFunctions.isValidRepositoryName(v.getName()))
			{
				v.setVolumeType(VolumeType.freeRepositoryVolume);
			}
	    	
			ConcatVolumeMember[] concatVolMember = graph.getHighLevelVolBundle().getConcatVolMember();
			if(concatVolMember != null)
			{
				for(ConcatVolumeMember cv: concatVolMember)
				{
					byte[] refToken = cv.getStorageVolumeRef().getRefToken();
					String catRef = ByteUtils.getHexString(refToken);
					if(volRef.equals(catRef))
					{
						v.setVolumeType(VolumeType.concatVolume);
						break;
					}
				}
			}			
			for(SnapshotVolume snap:snaps)
			{
				repoRef = ByteUtils.getHexString(snap.getRepositoryVolume().getRefToken());
				if(repoRef.equals(volRef))
				{
					v.setVolumeType(VolumeType.repositoryVolume);
					// A full snapshot repository also sets the volume status to full.
					if(snap.getRepositoryFull())
						v.setStatus(com.dalritra.devicemgt.model.VolumeStatus.full);
					break;
				}
			}
    		
			for(MetadataVolume mv: metaVolumes)
			{
				repoRef = ByteUtils.getHexString(mv.getAssociatedVolume().getRefToken());
				if(repoRef.equals(volRef))
				{
					v.setVolumeType(VolumeType.repositoryVolume);
					break;
				}
			}

			for(MirrorProxyVolume mpv:mirrorVolumes)
			{
				String baseRef = ByteUtils.getHexString(mpv.getBaseVolume().getRefToken());
				if(baseRef.equals(volRef))
				{
					// Legacy mirrors use local role 0 for the source side.
					if(mpv.getLocalRole().getValue() == 0)
						v.setVolumeType(VolumeType.mirrorSourceVolume);
					else
						v.setVolumeType(VolumeType.mirrorTargetVolume);
					v.setMirrorStatus(convertMirrorStatus(mpv.getLocalMirrorStatus()));
					break;
				}
			}
			if(amgMembers != null)
			{
				for(AsyncMirrorGroupMember amgMem: amgMembers)
				{
					String baseRef = ByteUtils.getHexString(amgMem.getLocalVolume().getRefToken());
					if(baseRef.equals(volRef))
					{
						AsyncMirrorGroup amg = SymbolHelperFunctions.getAmgFromAsyncMirrorGroupRef(amgMem.getMirrorGroup(), graph);
						// Async groups use local role 1 for the source side, unlike the legacy
						// mirror check above.
						if(amg.getLocalRole().getValue() == 1)
							v.setVolumeType(VolumeType.asyncMirrorSourceVolume);
						else
							v.setVolumeType(VolumeType.asyncMirrorTargetVolume);
						v.setMirrorStatus(convertAmgStatus(amg.getGroupState()));
						break;
					}
				}
			}
			if(amgIncompleteMembers != null)
			{
				for(AsyncMirrorGroupIncompleteMember amgIncMem: amgIncompleteMembers)
				{
					AsyncMirrorGroup amg = SymbolHelperFunctions.getAmgFromAsyncMirrorGroupRef(amgIncMem.getGroupRef(), graph);
					String baseRef = ByteUtils.getHexString(amgIncMem.getPrimaryVolWWN());
					if(baseRef.equals(volRef))
					{
						// A volume matched by an incomplete member is always typed as an async
						// mirror target.
						v.setVolumeType(VolumeType.asyncMirrorTargetVolume);
						v.setMirrorStatus(convertAmgStatus(amg.getGroupState()));
						break;
					}
				}
			}
			
			// True when any volume copy names this volume as its target.
			boolean isTarget = false;
			for(VolumeCopy vc:volumeCopies)
			{
				String targetref = ByteUtils.getHexString(vc.getTargetVolume().getRefToken());
				if(targetref.equals(volRef))
				{
					isTarget = true;
					break;
				}
			}
			v.setVolumeCopyTarget(isTarget);
			
			boolean isPitBase = false;
			if(pitGroups != null)
			{
				for(PITGroup pg: pitGroups)
				{
					String baseRef = ByteUtils.getHexString(pg.getBaseVolume().getRefToken());
					if(baseRef.equals(volRef))
					{
						isPitBase = true;
						break;
					}
				}
			}
			v.setPitBase(isPitBase);
		}
	}

	/**
	 * Finds the async group whose ref hex equals mirrorGroup's; returns null when none matches.
	 */
	public static AsyncMirrorGroup getAmgFromAsyncMirrorGroupRef(AsyncMirrorGroupRef mirrorGroup, ObjectBundle graph) 
	{
		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		for(AsyncMirrorGroup amg:amgs)
		{
			String x = ByteUtils.getHexString(mirrorGroup.getRefToken());
			String y = ByteUtils.getHexString(amg.getGroupRef().getRefToken());
			if(x.equals(y))
				return amg;
		}
		return null;
	}

	// A ref is empty when it is null or all of its bytes are zero
	public static boolean isEmptyRef(byte[] ref) 
	{
		if(ref == null)
			return true;
			
		// Builds a dot-separated run of "00", one pair per byte (for a 3-byte ref, "00.00.00"),
		// and compares it with Utility.bytesToString of the ref, so the check depends on that
		// method's output format.
		String refStr = Utility.bytesToString(ref);
	    StringBuilder emptyRef = new StringBuilder(refStr.length());
	    for(int i = 0; i < ref.length; i++) {
	        if(i > 0)
	            emptyRef.append('.');
	        emptyRef.append("00");
	    }
	    
	    if(refStr.compareTo(emptyRef.toString()) == 0) {
	        return true;
	    }
	    return false;
	}

    /**
     * True when the premium feature list has featureId enabled, or when the feature state list has
     * it both enabled and compliant.
     */
    public static boolean isFeatureEnabled(int featureId, ObjectBundle graph) 
    {
        boolean enabled = false;
        
        PremiumFeature[] list = graph.getSa().getPremiumFeatures();
        for (PremiumFeature f: list) {
            if ((f.getFeatureId().getValue() == featureId) && (f.getIsEnabled())) {
                enabled = true;
                break;
            }
        }
        
        FeatureState[] featStateList = graph.getSa().getFeatureState();
        for (FeatureState featState: featStateList){
            if ((featureId == featState.getFeatureId().getValue())&&
                (featState.getIsEnabled()) &&
                (featState.getIsCompliant())){
                enabled = true;
                break;
            }
        }
        return enabled;    
    }

	/**
	 * Copies label, hex WWN id, media scan period and the cache flush start and stop thresholds
	 * into a model array.
	 */
	public static StorageArray makeModelSAFromSymSA(zaltevo.versioned.symbol.StorageArray symOb) 
	{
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

	/**
	 * Converts a thin volume. Its storage repository volume and pool are resolved through the
	 * concat member that backs its repository, and the pool id is empty when either lookup fails.
	 */
	public static com.dalritra.devicemgt.model.ThinVolume makeModelThinVolumeFromSymbolThinVolume(ThinVolume v, ObjectBundle graph)
	{
    	String id = ByteUtils.getHexString(v.getVolumeRef().getRefToken());
    	com.dalritra.devicemgt.model.ThinVolume x = new com.dalritra.devicemgt.model.ThinVolume(id);
        x.setName(UnicodeTranslator.getString(v.getLabel().getValue()));
        x.setAllocationGranularity(v.getAllocationGranularity());
        x.setApplicationTagOwned(v.getApplicationTagOwned());
        x.setCapacity(v.getCapacity());
        x.setTotalSizeInBytes(v.getCapacity());
        x.setCurrentProvisionedCapacity(v.getCurrentProvisionedCapacity());
        x.setGrowthAlertThreshold(v.getGrowthAlertThreshold());
        x.setInitialProvisionedCapacity(v.getInitialProvisionedCapacity());
        x.setMaxVirtualCapacity(v.getMaxVirtualCapacity());
        x.setOffline(v.getOffline());
        x.setProvisionedCapacityQuota(v.getProvisionedCapacityQuota());
        x.setPreferedControllerId(ByteUtils.getHexString(v.getPreferredManager().getRefToken()));
        x.setMgmtClientAttribute(v.getMgmtClientAttribute());
        x.setReconPriority(v.getReconPriority());
        x.setConcatRepVol(ByteUtils.getHexString(v.getRepositoryRef().getRefToken()));

    	ConcatVolumeMember[] cmvs = graph.getHighLevelVolBundle().getConcatVolMember();
    	for(ConcatVolumeMember cmv: cmvs)
    	{
    		if(Arrays.equals(cmv.getConcatVolRef().getRefToken(), v.getRepositoryRef().getRefToken()))
    		{
				x.setStorageRepoVolumeId(ByteUtils.getHexString(cmv.getStorageVolumeRef().getRefToken()));
				break;
    		}
    	}        
        x.setStatus(EnumConverters.convert(v.getStatus()));
        x.setCurrentControllerId(ByteUtils.getHexString(v.getCurrentManager().getRefToken()));
        x.setReadCacheEnabled(v.getVolumeCache().getReadCacheEnable());
        x.setWriteCacheEnabled(v.getVolumeCache().getWriteCacheEnable());
        x.setWwn(ByteUtils.getWwnString(v.getWorldWideName()));
        
        String storagePoolId = "";
		ConcatVolumeMember cvm = findConcatVolumeMember(graph, v.getRepositoryRef());
		if(cvm != null)
		{
			Volume repovol = findVolume(graph, cvm.getStorageVolumeRef());
			if(repovol != null)
				storagePoolId = ByteUtils.getHexString(repovol.getVolumeGroupRef().getRefToken());
		}
		x.setStoragePoolId(storagePoolId);        
        addLunMappings(graph, v.getVolumeRef(), x);

    	return x;
	}

	/**
	 * Converts a PIT and fills its base volume id from the PIT group. The group name is a single
	 * space when the group is not found.
	 */
	public static Pit makePitFromSymPit(PIT symPit, ObjectBundle graph) 
	{
		Pit pit = new Pit();
		pit.setId(ByteUtils.getHexString(symPit.getPitRef().getRefToken())); 
		pit.setActiveCopyOnWrite(symPit.getActiveCOW());
		pit.setCapacity(symPit.getPitCapacity());
		pit.setGroupId(ByteUtils.getHexString(symPit.getPitGroupRef().getRefToken()));
		pit.setGroupName(getPitGroupName(symPit.getPitGroupRef(), graph));
		pit.setRepositoryUtilization(symPit.getRepositoryCapacityUtilization());
		pit.setRollbackSource(symPit.getIsRollbackSource());
		pit.setSeqNumber(symPit.getPitSequenceNumber());
		pit.setStatus(EnumConverters.convert(symPit.getStatus()));
		pit.setTimeStamp(symPit.getPitTimestamp());
		
		PITGroupRef pgRef = symPit.getPitGroupRef();
		PITGroup[] pitGroups = graph.getHighLevelVolBundle().getPitGroup();
		for(PITGroup pitgrp: pitGroups)
		{
			if(Arrays.equals(pitgrp.getPitGroupRef().getRefToken(), pgRef.getRefToken()))
			{
				pit.setBaseVolId(ByteUtils.getHexString(pitgrp.getBaseVolume().getRefToken()));
				break;
			}
		}

		return pit;
	}


	/**
	 * Converts a PIT group. The image limit is fixed at 32, and the image count is the number of
	 * PITs in the graph that refer to the group.
	 */
	public static PitGroup makePitGroupFromSymPitGroup(PITGroup symPitGrp, ObjectBundle graph) {
		PitGroup pitgrp = new PitGroup();
		pitgrp.setAutoDeleteLimit(symPitGrp.getAutoDeleteLimit());
		pitgrp.setBaseId(ByteUtils.getHexString(symPitGrp.getBaseVolume().getRefToken()));
		pitgrp.setCgId(ByteUtils.getHexString(symPitGrp.getConsistencyGroupRef().getRefToken()));
		pitgrp.setClusterSize(symPitGrp.getClusterSize());
		pitgrp.setConcatVolumeId(ByteUtils.getHexString(symPitGrp.getRepositoryVolume().getRefToken()));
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

	/**
	 * Converts a PIT view. Size comes from the base thick volume, or else the base thin volume,
	 * and is skipped when the view status is 2. The repository volume model is attached only when
	 * a thick volume has the repository ref and its conversion succeeds.
	 */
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

	/**
	 * Returns all PITs whose group ref bytes equal this group's, in graph order.
	 */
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

	/**
	 * Returns the group label, or a single space when no group in the graph has this ref.
	 */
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

	/**
	 * Looks up the name by remote node WWN, returning "unknown" on a miss.
	 */
	private String getRemoteArrayName(Map<String, String> arrayNamesMap, String remoteTargetWWN)
			throws SanModelException, RPCError, IOException {
		String remoteArrayName = arrayNamesMap.get(remoteTargetWWN);
		if (remoteArrayName == null) {
			remoteArrayName = "unknown"; //default to unknown array if we have no match
		}
		return remoteArrayName;
	}

	/**
	 * Maps each device's remote node WWN to the device name by querying all devices in parallel on
	 * a pool of 25 daemon threads. The latch counts one per device, and each task counts down in
	 * finally, so the wait ends even when a device fails. An interrupt is logged and the map is
	 * returned as filled so far.
	 */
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

		// shutdown refuses new tasks but lets the queued ones run.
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

	/**
	 * Queues one lookup. A device without a copy service adds nothing, and exceptions are only
	 * logged. When two devices report the same remote node WWN, the one that finishes last wins.
	 */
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

	/**
	 * Collects remote array data, with the device password attached, from every online device that
	 * supports arvm, using the same 25-thread pool and latch pattern. Order follows completion,
	 * not the input.
	 */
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

	/**
	 * Lists the array's remote targets with WWN, ref, interface type and the name of the managed
	 * device whose remote node WWN matches, or "unknown". The name map is rebuilt in parallel on
	 * every call.
	 */
	public List<RemoteTarget> doGetRemoteTargets(SYMbolAPIClientV1 client, final Collection<StorageDevice> devices)
			throws SanModelException, RPCError, IOException {
		ObjectBundle graph = client.getObjectGraph();

		List<RemoteTarget> rtList = new ArrayList<>();

		Map<String, String> arrayNamesMap = getAllRemoteArrayNames(client, devices);

		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {

			RemoteTarget newTarget = new RemoteTarget();

			// A target without a node WWN keeps an empty WWN string.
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

	/**
	 * Returns the distinct fibre and iSCSI storage port types of the local array as the device
	 * manager knows it. Returns null when the array is not managed or has no hardware service.
	 */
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

	/**
	 * Keeps each type string once, and only iScsi and fibre, compared ignoring case. For ports
	 * fibre, fibre, sas, iScsi the result is fibre, iScsi.
	 */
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

	/**
	 * Lists managed arrays other than this one that support arvm and have at least one storage
	 * port whose type string equals one of the local types exactly. A device whose port listing
	 * throws is skipped without a message.
	 */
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

	/**
	 * Converts every async group in the graph with the remote name "Unknown". A graph with no
	 * groups gives an empty list.
	 */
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


	/**
	 * Finds, for each local async group, the remote array that holds a group with the same WWN.
	 * Only devices whose copy-service WWN differs from rad's and whose remote node WWN is among
	 * this array's remote targets are asked. The first match sets the remote name and WWN.
	 */
	public List<com.dalritra.devicemgt.model.AsyncMirrorGroup> doGetAmgs(SYMbolAPIClientV1 client, Collection<StorageDevice> devices, RemoteArrayData rad, boolean forceCacheReload) throws SanModelException, RPCError,
			IOException {
		ObjectBundle graph = client.getObjectGraph();
		StorageDevice dev;
		CopyServicesService2 otherCopyService;
		String amgWWN, remoteAmgWWN, remoteTargetWWN;
		byte[] amgWwn;
		boolean remoteArrayNameSet = false;

		/*Get my remote Targets*/
		List<String> remoteTargetStringList = new ArrayList<String>();
		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {
		    if (target.getNodeName().getRemoteNodeWWN() != null) {
			remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());	
			remoteTargetStringList.add(remoteTargetWWN);
		    }
		}			

		// getAmgsLite runs as a separate write call rather than on this client.
		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(forceCacheReload);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			amgWwn = modelAmg.getWwn();
			amgWWN = ByteUtils.getWwnString(amgWwn);
			remoteArrayNameSet = false;
			for (StorageDevice iDev : devices) {
				dev = iDev;
				otherCopyService = dev.getService(CopyServicesService2.class);
				if (otherCopyService == null) {
					continue;
				}
				RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
				if (!rad.getWwn().equals(remoteRad.getWwn())) {
				    String remoteTargetStr;    
		 	      	    String remNodeWWN = remoteRad.getRemoteNodeWwn();
			    	    for (String targetStr : remoteTargetStringList) {
					remoteTargetStr = targetStr;
					if (remoteTargetStr.equals(remNodeWWN)) {
						List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(true);
						for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
							remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());

							if (amgWWN.equals(remoteAmgWWN)) {
								modelAmg.setRemoteArrayName(dev.getName());
								modelAmg.setRemoteArrayWwn(dev.getArrayWWN());
								remoteArrayNameSet = true;
								break;
							}
						}
					}
					if (remoteArrayNameSet) {
						break;
					}
				    }
				}
				if (remoteArrayNameSet) {
					break;
				}
			}
		}
		return amgList;
	}


	public Map<String, String> getArvmArrays(final Collection<StorageDevice> devices) throws SanModelException {
		FTSymbolCall<Map<String, String>> call;
		call = new FTSymbolCall<Map<String, String>>(clientFactory) {
			public Map<String, String> doWork() throws Exception {
				return doGetArvmArrays(ftclient, devices);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * Maps array WWN to name for online managed arrays, other than this one, that can be async
	 * mirror partners. If this array has any iSCSI host interface (both kinds included), a partner
	 * needs only an iSCSI storage port. Otherwise a partner needs a fibre port and a remote node
	 * WWN among this array's remote targets.
	 */
	public Map<String, String> doGetArvmArrays(SYMbolAPIClientV1 client, Collection<StorageDevice> devices) throws SanModelException, RPCError,
			IOException {
		Map<String, String> arvmArraysData = new HashMap<String, String>();
		StorageDevice dev;
		String arrayWWN;
		CopyServicesService2 otherCopyService;
		HardwareManagementService otherHmsService;

		ObjectBundle graph = client.getObjectGraph();
		byte[] wwn = graph.getSa().getSaData().getSaId().getWorldWideName();
		String primaryArrayWwn = ByteUtils.getWwnString(wwn);
		String remoteTargetWWN;
		String connectionTypes = getLocalInterfaceTypes(client);
		boolean iScsi = isInterfaceTypeIScsi(connectionTypes);
		boolean secondaryIScsi, secondaryFibre;
		
		/*Get my (primary) remote Targets*/
		List<String> remoteTargetStringList = new ArrayList<String>();
		// Remote targets are collected only for the fibre path, the only path that uses them.
		if (!iScsi) {   /*not needed for iscsi*/
			zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
			for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {
			    if (target.getNodeName().getRemoteNodeWWN() != null) {
				remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());	
				remoteTargetStringList.add(remoteTargetWWN);
			    }
			}
		}

		for (StorageDevice iDev : devices) {
			dev = iDev;
			if (!dev.isOnline()) {
				continue;
			}
			try {
				arrayWWN = dev.getArrayWWN();
			} catch (Exception e) {
				continue;
			}
			if (primaryArrayWwn.equals(arrayWWN)) {
				continue;
			}
			List<HbaPort> secondaryArrayPorts = null;			

			otherHmsService = dev.getService(HardwareManagementService.class);
			if (otherHmsService == null) {
				continue;
			}

			secondaryIScsi = false;
			secondaryFibre = false;
			List<com.dalritra.devicemgt.model.PremiumFeatureType> pfList = otherHmsService.getSupportedFeatures();
			if (pfList.contains(com.dalritra.devicemgt.model.PremiumFeatureType.arvm)) {
				secondaryArrayPorts = otherHmsService.getStoragePorts();	
				List<String> secondaryTypes = trimArrayPorts(secondaryArrayPorts);
				for (String secondaryType : secondaryTypes) {
					if (secondaryType.equalsIgnoreCase("fibre")) {
						secondaryFibre=true;		
					}
					else if (secondaryType.equalsIgnoreCase("iScsi")) {
						secondaryIScsi=true;
					}
				}
			}
				
			otherCopyService = dev.getService(CopyServicesService2.class);
			if (otherCopyService == null) {
				continue;
			}	
			
			if (!iScsi && secondaryFibre) {	/* Local Array is not iScsi, so ARVM array must have an interface Type of fibre */
				try {
				    RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
				    String remoteTargetStr;    
				    String remNodeWWN = remoteRad.getRemoteNodeWwn();
				    for (String targetStr : remoteTargetStringList) {
					remoteTargetStr = targetStr;
					if (remoteTargetStr.equals(remNodeWWN)) {
					    arvmArraysData.put(arrayWWN, dev.getInfo().getArrayName());		
					    break;			
					}					
				    }

				} catch (Exception e) {
					e.printStackTrace();
					debugLog.log(Level.INFO, "Exception getting Remote Array Data in doGetArvmArrays", e);
					continue;
				}
			}
			else if (iScsi  && secondaryIScsi) {	/* Local Array is iScsi, and ARVM array is iScsi */
				arvmArraysData.put(arrayWWN, dev.getArrayName());
				
			}	
		}
		return arvmArraysData;
	}
	
	public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> getAmgsAndMembers(final Collection<String> arrayWWNs,
			final RemoteArrayData rad) throws SanModelException {
		FTSymbolCall<Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>>> call;
		call = new FTSymbolCall<Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>>>(clientFactory) {
			public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> doWork() throws Exception {
				return doGetAmgsAndMembers(ftclient, arrayWWNs);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * Maps each local async group to its members. Every listed array is checked for each group. On
	 * a WWN match, the remote name and WWN are set, and each member's remote volume WWN is copied
	 * from a remote async mirror volume with the same name. Groups where no such volume was found
	 * still get their member list.
	 */
	public Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> doGetAmgsAndMembers(SYMbolAPIClientV1 client, Collection<String> arrayWWNs)
			throws SanModelException, RPCError, IOException {

		Map<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>> amgsMembersMap = new HashMap<com.dalritra.devicemgt.model.AsyncMirrorGroup, List<AmgMember>>();
		StorageDevice dev;
		CopyServicesService2 otherCopyService;
		String amgWWN, remoteAmgWWN;
		byte[] amgWwn;
		boolean remoteArrayNameSet = false;
		VolumeManagmentService volumeManagmentService;

		List<com.dalritra.devicemgt.model.AsyncMirrorGroup> amgList = getAmgsLite(true);
		for (com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg : amgList) {
			amgWwn = modelAmg.getWwn();
			amgWWN = ByteUtils.getWwnString(amgWwn);
			remoteArrayNameSet = false;

			List<AmgMember> memberList = getAmgMembersLite(modelAmg, true);
			boolean foundDevice = false;
			for (String arrayWwn : arrayWWNs) {
				dev = getDeviceForWwn(arrayWwn);
				if (dev == null) {
					continue;
				}
				otherCopyService = dev.getService(CopyServicesService2.class);
				if (otherCopyService == null) {
					continue;
				}
				volumeManagmentService = dev.getService(VolumeManagmentService.class);
				List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();

				List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroup>();
				try {
					remoteAmgs = otherCopyService.getAmgsLite(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
					remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
					if (amgWWN.equals(remoteAmgWWN)) {
						modelAmg.setRemoteArrayName(dev.getName());
						modelAmg.setRemoteArrayWwn(dev.getArrayWWN());
						remoteArrayNameSet = true;

						/* find the remote volume wwn */
						for (AmgMember member : memberList) {
							for (com.dalritra.devicemgt.model.Volume vol : volList) {
								if ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume || vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume)
										&& vol.getName().equals(member.getRemoteVolumeName())) {
									foundDevice = true;
									member.setRemoteVolumeWwn(ByteUtils.wwnStringToByteArray(vol.getWwn()));
									break;
								}
							}
						}
						amgsMembersMap.put(modelAmg, memberList);
						break;
					}
				}
			}
			if (!foundDevice) {
				amgsMembersMap.put(modelAmg, memberList);
			}
		}
		return amgsMembersMap;
	}

	public List<AmgMember> getAmgMembersLite(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean forceCacheReload)
			throws SanModelException {
		FTSymbolCall<List<AmgMember>> call;
		call = new FTSymbolCall<List<AmgMember>>(clientFactory) {
			public List<AmgMember> doWork() throws Exception {																	
				return doGetAmgMembersLite(ftclient, amg, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}

	/**
	 * Lists the members of the graph group that matches modelAmg by WWN, adding remote volume name
	 * and WWN from the graph's remote volumes. It then asks the array for repository utilization
	 * of all members in one query. A failed utilization query is printed, and the list is returned
	 * without available capacity.
	 */
	public List<AmgMember> doGetAmgMembersLite(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean forceCacheReload)
			throws SanModelException, RPCError, IOException {
		
		ObjectBundle graph = client.getObjectGraph();
		AsyncMirrorGroup amg = findAmg(graph, modelAmg);		
		AsyncMirrorGroupRef amgRef, desiredAmgRef = amg.getGroupRef();
		String amgStr, desiredAmgStr = ByteUtils.getHexString(desiredAmgRef.getRefToken());
		List<AmgMember> memberList = new ArrayList<AmgMember>();
		AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
		AmgMember modelAmgMember;
		RemoteVolume[] symRemoteVol = graph.getHighLevelVolBundle().getRemoteVol();
		for (AsyncMirrorGroupMember amgMember : amgMembers) {

			amgRef = amgMember.getMirrorGroup();
			amgStr = ByteUtils.getHexString(amgRef.getRefToken());

			if (desiredAmgStr.equals(amgStr)) {
				modelAmgMember = makeModelAmgMemberFromSymbolAmgMember(amg, amgMember, graph);
				for (RemoteVolume r : symRemoteVol) {
					byte[] rvRef = r.getRemoteVolRef().getRefToken();
					if (Arrays.equals(rvRef, amgMember.getRemoteVolume().getRefToken())) {
						modelAmgMember.setRemoteVolumeName(getName(r.getRemoteVolUserLabel()));
						modelAmgMember.setRemoteVolumeWwn(r.getRemoteVolWWN());
						break;
					}
				}
				memberList.add(modelAmgMember);
			}
		}
		
		/* now find out how much space in repository is available for each member */
		int arrayIndex = 0;
		// Refs are sent in memberList order, so the reply can be matched to members by position.
		AsyncMirrorGroupMemberRef memberRefs[] = new AsyncMirrorGroupMemberRef[memberList.size()];
		AsyncMirrorGroupMemberRefList mirrorGroupMemberRefs;
		
		
		for (AmgMember tempMember : memberList) {
			AsyncMirrorGroupMemberRef x = new AsyncMirrorGroupMemberRef();
			x.setRefToken(tempMember.getAmgMemberRef());
			memberRefs[arrayIndex++] = x;
		}	
		try{
			mirrorGroupMemberRefs = new AsyncMirrorGroupMemberRefList();
			mirrorGroupMemberRefs.setMirrorRef(memberRefs);

			AsyncMirrorRepositoryUtilizationListReturned utilResult = getArvmUtilization(client, mirrorGroupMemberRefs);
			
			if (utilResult.getReturnCode().getValue()==1) {
			    AsyncMirrorRepositoryUtilization[] utilArray = utilResult.getUtilization().getRepositoryUtilization();
			    
			    int index = 0;
			    // utilization entries are matched to members in the order of memberRefs
			    for (AsyncMirrorRepositoryUtilization tempUtil : utilArray) {
				    long bytesAvailable =tempUtil.getBytesAvailable();
				    modelAmgMember = memberList.get(index);
				    if (modelAmgMember.getAmgMemberRef().equals(memberRefs[index].getRefToken()))
				    {
					modelAmgMember.setAvailableRepositoryCapacity(bytesAvailable);
					index += 1;
				    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberList;
	}


	public List<AmgMember> getAmgMembers(final Collection<StorageDevice> devices, final RemoteArrayData rad, final com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, final boolean forceCacheReload)
			throws SanModelException {
		FTSymbolCall<List<AmgMember>> call;
		call = new FTSymbolCall<List<AmgMember>>(clientFactory) {
			public List<AmgMember> doWork() throws Exception {
				return doGetAmgMembers(ftclient, devices, rad, modelAmg, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}

	public List<AmgMember> doGetAmgMembers(SYMbolAPIClientV1 client, Collection<StorageDevice> devices, RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg,
			boolean forceCacheReload) throws SanModelException, RPCError, IOException {
		StorageDevice dev;
		CopyServicesService2 otherCopyService;
		String amgWWN, remoteAmgWWN;
		byte[] amgWwn;
		boolean amgFound = false;
		VolumeManagmentService volumeManagmentService;

		ObjectBundle graph = client.getObjectGraph();
		List<AmgMember> memberList = getAmgMembersLite(modelAmg, forceCacheReload);
						
		/* find the remote volume wwn */
		amgWwn = modelAmg.getWwn();
		amgWWN = ByteUtils.getWwnString(amgWwn);

		/*Get my remote Targets*/
		List<String> remoteTargetStringList = new ArrayList<String>();
		zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
		for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargetList) {
		    if (target.getNodeName().getRemoteNodeWWN() != null) {
			String remoteTargetWWN = ByteUtils.getWwnString(target.getNodeName().getRemoteNodeWWN());	
			remoteTargetStringList.add(remoteTargetWWN);
		    }
		}

		for (StorageDevice iDev : devices) {
			dev = iDev;
			otherCopyService = dev.getService(CopyServicesService2.class);
			if (otherCopyService == null) {
				continue;
			}
			RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
			if (!rad.getWwn().equals(remoteRad.getWwn())) {
			        String remoteTargetStr;    
		 	      	String remNodeWWN = remoteRad.getRemoteNodeWwn();
			    	for (String targetStr : remoteTargetStringList) {
					remoteTargetStr = targetStr;
					if (remoteTargetStr.equals(remNodeWWN)) {
						List<com.dalritra.devicemgt.model.AsyncMirrorGroup> remoteAmgs = otherCopyService.getAmgsLite(true);
						for (com.dalritra.devicemgt.model.AsyncMirrorGroup remoteAmg : remoteAmgs) {
							remoteAmgWWN = ByteUtils.getWwnString(remoteAmg.getWwn());
							if (amgWWN.equals(remoteAmgWWN)) {
								volumeManagmentService = dev.getService(VolumeManagmentService.class);
								for (AmgMember x : memberList) {
									List<com.dalritra.devicemgt.model.Volume> volList = volumeManagmentService.getVolumes();
									for (com.dalritra.devicemgt.model.Volume vol : volList) {
										if ((vol.getVolumeType() == VolumeType.asyncMirrorSourceVolume || vol.getVolumeType() == VolumeType.asyncMirrorTargetVolume)
												&& vol.getName().equals(x.getRemoteVolumeName())) {
											x.setRemoteVolumeWwn(ByteUtils.wwnStringToByteArray(vol.getWwn()));
											break;
										}
									}
								}
								amgFound = true;
								break;
							}
						}
					}
					if (amgFound) {
						break;
					}
				}
			}
			if (amgFound) {
				break;
			}
		}

		return memberList;
	}
		
	/**
	 * Any exception from the query is printed and replaced by a bare IOException.
	 */
	private AsyncMirrorRepositoryUtilizationListReturned getArvmUtilization(SYMbolAPIClientV1 client, AsyncMirrorGroupMemberRefList mirrorRef) throws SanModelException, IOException {
		AsyncMirrorRepositoryUtilizationListReturned result = null;
		try {
				result = client.getAsyncMirrorRepositoryUtilization(mirrorRef);
				return result;
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception caught: " + e);
		}
		throw new IOException();
	}
	
	public List<AmgIncompleteMember> getAmgIncompleteMembersLite(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean forceCacheReload)
			throws SanModelException {
		FTSymbolCall<List<AmgIncompleteMember>> call;
		call = new FTSymbolCall<List<AmgIncompleteMember>>(clientFactory) {
		    public List<AmgIncompleteMember> doWork() throws Exception {
				return doGetAmgIncompleteMembersLite(ftclient, amg, forceCacheReload);
			}
		};
		return call.doWriteCall();
	}


  /**
   * Lists the incomplete members whose group ref bytes equal those of the group found by WWN.
   */
  public List<AmgIncompleteMember> doGetAmgIncompleteMembersLite(SYMbolAPIClientV1 client,
                                                                 com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean forceCacheReload)
      throws SanModelException, RPCError, IOException {
    ObjectBundle graph = client.getObjectGraph();

    AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    AsyncMirrorGroupRef desiredAmgRef = amg.getGroupRef();
    List<AmgIncompleteMember> memberList = new ArrayList<>();

    AsyncMirrorGroupIncompleteMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
    for (AsyncMirrorGroupIncompleteMember amgIncompleteMember : amgMembers) {
      AsyncMirrorGroupRef amgRef = amgIncompleteMember.getGroupRef();
      if (Arrays.equals(amgRef.getRefToken(), desiredAmgRef.getRefToken())) {
        AmgIncompleteMember modelAmgIncompleteMember = makeModelAmgMemberFromSymbolAmgIncompleteMember(amgIncompleteMember, graph);
        memberList.add(modelAmgIncompleteMember);
      }
    }

    return memberList;
  }

  public List<AmgIncompleteMember> getAmgIncompleteMembers(final Collection<StorageDevice> devices, final RemoteArrayData rad,
                                                           final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean forceCacheReload) throws SanModelException {

    FTSymbolCall<List<AmgIncompleteMember>> call = new FTSymbolCall<List<AmgIncompleteMember>>(clientFactory) {

      @Override
      public List<AmgIncompleteMember> doWork() throws Exception {

        return doGetAmgIncompleteMembers(ftclient, devices, rad, amg, forceCacheReload);
      }

    };

    return call.doWriteCall();
  }

  public List<AmgIncompleteMember> doGetAmgIncompleteMembers(SYMbolAPIClientV1 client, Collection<StorageDevice> devices,
                                                             RemoteArrayData rad, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean forceCacheReload)
      throws SanModelException, RPCError, IOException {
    // Delegates to getAmgIncompleteMembersLite, which runs as a separate write call.
    List<AmgIncompleteMember> memberList = getAmgIncompleteMembersLite(modelAmg, forceCacheReload);
    return memberList;
  }

  public void activateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException   {

      FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

          @Override
          public Void doWork() throws Exception {
              doActivateFibreChannelCheckPointBasedAsyncMirroring(ftclient);

              return null;

          }
      };

      call.doWriteCall();

    }

    /**
     * Any client exception becomes a bare IOException after printing. A code other than 1 is
     * translated with FailedToActiveateARVM.
     */
    private void doActivateFibreChannelCheckPointBasedAsyncMirroring(SYMbolAPIClientV1 client)
            throws Exception {

        ReturnCode result = null;
        try{
            result = client.activateFibreChannelCheckPointBasedAsyncMirroring();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            throw new IOException();

        }

        int retVal = result.getValue();
        System.out.println("activateFibreChannelCheckPointBasedAsyncMirroring() retVal = " + retVal);

        if (retVal != 1)
      {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
          throwTranslatedException(msgInfo);
      }

    }

    public void deactivateFibreChannelCheckPointBasedAsyncMirroring() throws SanModelException   {

        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {

            @Override
            public Void doWork() throws Exception {
                doDeactivateFibreChannelCheckPointBasedAsyncMirroring(ftclient);

                return null;

            }
        };

        call.doWriteCall();

    }

    /**
     * Mirrors the activate path: exceptions become a bare IOException, and codes other than 1 are
     * translated with FailedToDeactiveateARVM.
     */
    private void doDeactivateFibreChannelCheckPointBasedAsyncMirroring(SYMbolAPIClientV1 client)
            throws Exception {

        ReturnCode result = null;
        try{
            result = client.deactivateFibreChannelCheckPointBasedAsyncMirroring();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            throw new IOException();

        }

        int retVal = result.getValue();
        System.out.println("deactivateFibreChannelCheckPointBasedAsyncMirroring() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeactiveateARVM);
            throwTranslatedException(msgInfo);
        }

    }


  public void createAsyncMirrorGroup(final RemoteArrayData rad, final String amgLabel, final String secondaryArrayWwn,
                                     final int recoveryWarnThresholdMinutes, final int repoUtilizationWarnThreshold,
                                     final int syncWarnThresholdMinutes, final int syncIntervalMinutes,final boolean isFibre,final String iqn) throws SanModelException {

    FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
      @Override
      public Void doWork() throws Exception {

        doCreateAsyncMirrorGroup(ftclient, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold,
            syncWarnThresholdMinutes, syncIntervalMinutes,isFibre,iqn);

        return null;
      }
    };

    call.doWriteCall();
  }

  /**
   * Chooses the fibre or iSCSI creation path from isFibre; iqn is passed only to the iSCSI path.
   */
  private void doCreateAsyncMirrorGroup(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn,
                                        int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes,
                                        int syncIntervalMinutes,boolean isFibre,String iqn) throws Exception {

    if(isFibre) {
      createAsyncMirrorGroupOnFibre(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes);
    } else {
      createAsyncMirrorGroupOnIscsi(client, rad, amgLabel, secondaryArrayWwn, recoveryWarnThresholdMinutes, repoUtilizationWarnThreshold, syncWarnThresholdMinutes, syncIntervalMinutes,iqn);

    }
  }

  /**
   * Searches every device known to the global StorageDeviceManager for an exact WWN match. Returns
   * null when none matches or the listing fails.
   */
  private StorageDevice getDeviceForWwn(String wwn){
      StorageDeviceManager mgr = StorageDeviceManager.getInstance();
      try{
          Collection<StorageDevice> devices = mgr.listDevice();
          for(StorageDevice dev : devices){
              if( wwn.equals(dev.getArrayWWN())){
                  return dev;
              }
          }
          return null;
      } catch (SanModelException e){
          e.printStackTrace();
      }
      return null;
  }

  /**
   * Returns the address string of the device's first iSCSI storage port, compared ignoring case.
   * Returns null when there is none or the port listing fails.
   */
  private String getIscsiIqn(StorageDevice device){
      HardwareManagementService service = device.getService(HardwareManagementService.class);
      try{
          List<HbaPort> ports=service.getStoragePorts();
          for(HbaPort port : ports){
              String type = port.getTypeString();
              if(type.equalsIgnoreCase("iSCSI")){
                  return port.getPortAddressString();
              }
          }
          return null;
      } catch (SanModelException e){
          return null;
      }
  }

  /**
   * Creates an async group over iSCSI with a 180-second client timeout. A remote target with the
   * secondary's IQN is reused; otherwise a new target is described with that IQN and the
   * secondary's target portals. Label, alert thresholds, interval and remote authenticator are set
   * before sending.
   */
  private void createAsyncMirrorGroupOnIscsi(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn,
                                             int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes,
                                             int syncIntervalMinutes,String iqnStr) throws Exception {

      int timeOutInSeconds = 180;
      client.setTimeout(timeOutInSeconds);

      UserAssignedLabel label = new UserAssignedLabel();
      label.setValue(UnicodeTranslator.getBytes(amgLabel));
      ScsiNodeRef scsiNodeRef = null;

      AsyncMirrorGroupCreationDescriptor descriptor = new AsyncMirrorGroupCreationDescriptor();
      AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor = descriptor.getConnectionDescriptor();

      ObjectBundle graph = client.getObjectGraph();

      zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
      SAIdentifier remoteArrayID = new SAIdentifier();
      remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));

      // the target IQN is taken from the secondary array's own iSCSI port
      StorageDevice secondaryDevice = getDeviceForWwn(secondaryArrayWwn);
      String secondaryIqn = getIscsiIqn(secondaryDevice);

      zaltevo.versioned.symbol.RemoteTarget remoteTarget = getiSCSIRemoteArrayTarget(secondaryIqn, remoteTargetList);

      if (null != remoteTarget) {
          scsiNodeRef = remoteTarget.getRemoteRef();
      }

      if (null != scsiNodeRef) {

          // Candidate type 1 reuses an existing remote target. The else branch sets type 2 and
          // describes a new one.
          connectionDescriptor.setCandidateType(new AsyncMirrorGroupConnectionCandidateType(1));
          connectionDescriptor.setExistingRemoteTarget(scsiNodeRef);

      } else {

          connectionDescriptor.getCandidateType().setValue(2);
          ScsiNodeName scsiNodeName = new ScsiNodeName();
          IscsiName iSCSIName = new IscsiName();
          RemoteTargetCreationDescriptor remoteTargetCreationDescriptor = connectionDescriptor.getNewRemoteTarget();
          InitiatorTargetInitialProperties remoteTargetProperties = remoteTargetCreationDescriptor.getRemoteTargetSettings();

          iSCSIName.setValue(secondaryIqn.getBytes("UTF8"));
          scsiNodeName.getIoInterfaceType().setValue(5);
          scsiNodeName.setIscsiNodeName(iSCSIName);

          ScsiInitiatorTargetBaseProperties targetBaseProperties = remoteTargetProperties.getSCSIInitiatorTargetBaseProperties();
          targetBaseProperties.getIoInterfaceType().setValue(5);
          IscsiInitiatorTargetBaseParameters targetParameters = targetBaseProperties.getISCSIInitiatorTargetBaseParameters();

          TargetPortal[] tps = getSecondaryArrayTargetPortals(secondaryDevice, secondaryIqn);
          targetParameters.setPortals(tps);

          remoteTargetProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});
          remoteTargetCreationDescriptor.setRemoteTargetSettings(remoteTargetProperties);
          connectionDescriptor.setNewRemoteTarget(remoteTargetCreationDescriptor);
      }

      descriptor.setGroupLabel(label);
      descriptor.setConnectionDescriptor(connectionDescriptor);
      descriptor.setSyncIntervalMinutes(syncIntervalMinutes);
      descriptor.setSyncCompletionTimeAlertThresholdMinutes(syncWarnThresholdMinutes);
      descriptor.setRecoveryPointAgeAlertThresholdMinutes(recoveryWarnThresholdMinutes);
      descriptor.setRepositoryUtilizationWarnThreshold(repoUtilizationWarnThreshold);

      RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, descriptor.getGroupLabel(), secondaryArrayWwn);
      descriptor.setRemotePassword(authenticator);

      ReturnCode result = null;
      try{
          result = client.createAsyncMirrorGroup(descriptor);

      } catch (Exception e) {
          e.printStackTrace();
          System.out.println("Exception caught: " + e);
          throw new IOException();

      }

      int retVal = result.getValue();
      System.out.println("createAsyncMirrorGroup() retVal = " + retVal);

      if (retVal != 1)
      {
          MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateAmg);
          throwTranslatedException(msgInfo);
      }
  }

  /**
   * Four bytes give address type 0 with an IPv4 value, and 16 bytes give type 1 with IPv6. Any
   * other length leaves the address without a type or value.
   */
  private IpVxAddress createIPAddress(byte[] ipAddressBytes){
      IpVxAddress ipAddress = new IpVxAddress();

      if(ipAddressBytes.length == 4){
          ipAddress.setAddressType(new IpAddressType(0));
          IpV4Address ipV4Address = new IpV4Address();
          ipV4Address.setValue(ipAddressBytes);
          ipAddress.setIpv4Address(ipV4Address);
      } else if(ipAddressBytes.length == 16){
          ipAddress.setAddressType(new IpAddressType(1));
          IpV6Address ipV6Address = new IpV6Address();
          ipV6Address.setValue(ipAddressBytes);
          ipAddress.setIpv6Address(ipV6Address);
      }

      return ipAddress;
  }

  /**
   * Converts the secondary's target portals for iSCSIName, narrowing the group tag to short and
   * the port to int. Returns null when the device has no hardware service.
   */
  public TargetPortal[] getSecondaryArrayTargetPortals(StorageDevice device, String iSCSIName) throws SanModelException{
      HardwareManagementService secondaryHwService = device.getService(HardwareManagementService.class);
      if(secondaryHwService != null ){
          List<com.dalritra.devicemgt.model.TargetPortal> targetPortals = secondaryHwService.getTargetPortals(iSCSIName);
          TargetPortal[] result = new TargetPortal[targetPortals.size()];
          int index = 0;
          for(com.dalritra.devicemgt.model.TargetPortal tp : targetPortals){
            TargetPortal temp = new TargetPortal();
            temp.setGroupTag((short) tp.getGroupTag());
            temp.setTcpListenPort((int) tp.getTcpListenPort());

            IpVxAddress ipAddr = createIPAddress(tp.getIpAddress());
            temp.setIpAddress(ipAddr);
            result[index]  = temp;
            index++;

          }
          return result;
      }
      return null;
  }

  /**
   * Fibre path: the remote node WWN hex from rad is both the key for finding an existing remote
   * target and the node WWN of a new target when none matches. The client timeout is not changed
   * here.
   */
  private void createAsyncMirrorGroupOnFibre(SYMbolAPIClientV1 client, RemoteArrayData rad, String amgLabel, String secondaryArrayWwn,
                                             int recoveryWarnThresholdMinutes, int repoUtilizationWarnThreshold, int syncWarnThresholdMinutes,
                                             int syncIntervalMinutes) throws Exception {

    byte[] remoteAccessID = ByteUtils.hexStringToByteArray(rad.getRemoteNodeWwn());

    UserAssignedLabel label = new UserAssignedLabel();
    label.setValue(UnicodeTranslator.getBytes(amgLabel));
    ScsiNodeRef scsiNodeRef = null;

    AsyncMirrorGroupCreationDescriptor descriptor = new AsyncMirrorGroupCreationDescriptor();
    AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor = descriptor.getConnectionDescriptor();

    ObjectBundle graph = client.getObjectGraph();

    zaltevo.versioned.symbol.RemoteTarget[] remoteTargetList = graph.getStoragePoolBundle().getRemoteTarget();
    SAIdentifier remoteArrayID = new SAIdentifier();
    remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));

    zaltevo.versioned.symbol.RemoteTarget remoteTarget = getFCRemoteArrayTarget(remoteAccessID, remoteTargetList);

    if (null != remoteTarget) {
      scsiNodeRef = remoteTarget.getRemoteRef();
    }

    if (null != scsiNodeRef) {

      connectionDescriptor.setCandidateType(new AsyncMirrorGroupConnectionCandidateType(1));
      connectionDescriptor.setExistingRemoteTarget(scsiNodeRef);

    } else {

      connectionDescriptor.getCandidateType().setValue(2);
      RemoteTargetCreationDescriptor remoteTargetCreationDescriptor = connectionDescriptor.getNewRemoteTarget();
      InitiatorTargetInitialProperties targetProperties = remoteTargetCreationDescriptor.getRemoteTargetSettings();
      ScsiNodeName scsiNodeName = new ScsiNodeName();
      scsiNodeName.getIoInterfaceType().setValue(2);
      scsiNodeName.setRemoteNodeWWN(remoteAccessID);

      targetProperties.setNodeName(new ScsiNodeName[]{scsiNodeName});

      ScsiInitiatorTargetBaseProperties targetBaseProperties = targetProperties.getSCSIInitiatorTargetBaseProperties();
      targetBaseProperties.getIoInterfaceType().setValue(2);
    }

    descriptor.setGroupLabel(label);
    descriptor.setConnectionDescriptor(connectionDescriptor);
    descriptor.setSyncIntervalMinutes(syncIntervalMinutes);
    descriptor.setSyncCompletionTimeAlertThresholdMinutes(syncWarnThresholdMinutes);
    descriptor.setRecoveryPointAgeAlertThresholdMinutes(recoveryWarnThresholdMinutes);
    descriptor.setRepositoryUtilizationWarnThreshold(repoUtilizationWarnThreshold);

     RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, descriptor.getGroupLabel(), secondaryArrayWwn);
      descriptor.setRemotePassword(authenticator);

    ReturnCode result = null;
    try{
      result = client.createAsyncMirrorGroup(descriptor);

    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Exception caught: " + e);
      throw new IOException();

    }

    int retVal = result.getValue();
    System.out.println("createAsyncMirrorGroup() retVal = " + retVal);

    if (retVal != 1)
    {
      MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateAmg);
      throwTranslatedException(msgInfo);
    }
  }

  /**
   * Returns the first remote target whose node WWN bytes equal remoteAccessID.
   */
  private zaltevo.versioned.symbol.RemoteTarget getFCRemoteArrayTarget(byte[] remoteAccessID,
                                                                      zaltevo.versioned.symbol.RemoteTarget[] remoteTargets) {
    for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargets) {
      boolean isEqual = Arrays.equals(target.getNodeName().getRemoteNodeWWN(), remoteAccessID);
      if (isEqual) {
        // found the target
        return target;
      }
    }
    return null;
  }

  /**
   * Returns the first remote target whose iSCSI node name, read as US-ASCII, equals iqnStr
   * ignoring case.
   */
  private zaltevo.versioned.symbol.RemoteTarget getiSCSIRemoteArrayTarget(String iqnStr,
                                                                         zaltevo.versioned.symbol.RemoteTarget[] remoteTargets) {
    for (zaltevo.versioned.symbol.RemoteTarget target : remoteTargets) {
        byte[] nodeNameBytes = target.getNodeName().getIscsiNodeName().getValue();

      String tName = "";
      try{
     tName = new String(nodeNameBytes, "US-ASCII");
      if(iqnStr.equalsIgnoreCase(tName)){
          return target;
      }
      }catch(UnsupportedEncodingException e){
          e.printStackTrace();
      }
    }
    return null;
  }



    // Builds the authenticator for the remote array, preferring the remote array's own
    // current data (and password) when that array is known locally.
    private RemoteArrayAuthenticator getRemoteArrayAuthenticator(SAIdentifier saIdentifier, RemoteArrayData rad,
            UserAssignedLabel label, String remoteArrayWWN) throws Exception
    {
    	// Starts from rad and switches to the remote array's own current data and device password
    	// only when its remote node WWN equals rad's. This keeps the config generation and
    	// password from one source.
    	RemoteArrayData latestRad = rad;
    	String radRemoteNodeWwn = rad.getRemoteNodeWwn();
    	StorageDevice dev = getDeviceForWwn(remoteArrayWWN);
    	if (dev != null) {
    		CopyServicesService otherCopyService = dev.getService(CopyServicesService.class);
    		if (otherCopyService != null) {
    			RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
    			if (radRemoteNodeWwn.equals(remoteRad.getRemoteNodeWwn())) {
    				latestRad = remoteRad;
    				latestRad.setPassword(dev.getInfo().getPasswd());
    			}
    		}
    	}
    	RemoteArrayAuthenticator authenticator = new RemoteArrayAuthenticator();
    	new SYMbolRVMAuthGen();
    	long cfgGen = latestRad.getCfgGen();
    	byte[] digest = null;
    	try {
    		// The digest covers array id, config generation, group label and password, and is
    		// paired below with the same cfgGen.
    		digest = SYMbolRVMAuthGen.encodeRemoteAuthenticator(saIdentifier, cfgGen, label, latestRad.getPassword());
    	} catch (RPCError e) {
    		throw e;
    	}
    	authenticator.setCfgGen(cfgGen);
    	authenticator.setDigest(digest);
    	return authenticator;
    }

    public void changeAsyncMirrorGroupRole(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force, final boolean noSync) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doChangeAsyncMirrorGroupRole(ftclient, amg, force, noSync);
                return null;
            }
        };
        call.doWriteCall();
    }
    
    /**
     * Finds the array group by WWN and requests a change to its current remote role, with force
     * and noSync as given.
     */
    private void doChangeAsyncMirrorGroupRole(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean force, boolean noSync) throws Exception
    {
    	ObjectBundle graph = client.getObjectGraph();
    	
    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    	
    	AsyncMirrorGroupRef groupRef = amg.getGroupRef();
    	
    	AsyncMirrorGroupRoleChangeDescriptor descriptor = new AsyncMirrorGroupRoleChangeDescriptor();
    	descriptor.setGroupRef(groupRef);
    	descriptor.setForce(force);
    	descriptor.setNoSync(noSync);
    	//At this point, we assume that the user intends on changing the role to the opposite of what it currently is.
    	descriptor.setToRole(amg.getRemoteRole());
    	
    	ReturnCode result = null;    	

    	try {
    		result = client.changeAsyncMirrorGroupRole(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}    	
    	int retVal = result.getValue();
    	
    	/** 
	 	  * 1 is OK; 14 and 781 (0x30d, group suspended) are accepted as well.
    	*/
    	
    	System.out.println("changeAsyncMirrorGroupRole() retVal = " + retVal);
    	if(retVal != 1 && retVal != 14 && retVal != 781){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToCreateAmg);
    		throwTranslatedException(msgInfo);
    	}
    }
    
    public void deleteAsyncMirrorGroup(final  com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final boolean force) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doDeleteAsyncMirrorGroup(ftclient, amg, force);
                return null;
            }
        };
        call.doWriteCall();
    }

    /**
     * Deletes the group found by WWN, passing force through; a code other than 1 is translated
     * with FailedToDeleteAMG.
     */
    private void doDeleteAsyncMirrorGroup(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, boolean force) throws Exception
    {
    	ObjectBundle graph = client.getObjectGraph();    	

    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);

    	AsyncMirrorGroupDeletionDescriptor descriptor = new AsyncMirrorGroupDeletionDescriptor();
    	descriptor.setForce(force);
    	descriptor.setGroupRef(amg.getGroupRef());
    	
    	ReturnCode result = null;
		
    	try {
    		result  = client.deleteAsyncMirrorGroup(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}
    	
    	int retVal = result.getValue();
    	
    	System.out.println("deleteAsyncMirrorGroup() retVal = " + retVal);
    	if(retVal != 1){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToDeleteAMG);
    		throwTranslatedException(msgInfo);
    	}
    }
    
    public AsyncMirrorGroupConnectivityTestResultsReturned testAsyncMirrorGroupConnectivity(final AsyncMirrorGroupConnectivityTestDescriptor descriptor) throws SanModelException
    {
		FTSymbolCall<AsyncMirrorGroupConnectivityTestResultsReturned> call = new FTSymbolCall<AsyncMirrorGroupConnectivityTestResultsReturned>(this.clientFactory) {
            @Override
            public AsyncMirrorGroupConnectivityTestResultsReturned doWork() throws Exception {
            	return doTestAsyncMirrorGroupConnectivity(ftclient, descriptor);
			}
        };
        return call.doWriteCall();    		    		
    }
    
    /**
     * Sends the test descriptor and returns the raw result, with no code check here. Failures
     * become a bare IOException.
     */
    public AsyncMirrorGroupConnectivityTestResultsReturned doTestAsyncMirrorGroupConnectivity(SYMbolAPIClientV1 client, AsyncMirrorGroupConnectivityTestDescriptor descriptor) throws Exception
    {
		AsyncMirrorGroupConnectivityTestResultsReturned ret;
		
		try{
			ret = client.testAsyncMirrorGroupConnectivity(descriptor);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception caught: " + e);
			throw new IOException();
		}    		    	
    	
		return ret;
    }

    /**
     * Adds a member on both sides: the primary in this write call, then the secondary through the
     * remote array's copy service.
     */
    public void addAsyncMirrorGroupMember(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final StoragePool primaryVg,final com.dalritra.devicemgt.model.Volume primaryV,
    		final StoragePool secondaryVg,final com.dalritra.devicemgt.model.Volume secondaryV, final RemoteArrayData rad, final long capacity, final boolean isCapacitySpecified) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doAddAsyncMirrorGroupMember(ftclient, amg, primaryVg, primaryV, secondaryVg, secondaryV, rad, capacity, isCapacitySpecified);
                return null;
            }
        };
        call.doWriteCall();
    	
    	
    }
    

    /**
     * Adds the local volume as primary member, with a new repository of 20 percent of its
     * capacity, or at least the minimum repository size, on a free extent of the given pool. On
     * success it finds the new member by local WWN and asks the remote array for the matching
     * incomplete member. When one is found, the secondary volume is added there with media scan
     * and parity validation off.
     */
    private void doAddAsyncMirrorGroupMember(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, StoragePool primaryModelVg,
    		com.dalritra.devicemgt.model.Volume primaryModelVol, StoragePool secondaryModelVg, com.dalritra.devicemgt.model.Volume secondaryModelVol, RemoteArrayData rad,
    		long capacity, boolean isCapacitySpecified) throws Exception
    {
    	int timeOutInSeconds = 150;
        // 150-second timeout for the primary add.
        client.setTimeout(timeOutInSeconds);

    	ObjectBundle graph = client.getObjectGraph();
    	Volume primaryV = null;
    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    	
    	VolumeGroup primaryVg = findVolumeGroup(graph, primaryModelVg);
    	primaryV = findVolume(graph, primaryModelVol.getWwn());
        
        AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor = new AsyncMirrorGroupAddPrimaryMemberDescriptor();
        ConcatVolumeCreationDescriptor repostioryCreationDescriptor = new ConcatVolumeCreationDescriptor();

        //Prepare the concatcandidatetype
        ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
        // Concat candidate type 1, paired with a new member volume built from the free extent
        // below.
        cvCandidateType.setValue(1);
        
        //Prepare the memberlabel
     // Get a default repository name
		String repositoryName = CommonFunctions.getNewRepositoryName(graph);
		
		UserAssignedLabel volLabel = new UserAssignedLabel();
        volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));
    
        //get the member capacity
        long repositoryCapacity = getDesiredReposCapacity(primaryV, 20);
        
        
      //get the volume candidate
        VolumeGroupRef vgRef = primaryVg.getVolumeGroupRef();

        VolumeCandidate volCandidate = findVolCandidateBasedOnFreeExtrent(client, vgRef, repositoryCapacity);
    	
        //Prepare the newVolumeCandidate
        ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
        cvNewVolumeCandidate.setMemberVolumeLabel(volLabel);
        cvNewVolumeCandidate.setMemberVolumeGroupLabel(primaryVg.getLabel());
        cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
        cvNewVolumeCandidate.setMemberCandidate(volCandidate);
         
        //To descriptor CandidateType
        ConcatVolumeCandidate concatVolumeCandidate = new ConcatVolumeCandidate();
        concatVolumeCandidate.setCandType(cvCandidateType);
        concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
        //to descriptor localVolume
        AbstractVolRef volRef = null;
        if(primaryV != null)
        {
        	volRef = new AbstractVolRef();
        	volRef = primaryV.getVolumeRef();
        }
       
        AsyncMirrorGroupRef groupRef = amg.getGroupRef();
        //rad
        SAIdentifier remoteArrayID = new SAIdentifier();
        remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));
        
		// The authenticator covers the array group's label and uses the remote array WWN stored in
		// the model group.
		RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, amg.getLabel(),modelAmg.getRemoteArrayWwn());

        descriptor.setRemotePassword(authenticator);
        descriptor.setGroupRef(groupRef);
        descriptor.setLocalVolume(volRef);
        repostioryCreationDescriptor.setCandidate(concatVolumeCandidate);
        VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		boolean isRepositoryMediaScan = false;
		boolean isRepositoryParityValidation = false;
		mediaScanParams.setEnable(isRepositoryMediaScan);
		mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);
		repostioryCreationDescriptor.setMediaScanParams(mediaScanParams);
        descriptor.setRepositoryCandidate(repostioryCreationDescriptor);
        descriptor.setRemotePassword(authenticator);
        ReturnCode result = null;
    	
    	try {
    		result = client.addAsyncMirrorGroupPrimaryMember(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}
    	
    	int retVal = result.getValue();
    	
    	System.out.println("addAsyncMirrorGroupPrimaryMember() retVal = " + retVal);
    	if(retVal != 1){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddPrimaryToARVM);
    		throwTranslatedException(msgInfo);
    	}
    	AmgMember primaryMember = null;
    	AmgIncompleteMember member = null;
    	List<AmgMember> memberList = getAmgMembersLite(modelAmg,true);
    	for(AmgMember mem:memberList){
    		// The new member is matched by the primary volume's WWN bytes.
    		if(Arrays.equals(mem.getLocalVolumeWwn(), primaryV.getWorldWideName())){
    			primaryMember = mem;
    			break;
    		}
    	}
    	boolean found = false;
    	CopyServicesService2 secondaryCopyService = null;
    	StorageDevice remoteArray = getDeviceForWwn(modelAmg.getRemoteArrayWwn());
    	if (remoteArray != null) {
    		CopyServicesService2 currService = remoteArray.getService(CopyServicesService2.class);
    		if (currService != null) {
    			try {
					// verify if this copy service's remote raid is the remoteArray
					RemoteArrayData currRad = currService.getRemoteArrayData();
					if (currRad.getRemoteNodeWwn().equals(rad.getRemoteNodeWwn())) {
						List<AmgIncompleteMember> members = currService.getAmgIncompleteMembersLite(modelAmg, true);
						for(AmgIncompleteMember secondaryMember : members){
					    	if(Arrays.equals(secondaryMember.getPrimaryVolumeWwn(),primaryMember.getLocalVolumeWwn()))
					    	{
					    		secondaryCopyService = currService;
					    		member = secondaryMember;
					    		found = true;
					    		break;
					    	}
					     }
					}
				} catch (Exception e) {
					e.printStackTrace();
					debugLog.log(Level.INFO,"Exception getting Remote Array Data in doAddAsyncMirrorGroupMember()",e);
				}    			
    		}
    	}
    	
    	// If no incomplete member matched, the secondary side is not added here and needs a
    	// separate addAsyncMirrorGroupSecondaryMember call.
    	if (found) {
    	     CopyServicesService2 copyservice = secondaryCopyService;
    	  	 copyservice.addAsyncMirrorGroupSecondaryMember(member,secondaryModelVg,secondaryModelVol,isRepositoryMediaScan,isRepositoryParityValidation);	
    	}
    		    	
    }

    public void addAsyncMirrorGroupPrimaryMember(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg, final StoragePool vg,final com.dalritra.devicemgt.model.Volume v,
    		final RemoteArrayData rad, final long capacity, final boolean isCapacitySpecified) throws SanModelException
    {
    	FTSymbolCall<Void> call = new FTSymbolCall<Void>(this.clientFactory) {
            @Override
            public Void doWork() throws Exception {
            	doAddAsyncMirrorGroupPrimaryMember(ftclient, amg, vg, v, rad, capacity, isCapacitySpecified);
            	
                return null;
            }
        };
        call.doWriteCall();
    }
    

    /**
     * Primary-only version of doAddAsyncMirrorGroupMember, with the same 20 percent repository
     * rule and 150-second timeout.
     */
    private void doAddAsyncMirrorGroupPrimaryMember(SYMbolAPIClientV1 client, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg, StoragePool modelVg, com.dalritra.devicemgt.model.Volume modelVol, RemoteArrayData rad, long capacity, boolean isCapacitySpecified) throws Exception
    {
    	int timeOutInSeconds = 150;
        client.setTimeout(timeOutInSeconds);
    	ObjectBundle graph = client.getObjectGraph();
    	Volume v = null;
    	AsyncMirrorGroup amg = findAmg(graph, modelAmg);
    	
    	VolumeGroup vg = findVolumeGroup(graph, modelVg);
    	v = findVolume(graph, modelVol.getWwn());
        
        AsyncMirrorGroupAddPrimaryMemberDescriptor descriptor = new AsyncMirrorGroupAddPrimaryMemberDescriptor();
        ConcatVolumeCreationDescriptor repostioryCreationDescriptor = new ConcatVolumeCreationDescriptor();
        //Prepare the concatcandidatetype
        ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
        cvCandidateType.setValue(1);
        
        //Prepare the memberlabel
        
        // Get a default repository name
		String repositoryName = CommonFunctions.getNewRepositoryName(graph);
        
        UserAssignedLabel volLabel = new UserAssignedLabel();
        volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));

        // get the member capacity
        long repositoryCapacity = getDesiredReposCapacity(v, 20);
        
        //get the volume candidate
        VolumeGroupRef vgRef = vg.getVolumeGroupRef();

        VolumeCandidate volCandidate = findVolCandidateBasedOnFreeExtrent(client, vgRef, repositoryCapacity);

        //Prepare the newVolumeCandidate
        ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
        cvNewVolumeCandidate.setMemberVolumeLabel(volLabel);
        cvNewVolumeCandidate.setMemberVolumeGroupLabel(vg.getLabel());
        cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
        cvNewVolumeCandidate.setMemberCandidate(volCandidate);
         
        //To descriptor CandidateType
        ConcatVolumeCandidate concatVolumeCandidate = new ConcatVolumeCandidate();
        concatVolumeCandidate.setCandType(cvCandidateType);
        concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
        //to descriptor localVolume
        AbstractVolRef volRef = null;
        if(v != null)
        {
        	volRef = new AbstractVolRef();
        	volRef = v.getVolumeRef();
        }
       
        AsyncMirrorGroupRef groupRef = amg.getGroupRef();
        //rad
        SAIdentifier remoteArrayID = new SAIdentifier();
        remoteArrayID.setWorldWideName(ByteUtils.hexStringToByteArray(rad.getWwn()));
        
		RemoteArrayAuthenticator authenticator = getRemoteArrayAuthenticator(remoteArrayID, rad, amg.getLabel(),modelAmg.getRemoteArrayWwn());

        descriptor.setRemotePassword(authenticator);
        descriptor.setGroupRef(groupRef);
        descriptor.setLocalVolume(volRef);
        repostioryCreationDescriptor.setCandidate(concatVolumeCandidate);
        VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		boolean isRepositoryMediaScan = false;
		boolean isRepositoryParityValidation = false;
		mediaScanParams.setEnable(isRepositoryMediaScan);
		mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);
		repostioryCreationDescriptor.setMediaScanParams(mediaScanParams);
        descriptor.setRepositoryCandidate(repostioryCreationDescriptor);
        descriptor.setRemotePassword(authenticator);

        ReturnCode result = null;
    	
    	try {
    		result = client.addAsyncMirrorGroupPrimaryMember(descriptor);
    	} catch(Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception caught: " + e);
    		throw new IOException();
    	}
    	
    	int retVal = result.getValue();
    	
    	System.out.println("addAsyncMirrorGroupPrimaryMember() retVal = " + retVal);
    	if(retVal != 1){
    		MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddPrimaryToARVM);
    		throwTranslatedException(msgInfo);
    	}
    	
    	
    }

    /**
     * The minimum repository size is 32 MiB plus one byte per 5000 bytes of base capacity, rounded
     * up, and then rounded up to a whole block of the base volume.
     */
    public static long getMinimumRepositoryCapacitySupported(Volume baseVolume)
    {
    	
        int ROLLBACK_REPOSITORY_OVERHEAD = 5000;
        long minimumRepositoryCapacityInBytes = 0x2000000;  // 32 MB

        //-------------------------------------------------------------------------------
        // Make sure that the repository capacity is at least the minimum repository capacity
        // AND that the repository can actually support rollbacks.
        //-------------------------------------------------------------------------------
        long minCapacity  = 33554432+ (long)Math.ceil(baseVolume.getCapacity() / (double) ROLLBACK_REPOSITORY_OVERHEAD);
  
        // For a 10 GiB base with 512-byte blocks: 33554432 + ceil(10737418240 / 5000) = 33554432 +
        // 2147484 = 35701916. Since 35701916 mod 512 = 156, 356 bytes are added to give 35702272.
        return adjustRepositoryCapacity(minCapacity, baseVolume);
    }

    /**
     * Rounds up to the next multiple of the volume's block size. A null volume returns the value
     * unchanged, and an aligned value such as 33575424 with 512-byte blocks stays as it is.
     */
    private static long adjustRepositoryCapacity(long reposCapacity, Volume volume) {
		if (volume == null) {
			return reposCapacity;
		}
		// To ensure ncu equality between the repository capacity
		// and the base volume capacity, round-up the repository
		// to the base volume blocksize
		long excessBytes = (reposCapacity % volume.getBlkSize());
		if (excessBytes == 0) {
			return reposCapacity;
		} else {
			// Add bytes to the capacity to reach a integral number of block
			reposCapacity += volume.getBlkSize() - excessBytes;
			return reposCapacity;
		}
	}

    /**
     * Takes percentage of the base capacity and raises it to the minimum when smaller. For a 100
     * MiB base at 20 percent, 20971520 is below the minimum of 33575424, so the minimum is used.
     * For 10 GiB, 2147483648 exceeds 35702272 and is used without block rounding.
     */
    public static long getDesiredReposCapacity(Volume baseVolume, int percentage)
    {
    	
    	long minCapacity = getMinimumRepositoryCapacitySupported(baseVolume);
    	// get the desired percentage in bytes
    	long calculcateCapacity = (long)(baseVolume.getCapacity() * (percentage / 100.0));
    	if(calculcateCapacity < minCapacity)
    	{
    		calculcateCapacity = minCapacity;
    	}
    	return calculcateCapacity;
    }
	
	
public void addAsyncMirrorGroupSecondaryMember(final AmgIncompleteMember member, final StoragePool vg, final com.dalritra.devicemgt.model.Volume modelVol, final boolean isRepositoryMediaScan, final boolean isRepositoryParityValidation) throws SanModelException
	    {
	        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
	                @Override
	                public Void doWork() throws Exception
	                    {
	                        doAddAsyncMirrorGroupSecondaryMember(ftclient, member, vg, modelVol, isRepositoryMediaScan, isRepositoryParityValidation);
	                        return null;
	                    }
	            };
	        call.doWriteCall();
	    }

    /**
     * Adds the secondary member on this array with a 120-second timeout. The repository is 20
     * percent of the secondary volume, on a free extent of the given pool, and the incomplete
     * member ref is found by primary volume WWN.
     */
    private void doAddAsyncMirrorGroupSecondaryMember(SYMbolAPIClientV1 client, AmgIncompleteMember member, StoragePool modelVg,
        com.dalritra.devicemgt.model.Volume modelVol, boolean isRepositoryMediaScan,
        boolean isRepositoryParityValidation) throws SanModelException, RPCError, IOException
    {
		int timeOutInSeconds = 120;
        client.setTimeout(timeOutInSeconds);
		ObjectBundle graph = client.getObjectGraph(); 
		
		VolumeGroup vg = findVolumeGroup(graph, modelVg);
		Volume v = findVolume(graph, modelVol.getWwn());
		AsyncMirrorGroupIncompleteMember amgIncompleteMember = findAmgIncompleteMember(graph, member);
		AsyncMirrorGroupIncompleteMemberRef amgIncompleteMemberRef = amgIncompleteMember.getMemberRef();
		
		AsyncMirrorGroupAddSecondaryMemberDescriptor descriptor = new AsyncMirrorGroupAddSecondaryMemberDescriptor();
		ConcatVolumeCreationDescriptor repostioryCreationDescriptor = new ConcatVolumeCreationDescriptor();
		ConcatVolumeCandidateType cvCandidateType = new ConcatVolumeCandidateType();
		cvCandidateType.setValue(1);
		
		String repositoryName = CommonFunctions.getNewRepositoryName(graph);
		
		UserAssignedLabel volLabel = new UserAssignedLabel();
		volLabel.setValue(UnicodeTranslator.getBytes(repositoryName));
		long repositoryCapacity = getDesiredReposCapacity(v, 20);
		VolumeGroupRef vgRef = vg.getVolumeGroupRef();
        VolumeCandidate volCandidate = findVolCandidateBasedOnFreeExtrent(client, vgRef, repositoryCapacity);
		ConcatVolumeNewVolumeCandidate cvNewVolumeCandidate = new ConcatVolumeNewVolumeCandidate();
		cvNewVolumeCandidate.setMemberVolumeLabel(volLabel);
		cvNewVolumeCandidate.setMemberVolumeGroupLabel(vg.getLabel());
		cvNewVolumeCandidate.setMemberCapacity(repositoryCapacity);
		cvNewVolumeCandidate.setMemberCandidate(volCandidate);
		
		ConcatVolumeCandidate concatVolumeCandidate = new ConcatVolumeCandidate();
		concatVolumeCandidate.setCandType(cvCandidateType);
		concatVolumeCandidate.setNewVolCandidate(cvNewVolumeCandidate);
		AbstractVolRef volRef = null;
		// the local volume ref stays null when no volume was found
		if(v!=null){
		    volRef = new AbstractVolRef();
		    volRef = v.getVolumeRef();
		}
		
		descriptor.setLocalVolume(volRef);
		repostioryCreationDescriptor.setCandidate(concatVolumeCandidate);
		VolumeMediaScanParams mediaScanParams = new VolumeMediaScanParams();
		mediaScanParams.setEnable(isRepositoryMediaScan);
		mediaScanParams.setParityValidationEnable(isRepositoryParityValidation);
		repostioryCreationDescriptor.setMediaScanParams(mediaScanParams);
		descriptor.setRepositoryCandidate(repostioryCreationDescriptor);
		descriptor.setIncompleteMemberRef(amgIncompleteMemberRef);
		ReturnCode result = null;

		try
        {
            result = client.addAsyncMirrorGroupSecondaryMember(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            throw new IOException();
        }
		int retVal = result.getValue();
		System.out.println("addAsyncMirrorGroupSecondaryMember() retVal = " + retVal);
		if(retVal != 1) {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToAddSecondaryToARVM);
            throwTranslatedException(msgInfo);
		}
	}

    public void removeAsyncMirrorGroupMember(final AmgMember member, final boolean retainRepository,
        final boolean force) throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doRemoveAsyncMirrorGroupMember(ftclient, member, retainRepository, force);
                    return null;
                }
        };
        call.doWriteCall();
    }

    /**
     * Removes a member found by WWN. If the request throws, it is sent once more with force set,
     * and only a second exception is reported, as FailedToRemoveARVMMember.
     */
    private void doRemoveAsyncMirrorGroupMember(SYMbolAPIClientV1 client, AmgMember modelMember,
        boolean retainRepository, boolean force) throws SanModelException, RPCError, IOException
    {
        ObjectBundle graph = client.getObjectGraph();

        AsyncMirrorGroupMember amgMember = findAmgMember(graph, modelMember);
        AsyncMirrorGroupMemberRef memberRef = amgMember.getMemberRef();

        AsyncMirrorGroupRemoveMemberDescriptor descriptor = new AsyncMirrorGroupRemoveMemberDescriptor();
        descriptor.setForce(force);
        descriptor.setGroupRef(amgMember.getMirrorGroup());
        descriptor.setMemberRef(memberRef);
        descriptor.setRetainRepositoryMembers(retainRepository);

        ReturnCode result = null;

        try
        {
            result = client.removeAsyncMirrorGroupMember(descriptor);
        }
        catch (Exception e)
        {
            // final attempt, forced.
            descriptor.setForce(true);
            try
            {
                result = client.removeAsyncMirrorGroupMember(descriptor);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                System.out.println("Exception caught: " + ex);
                MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRemoveARVMMember);
                throwTranslatedException(msgInfo);
            }
        }
        int retVal = result.getValue();
        System.out.println("removeAsyncMirrorGroupMember() retVal = " + retVal);
        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveARVMMember);
            throwTranslatedException(msgInfo);
        }
    }

    public void removeAsyncMirrorGroupIncompleteMember(final AmgIncompleteMember member)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doRemoveAsyncMirrorGroupIncompleteMember(ftclient, member);
                    return null;
                }
        };
        call.doWriteCall();
    }

    /**
     * Deletes an incomplete member found by primary volume WWN. Exceptions and codes other than 1
     * both report FailedToRemoveARVMMember.
     */
    private void doRemoveAsyncMirrorGroupIncompleteMember(SYMbolAPIClientV1 client,
        AmgIncompleteMember modelMemeber) throws SanModelException, RPCError, IOException
    {
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroupIncompleteMember amgIncompleteMember = findAmgIncompleteMember(graph,
            modelMemeber);
        AsyncMirrorGroupIncompleteMemberRef descriptor = amgIncompleteMember.getMemberRef();

        ReturnCode result = null;

        try
        {
            result = client.deleteAsyncMirrorGroupIncompleteMember(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Exception caught: " + e);
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToRemoveARVMMember);
            throwTranslatedException(msgInfo);
        }
        int retVal = result.getValue();
        System.out.println("deleteAsyncMirrorGroupIncompleteMember() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToRemoveARVMMember);
            throwTranslatedException(msgInfo);
        }
    }

    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmVolumeCandidates(
        final boolean isPrimary, final int protectionType) throws SanModelException
    {

        FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>> call = new FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>>(
            clientFactory) {
            @Override
            public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doWork()
                throws Exception
                {
                    return doGetArvmVolumeCandidates(ftclient, isPrimary, protectionType);
                }
        };
        return call.doWriteCall();
    }

    /**
     * Lists, for each volume group, the thick volumes usable as async mirror members. Volumes with
     * legacy snapshots, or that are a volume copy target, are always left out. For the secondary
     * side (isPrimary false), PIT bases, volumes with another protection type and volume copy
     * sources are also left out. Every group gets an entry, which may be empty.
     */
    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doGetArvmVolumeCandidates(
        SYMbolAPIClientV1 client, boolean isPrimary, int protectionType) throws SanModelException,
        RPCError, IOException
    {
        Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();

        ObjectBundle graph = client.getObjectGraph();

        VolumeGroup[] groups = graph.getVolumeGroup();

        Volume[] volumes = graph.getVolume();

        for (VolumeGroup g : groups)
        {
            StoragePool p = CommonFunctions.makeStoragePool(g, graph);

            String poolId = p.getId();
            List<com.dalritra.devicemgt.model.Volume> volList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
            for (Volume v : volumes)
            {
                // if this volume is not on the volume group that we are currently
                // processing, check the next one. Only get Volumes on this Pool
                String volGroupId = ByteUtils.getHexString(v.getVolumeGroupRef().getRefToken());

                // if volume on the VG, then proceeding otherwise continue
                if (!poolId.equals(volGroupId))
                {
                    continue;
                }

                com.dalritra.devicemgt.model.Volume volModel = makeModelVolumeFromSymbolVolume(v, graph);
                // to be PIT allowed it should not have snaps or Target of Volume
                // Copy
                List<Snapshot> snaps = getSnapshots(graph, v.getVolumeRef());
                if (snaps.isEmpty())
                {
                    boolean keepVolume = true;
                    if (!isPrimary)
                    {
                        if (volModel.isPitBase())
                        {
                            keepVolume = false;
                        }
                        if (v.getProtectionType().getValue() != protectionType)
                        {
                            keepVolume = false;
                        }
                    }
                    if (keepVolume) // PIT check passed
                    {
                        VolumeRef volRef = v.getVolumeRef();
                        VolumeCopy[] symPairs = graph.getHighLevelVolBundle().getVolumeCopy();
                        for (VolumeCopy vc : symPairs)
                        {
                            // should not have a copy pair using Primary
                            AbstractVolRef vcsRef;

                            if (!isPrimary
                                && Arrays.equals((vcsRef = vc.getSourceVolume()).getRefToken(),
                                    volRef.getRefToken()))
                            {
                                keepVolume = false;
                            }
                            // should not have a copy pair as target for this volume
                            // in any case
                            else
                            {

                                LegacyVolRef vctRef = vc.getTargetVolume();
                                if (Arrays.equals(vctRef.getRefToken(), volRef.getRefToken()))
                                {
                                    keepVolume = false;
                                }
                            }

                        }
                    }
                    if (keepVolume)
                    // PIT and VolumeCopy check passed
                    {
                        volList.add(volModel);
                    }

                }
            }

            result.put(p, volList);

        }

        return result;

    }

    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> getArvmSecondaryInfo(
        final Collection<StorageDevice> devices, final long primaryVolumeCapacity,
        final String arrayWwn, final RemoteArrayData rad, final int protectionType)
        throws SanModelException
    {

        FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>> call = new FTSymbolCall<Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>>>(
            clientFactory) {
            @Override
            public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doWork()
                throws Exception
                {
                    return doGetArvmSecondaryInfo(ftclient, devices, primaryVolumeCapacity,
                        arrayWwn, rad, protectionType);
                }
        };
        return call.doWriteCall();
    }

    /**
     * When the secondary array arrayWwn has a remote node WWN equal to rad's, asks it for its
     * secondary candidates and keeps standard volumes of at least localSize bytes. Any other array
     * gives an empty map.
     */
    public Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> doGetArvmSecondaryInfo(
        SYMbolAPIClientV1 client, Collection<StorageDevice> devices, long localSize,
        String arrayWwn, RemoteArrayData rad, int protectionType) throws SanModelException,
        RPCError, IOException
    {
        Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> result = new HashMap<StoragePool, List<com.dalritra.devicemgt.model.Volume>>();

        StorageDevice dev = getDeviceForWwn(arrayWwn);
        if (dev == null)
        {
            return result;
        }

        CopyServicesService otherCopyService = (CopyServicesService) dev
            .getService(CopyServicesService.class);
        if (otherCopyService == null)
        {

            return result;
        }

        RemoteArrayData remoteRad = otherCopyService.getRemoteArrayData();
        String remNodeWWN = remoteRad.getRemoteNodeWwn();

        String remoteTargetWWN = rad.getRemoteNodeWwn();

        if (remoteTargetWWN.equals(remNodeWWN))
        {
            CopyServicesService2 service = (CopyServicesService2) dev
                .getService(CopyServicesService2.class);
            Map<StoragePool, List<com.dalritra.devicemgt.model.Volume>> VgVolMap = service
                .getArvmVolumeCandidates(false, protectionType);
            for (Map.Entry<StoragePool, List<com.dalritra.devicemgt.model.Volume>> entry : VgVolMap.entrySet())
            {
                StoragePool pool = entry.getKey();
                List<com.dalritra.devicemgt.model.Volume> volumeList = entry.getValue();
                List<com.dalritra.devicemgt.model.Volume> volList = new ArrayList<com.dalritra.devicemgt.model.Volume>();
                for (com.dalritra.devicemgt.model.Volume v : volumeList)
                {
                    if ((v.getVolumeType() == VolumeType.standardVolume)
                        && (v.getTotalSizeInBytes() >= localSize))
                    {
                        volList.add(v);
                    }
                }
                result.put(pool, volList);
            }
        }
        return result;
    }

    public void suspendAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doSuspendAsyncMirrorGroup(ftclient, amg);
                    return null;
                }
        };
        call.doWriteCall();
    }

    /**
     * Suspends the group found by WWN; failure codes are translated with FailedToActiveateARVM.
     */
    private void doSuspendAsyncMirrorGroup(SYMbolAPIClientV1 client,
        com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception
    {
        AsyncMirrorGroupActionResult result = null;
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroup amg = findAmg(graph, modelAmg);

        AsyncMirrorGroupSuspendDescriptor descriptor = new AsyncMirrorGroupSuspendDescriptor();
        descriptor.setGroupRef(amg.getGroupRef());

        try
        {
            result = client.suspendAsyncMirrorGroup(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int retVal = result.getReturnCode().getValue();

        System.out.println("suspendAsyncMirrorGroup() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
            throwTranslatedException(msgInfo);
        }
    }

    public void resumeAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doResumeAsyncMirrorGroup(ftclient, amg);
                    return null;
                }
        };
        call.doWriteCall();
    }

    /**
     * Resumes the group found by WWN; codes other than 1 are translated with
     * FailedToActiveateARVM.
     */
    private void doResumeAsyncMirrorGroup(SYMbolAPIClientV1 client,
        com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception
    {
        AsyncMirrorGroupActionResult result = null;
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroup amg = findAmg(graph, modelAmg);

        AsyncMirrorGroupResumeDescriptor descriptor = new AsyncMirrorGroupResumeDescriptor();
        descriptor.setGroupRef(amg.getGroupRef());

        try
        {
            result = client.resumeAsyncMirrorGroup(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int retVal = result.getReturnCode().getValue();
        System.out.println("resumeAsyncMirrorGroup() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
            throwTranslatedException(msgInfo);
        }

    }

    public void synchronizeAsyncMirrorGroup(final com.dalritra.devicemgt.model.AsyncMirrorGroup amg)
        throws SanModelException
    {
        FTSymbolCall<Void> call = new FTSymbolCall<Void>(clientFactory) {
            @Override
            public Void doWork() throws Exception
                {
                    doSynchronizeAsyncMirrorGroup(ftclient, amg);
                    return null;
                }
        };
        call.doWriteCall();
    }

    /**
     * Starts a manual sync of the group found by WWN; codes other than 1 are translated with
     * FailedToActiveateARVM.
     */
    private void doSynchronizeAsyncMirrorGroup(SYMbolAPIClientV1 client,
        com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg) throws Exception
    {
        AsyncMirrorGroupActionResult result = null;
        ObjectBundle graph = client.getObjectGraph();
        AsyncMirrorGroup amg = findAmg(graph, modelAmg);

        AsyncMirrorGroupSynchronizeDescriptor descriptor = new AsyncMirrorGroupSynchronizeDescriptor();
        descriptor.setGroupRef(amg.getGroupRef());

        try
        {
            result = client.synchronizeAsyncMirrorGroup(descriptor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int retVal = result.getReturnCode().getValue();
        System.out.println("synchronizeAsyncMirrorGroup() retVal = " + retVal);

        if (retVal != 1)
        {
            MsgInfo msgInfo = new MsgInfo(retVal, EnumeratedMsgTag.FailedToActiveateARVM);
            throwTranslatedException(msgInfo);
        }
    }

	
	
	//helper function to get the array interface types.
	private String getLocalInterfaceTypes(SYMbolAPIClientV1 client) throws RPCError,IOException
	{
		// Reports fibre and iSCSI host interfaces as both, fibre or iScsi. An array with neither,
		// for example one with only SAS, is also reported as iScsi.
		String result = "";
		IOInterfaceTypeDataList iotsList = client.getControllerHostInterfaces();
		IOInterfaceTypeData[] iots = iotsList.getInterfaces();

		boolean fibre = false;
		boolean iScsi = false;

		for (IOInterfaceTypeData iot : iots)
		{
			if (iot.getInterfaceType().getValue() == 2) //fibre
				fibre = true;
			if (iot.getInterfaceType().getValue() == 5) //iscsi
				iScsi = true;

			//TODO verify if sas and ib have to be added
		}

		if (fibre && iScsi)
			result = "both";
		else if (fibre)
			result = "fibre";
		else
			result = "iScsi";


		return result;
	}


	/**
	 * True for both or fibre, ignoring case.
	 */
	private boolean isInterfaceTypeFibre(String description)
	{
		if (description.equalsIgnoreCase("both"))
			return true;
		if (description.equalsIgnoreCase("fibre"))
			return true;
		return false;
	}

	/**
	 * True for both or iScsi, ignoring case.
	 */
	private boolean isInterfaceTypeIScsi(String description)
	{
		if (description.equalsIgnoreCase("both"))
			return true;
		if (description.equalsIgnoreCase("iScsi"))
			return true;
		
		return false;
	}


	/**
	 * Returns the first group whose ref equals amgRef by equals(), otherwise null.
	 */
	public static AsyncMirrorGroup getAmgFromRef(ObjectBundle graph, AsyncMirrorGroupRef amgRef)
	{
		AsyncMirrorGroup result = null;
		
		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		for (AsyncMirrorGroup amg: amgs)
		{
			if (amg.getGroupRef().equals(amgRef))
			{
				result = amg;
				break;
			}
		}
		return result;
	}


	/**
	 * Finds a group whose formatted WWN equals the model pool's WWN, with case significant.
	 * Returns null when none matches.
	 */
	public VolumeGroup findVolumeGroup(ObjectBundle graph, StoragePool modelVg)
	{
		VolumeGroup result = null;
		VolumeGroup[] vgs = graph.getVolumeGroup();
		for (VolumeGroup g: vgs)
		{
			String volWwn = ByteUtils.getWwnString(g.getWorldWideName()); 

			if (modelVg.getWwn().equals(volWwn))
			{
				result = g;
				break;
			}
		}

		return result;
	}

	/* find a Symbol amg based on a model amg */
	public static AsyncMirrorGroup findAmg(ObjectBundle graph, com.dalritra.devicemgt.model.AsyncMirrorGroup modelAmg)
	{
		// Matches by formatted WWN string and returns null when the group is not in the graph.
		AsyncMirrorGroup result = null;
		AsyncMirrorGroup[] amgs = graph.getHighLevelVolBundle().getAsyncMirrorGroup();
		for (AsyncMirrorGroup amg: amgs)
		{
			String amgWwn = ByteUtils.getWwnString(amg.getWorldWideName());

			String model = ByteUtils.getWwnString(modelAmg.getWwn());
			if (model.equals(amgWwn))
			{
				result = amg;
				break;
			}
		}
		return result;  
	}

	/* find a Symbol amg member based on a model amg member */
	public static AsyncMirrorGroupMember findAmgMember(ObjectBundle graph, AmgMember modelAmgMember)
	{
		// Members are matched by their own WWN.
		AsyncMirrorGroupMember result = null;
		AsyncMirrorGroupMember[] amgMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupMember();
		for (AsyncMirrorGroupMember amgMember: amgMembers)
		{
			String amgMemberWwn = ByteUtils.getWwnString(amgMember.getWorldWideName());

			String model = ByteUtils.getWwnString(modelAmgMember.getWwn());
			if (model.equals(amgMemberWwn))
			{
				result = amgMember;
				break;
			}
		}
		return result;  
	}

	/* find a Symbol amg incomplete member based on a model incomplete member, by primary volume wwn */
	public static AsyncMirrorGroupIncompleteMember findAmgIncompleteMember(ObjectBundle graph, AmgIncompleteMember modelAmgMember)
	{
		// Incomplete members are matched by their primary volume WWN.
		AsyncMirrorGroupIncompleteMember result = null;
		AsyncMirrorGroupIncompleteMember[] amgIncompleteMembers = graph.getHighLevelVolBundle().getAsyncMirrorGroupIncompleteMember();
		for (AsyncMirrorGroupIncompleteMember amgMember: amgIncompleteMembers)
		{
			String amgMemberWwn = ByteUtils.getWwnString(amgMember.getPrimaryVolWWN());

			String model = ByteUtils.getWwnString(modelAmgMember.getPrimaryVolumeWwn());
			if (model.equals(amgMemberWwn))
			{
				result = amgMember;
				break;
			}
		}
		return result;  
	}


	/**
	 * 0 unknown, 1 initialsync, 2 optimal, 3 degraded, 4 failed; other values stay unknown.
	 */
	public static ArvmAmgState convertArvmAmgState(AsyncMirrorGroupState in)
	{
		ArvmAmgState result = ArvmAmgState.unknown;

		int state = in.getValue();
		switch (state)
		{
		case 0:
			result = ArvmAmgState.unknown;
			break;
		case 1:
			result = ArvmAmgState.initialsync;
			break;
		case 2:
			result = ArvmAmgState.optimal;
			break;
		case 3:
			result = ArvmAmgState.degraded;
			break;
		case 4:
			result = ArvmAmgState.failed;
			break;
		}

		return result;
	}


	/**
	 * Converts an async group and sets the remote name to the given string. fibreConnection comes
	 * from the interface type of the remote target on the mirror channel: type 5 gives false and
	 * any other type gives true. When no remote target matches, this method does not set the flag.
	 */
	public static com.dalritra.devicemgt.model.AsyncMirrorGroup makeModelAmgFromSymbolAmg(AsyncMirrorGroup symAmg, ObjectBundle graph, String remoteName) throws SanModelException
	{
		com.dalritra.devicemgt.model.AsyncMirrorGroup x = new com.dalritra.devicemgt.model.AsyncMirrorGroup();


		String id = ByteUtils.getHexString(symAmg.getGroupRef().getRefToken());
		x.setId(id);
		x.setWwn(symAmg.getWorldWideName());
		x.setName(getName(symAmg.getLabel()));
		x.setSyncActivity(symAmg.getSyncActivity().getValue());
		x.setGroupState(convertArvmAmgState(symAmg.getGroupState()));
		x.setLocalRole(symAmg.getLocalRole().getValue());
		x.setRemoteRole(symAmg.getRemoteRole().getValue());
		x.setRoleChangeProgress(symAmg.getRoleChangeProgress().getValue());
		x.setSyncIntervalMinutes(symAmg.getSyncIntervalMinutes());
		x.setSyncCompletionTimeAlertThresholdMinutes(symAmg.getSyncCompletionTimeAlertThresholdMinutes());
		x.setRecoveryPointAgeAlertThresholdMinutes(symAmg.getRecoveryPointAgeAlertThresholdMinutes());
		x.setRepositoryUtilizationWarnThreshold(symAmg.getRepositoryUtilizationWarnThreshold());
		x.setOrphanGroup(symAmg.getOrphanGroup());


		String remoteArrayName = remoteName;
		x.setRemoteArrayName(remoteArrayName);

		x.setAmgRef(symAmg.getGroupRef().getRefToken());

		{
			ScsiNodeRef amgRemoteTarget = symAmg.getMirrorChannelRemoteTarget();
			zaltevo.versioned.symbol.RemoteTarget[] rts = graph.getStoragePoolBundle().getRemoteTarget();

			//find the matching remote target
			for (zaltevo.versioned.symbol.RemoteTarget rt : rts)
			{
				if (Arrays.equals(amgRemoteTarget.getRefToken(), rt.getRemoteRef().getRefToken()))
				{
					if (rt.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue() == 5) //iscsi
						x.setFibreConnection(false);
					else
						x.setFibreConnection(true);

					break;
				}
			}
		}


		return x;
	}


	/**
	 * 0 unknown, 1 initialsync, 2 optimal, 3 failed, 4 incomplete, 5 orphan, 6 stopped; other
	 * values stay unknown.
	 */
	public static ArvmMemberState convertArvmMemberState(AsyncMirrorGroupMemberState in)
	{
		ArvmMemberState result = ArvmMemberState.unknown;

		int state = in.getValue();
		switch (state)
		{
		case 0:
			result = ArvmMemberState.unknown;
			break;
		case 1:
			result = ArvmMemberState.initialsync;
			break;
		case 2:
			result = ArvmMemberState.optimal;
			break;
		case 3:
			result = ArvmMemberState.failed;
			break;
		case 4:
			result = ArvmMemberState.incomplete;
			break;
		case 5:
			result = ArvmMemberState.orphan;
			break;
		case 6:
			result = ArvmMemberState.stopped;
			break;

		}


		return result;
	}


	/**
	 * Converts an async member. Local role 1 makes it primary, and a null group also counts as
	 * primary. Local volume name and WWN and repository ref and capacity are filled from the
	 * graph, defaulting to Unknown, null and 0 when absent.
	 */
	public static AmgMember makeModelAmgMemberFromSymbolAmgMember(AsyncMirrorGroup symAmg, AsyncMirrorGroupMember symAmgMember, ObjectBundle graph) throws SanModelException
	{
		AmgMember x = new AmgMember();

		String id = ByteUtils.getHexString(symAmgMember.getMemberRef().getRefToken());
		x.setId(id);
		x.setWwn(symAmgMember.getWorldWideName());
		x.setMemberState(convertArvmMemberState(symAmgMember.getMemberState()));
		x.setLastRecoveryPointTime(symAmgMember.getLastRecoveryPointTime());
		x.setOverUtilWarnThreshold(symAmgMember.getOverUtilizationWarnThreshold());
		x.setLocalCapacity(symAmgMember.getMirroredLocalCapacity());
		x.setVolumeHandle(symAmgMember.getVolumeHandle());
		x.setRepositoryFull(symAmgMember.getRepositoryFull());
		x.setAmgMemberRef(symAmgMember.getMemberRef().getRefToken());


		//This can be null we assume if symAmg is null this is the primary
		if (symAmg != null)
		{
			if (symAmg.getLocalRole().getValue() == 1) //primary
				x.setIsPrimary(true);
			else
				x.setIsPrimary(false);
		}
		else
			x.setIsPrimary(true);


		//local volume info
		{
			Volume v = findVolume(graph, symAmgMember.getLocalVolume());

			if (v != null)
			{
				byte[] localVolumeWwn = v.getWorldWideName();
				x.setLocalVolumeWwn(localVolumeWwn);
				String label = UnicodeTranslator.getString(v.getLabel().getValue());
				x.setLocalVolumeName(label);
			}
			else
			{
				x.setLocalVolumeWwn(null);
				x.setLocalVolumeName("Unknown");
			}

		}


		//repo volume info
		{
			ConcatVolume repo = findRepositoryVolume(graph, symAmgMember.getRepositoryVolume());

			if (repo != null)
			{
				byte[] repositoryRef = repo.getConcatVolRef().getRefToken();
				x.setRepositoryRef(repositoryRef);

				//get capacity
				Long capacity = repo.getAggregateCapacity();
				x.setRepositoryCapacity(capacity);
				
			}
			else
			{
				x.setRepositoryRef(null);
				x.setRepositoryCapacity(new Long(0));
			}


		}


		//remote volume info
		{

			//we don't have remote volume info for now, so this value set to null
			x.setRemoteVolumeWwn(null);
			x.setRemoteVolumeName("Unknown");

		}


		return x;
	}

	/**
	 * Copies an incomplete member's primary volume data, label, group ref and member ref.
	 */
	public static  AmgIncompleteMember makeModelAmgMemberFromSymbolAmgIncompleteMember(AsyncMirrorGroupIncompleteMember symAmgMember, ObjectBundle graph) throws SanModelException
	{
		AmgIncompleteMember x = new AmgIncompleteMember();

		String id = ByteUtils.getHexString(symAmgMember.getMemberRef().getRefToken());
		x.setId(id);
		x.setPrimaryVolumeWwn(symAmgMember.getPrimaryVolWWN());
		x.setPrimaryVolCapacity(symAmgMember.getPrimaryVolCapacity());
		x.setRaidLevel(symAmgMember.getPrimaryVolRAIDLevel().getValue());
		x.setProtectionType(symAmgMember.getPrimaryVolProtectionType().getValue());
		x.setSecurityType(symAmgMember.getPrimaryVolSecurityType().getValue());
		x.setOrphanIncompleteMember(symAmgMember.getOrphanIncompleteMember());
		x.setPrimaryVolumeLabel(getName(symAmgMember.getPrimaryVolUserLabel()));
		x.setAmgRef(symAmgMember.getGroupRef().getRefToken());
		x.setAmgMemberRef(symAmgMember.getMemberRef().getRefToken());


		return x;
	}


	public  AsyncMirrorGroupSyncProgress[] getAsyncMirrorGroupSyncProgress(final List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException
	{
		FTSymbolCall<AsyncMirrorGroupSyncProgress[]> call = new FTSymbolCall<AsyncMirrorGroupSyncProgress[]>(clientFactory){
			@Override
			public AsyncMirrorGroupSyncProgress[] doWork() throws Exception 
			{
				return dogetAsyncMirrorGroupSyncProgress(ftclient, pairs);
			}
		};
		return call.doWriteCall();
	}


	/**
	 * Builds group refs from the model ids' hex and asks for the sync progress of all of them in
	 * one request. A code other than 1 gives an empty array instead of an exception.
	 */
	private AsyncMirrorGroupSyncProgress[] dogetAsyncMirrorGroupSyncProgress(SYMbolAPIClientV1 client, List<com.dalritra.devicemgt.model.AsyncMirrorGroup> pairs) throws SanModelException, RPCError, IOException
	{

		ArrayList<AsyncMirrorGroupRef> x = new ArrayList<AsyncMirrorGroupRef>();
		AsyncMirrorGroupRefList amf = new AsyncMirrorGroupRefList();


		for (com.dalritra.devicemgt.model.AsyncMirrorGroup pair : pairs )
		{
			pair.getId();
			String id = pair.getId();

			AsyncMirrorGroupRef amgRef = new AsyncMirrorGroupRef();
			amgRef.setRefToken(ByteUtils.hexStringToByteArray(id));
			x.add(amgRef);
		}

		//Copy the group refs into the array that the symbol API needs
		AsyncMirrorGroupRef[] amgRefLists = x.toArray(new AsyncMirrorGroupRef[x.size()]);
		amf.setGroupRef(amgRefLists);


		AsyncMirrorGroupSyncProgressListReturned ret = client.getAsyncMirrorGroupSyncProgress(amf);
		AsyncMirrorGroupSyncProgress[] amgProg = new AsyncMirrorGroupSyncProgress[0];

		if (ret.getReturnCode().getValue() != 1)
			return amgProg;

		return ret.getProgress().getSyncProgress();
	}

	/**
	 * Converts group progress and each member's progress, in the order the array returned them.
	 */
	public static com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress makeModelAMGSyncProgressFromSymbolAMGSync(AsyncMirrorGroupSyncProgress prog)
	{
		com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress amgProg = new com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress();
		amgProg.setGroupPercentComplete(prog.getGroupPercentComplete());
		amgProg.setGroupTimeToCompletion(prog.getGroupTimeToCompletion());
		amgProg.setId(prog.getGroupRef().getRefToken());

		AsyncMirrorGroupMemberSyncProgress[] amgMemSyncProg = prog.getMemberProgress();
		List<com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList = new ArrayList<com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress>();

		//Iterate through all the members in the AsyncMirrorGroup
		for (AsyncMirrorGroupMemberSyncProgress memProg: amgMemSyncProg )
		{
			//add progresses to the list.
			modelAmgMemProgList.add(makeModelAMGSyncProgressFromSymbolAMGMemberSync(memProg));
		}
		amgProg.setModelAmgMemProgList(modelAmgMemProgList);

		return amgProg;
	}


	public static com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress makeModelAMGSyncProgressFromSymbolAMGMemberSync(AsyncMirrorGroupMemberSyncProgress prog)
	{
		com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress amgMemProg = new com.dalritra.devicemgt.model.AsyncMirrorGroupMemberSyncProgress();

		amgMemProg.setPercentComplete(prog.getPercentComplete());
		amgMemProg.setTimeToCompletion(prog.getTimeToCompletion());
		amgMemProg.setId(prog.getMirrorRef().getRefToken());

		return amgMemProg;
	}


	/**
	 * Reads the brand key from the resource bundle: mercury and catera, ignoring case, pick those
	 * brands, and any other value, or null, stays Generic.
	 */
	private static  Brand setupBrand()
	{
		Brand brand = Brand.Generic;

		String brandStr = DeviceMgmtResourceBundle.getBundle().getString("brand");
		
		if (brandStr != null)
		{
			if (brandStr.equalsIgnoreCase("mercury"))
				brand = Brand.Mercury;
			else if (brandStr.equalsIgnoreCase("catera"))
				brand = Brand.Catera;
		}

		return brand;
	}


}
