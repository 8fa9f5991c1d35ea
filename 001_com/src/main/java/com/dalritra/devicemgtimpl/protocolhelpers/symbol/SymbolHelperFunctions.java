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

/*
 * Helpers that talk to the SYMbol storage API: building volume, snapshot and mirror
 * requests, running them, and converting the results into the device management model.
 */
public class SymbolHelperFunctions {


	private static final int PRIORITY_EVENT_DEBUG = 7;
	public static final IOInterfaceType PortTypeFibre = new IOInterfaceType(2);
	public static final IOInterfaceType PortTypeSas = new IOInterfaceType(4);
	public static final IOInterfaceType PortTypeIScsi = new IOInterfaceType(5);
	public static final IOInterfaceType PortTypeIB = new IOInterfaceType(6);

	public static final String PortTypeFibreStr = "fibre";
	public static final String PortTypeIScsiStr = "iScsi";
	public static final String PortTypeBothStr = "both";

	private SymClientFactory clientFactory;
	Logger debugLog;
	static Charset utf8 = Charset.forName("UTF-8");
	static Charset utf16be = Charset.forName("UTF-16BE");
	private String password;
	private static final byte[] defaultGroupRefId = new byte[20];

	public enum Brand {
		Generic,
		Mercury,
		Catera
	}

	public static Brand brand = null;

	public SymbolHelperFunctions(SymClientFactory client, Logger log) {
		this.debugLog = log;
		this.clientFactory = client;
		if (brand == null) {
			brand = setupBrand();
		}
	}

	public SymClientFactory getSymClient() {
		return clientFactory;
	}

	public VolumeCreationDescriptor makeSimpleVolumeDiscriptorsForPoolCreation(final List<DiskDrive> drives, final RaidLevel l, String vgLabel) throws SanModelException {

		VolumeCreationDescriptor vcd = new VolumeCreationDescriptor();

		try {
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


	public Volume createVolume(final String symbolPassword, final VolumeCreationDescriptor vcd, final String name)
			throws SanModelException {
		FTSymbolCall<Volume> call = new FTSymbolCall<Volume>(clientFactory) {
			@Override
			public Volume doWork() throws Exception {
				return reallyCreateVolume(ftclient, SymbolHelperFunctions.this.password, vcd, name);
			}
		};
		return call.doWriteCall();
	}

	public Volume reallyCreateVolume(SYMbolAPIClientV1 client, String symbolPassword, VolumeCreationDescriptor vcd, String name)
			throws Exception {
		Volume ret = null;

		int retVal = client.createVolume(vcd).getValue();
		if (retVal != 1) {
			throwTranslatedException(new MsgInfo(retVal, EnumeratedMsgTag.UnableToCreateVolume, new Object[] { name }));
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
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.VolumeCreatedButUnavailable, new Object[] { name });

			throw SanModelExceptionFactory.create(ObjectNotAvailableException.class, msgInfo);
		}

		return ret;
	}

	public void doCreateMetaVolume(SYMbolAPIClientV1 client, String symbolPassword, MetadataVolCreationDescriptor vcd)
            throws Exception {

		ReturnCode res = client.createMetadataVolume(vcd);
		if (res.getValue() != 1) {
			throwTranslatedException(new MsgInfo(res.getValue(), EnumeratedMsgTag.CannotCreateMetaData));
		}
	}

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


	private static void addLunMappings(ObjectBundle graph, AbstractVolRef tmpRef, MappableObject tmpMappable) {
		LUNMapping[] symLuns = graph.getStoragePoolBundle().getLunMapping();
		for (LUNMapping m : symLuns) {
			if (Arrays.equals(m.getVolumeRef().getRefToken(), tmpRef.getRefToken())) {
				LunMapping lm = mkLunMappingOb(graph, m);
				tmpMappable.addMapping(lm);
			}
		}
	}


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
		Date snapTime = new Date((symTime));

		x.setCreateTime(snapTime);
		AbstractVolRef tmpRef = snapshotRef;
		MappableObject tmpMappable = x;
		addLunMappings(graph, tmpRef, tmpMappable);

		return x;
	}

	public static RemoteMirrorPair makeMirrorPairFromSymMirror(MirrorProxyVolume mirrorProxy, com.dalritra.devicemgt.model.Volume remoteVolume,
                                                               ObjectBundle graph) throws SanModelException {
		RemoteMirrorPair rvmPair = new RemoteMirrorPair();

		rvmPair.setId(ByteUtils.getHexString(mirrorProxy.getMirrorProxyRef().getRefToken()));
		rvmPair.setPriority(mirrorProxy.getLocalPriority().getValue());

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

		Volume baseVol = null;
		if (volumeWWn != null) {
			baseVol = findVolume(bundle, volumeWWn);
		}

		AbstractVolRef ref = baseVol == null ? null : baseVol.getVolumeRef();
		List<Snapshot> ret = getSnapshots(bundle, ref);

		return ret;

	}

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

	private void doSnapCreate(SYMbolAPIClientV1 client, VolumeGroupRef groupToUse, long size, AbstractVolRef volToUse, String repLabel, String snapLabel) throws Exception {

		VolumeCandidate candToUse = findVolCandidateBasedOnFreeExtrent(client, groupToUse, size);

		if (candToUse == null) {
			MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.InsufficientFreeSpaceForSnap, new Object[] { snapLabel });

			throw SanModelExceptionFactory.create(msgInfo);
		}

		SnapshotCreationDescriptor desc = new SnapshotCreationDescriptor();
		desc.setBaseVolume(volToUse);

		boolean mapping = isFeatureEnabled(3, client.getObjectGraph());
		desc.setNoMapping(mapping);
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

	public void changeMirrorRole(MirrorProxyRef ref, int role) throws SanModelException {
		changeMirrorRole(ref, role, false);

	}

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


}
