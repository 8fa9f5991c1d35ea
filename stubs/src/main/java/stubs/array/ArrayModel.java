// Stands in for a storage array (a device this machine lacks): the one array the stand-in holds in memory.
package stubs.array;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.AsyncMirrorGroup;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddPrimaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupAddSecondaryMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupCreationDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupIncompleteMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMember;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberState;
import zaltevo.versioned.symbol.AsyncMirrorGroupMemberSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupMirrorConnectionDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRef;
import zaltevo.versioned.symbol.AsyncMirrorGroupRemoveMemberDescriptor;
import zaltevo.versioned.symbol.AsyncMirrorGroupRole;
import zaltevo.versioned.symbol.AsyncMirrorGroupState;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgress;
import zaltevo.versioned.symbol.AsyncMirrorGroupSyncProgressListReturned;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilization;
import zaltevo.versioned.symbol.AsyncMirrorRepositoryUtilizationListReturned;
import zaltevo.versioned.symbol.AsyncMirrorSyncActivity;
import zaltevo.versioned.symbol.Battery;
import zaltevo.versioned.symbol.BatteryStatus;
import zaltevo.versioned.symbol.BatteryType;
import zaltevo.versioned.symbol.CandidateSelectionType;
import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.Cluster;
import zaltevo.versioned.symbol.ClusterRef;
import zaltevo.versioned.symbol.ComponentLocation;
import zaltevo.versioned.symbol.ConcatVolume;
import zaltevo.versioned.symbol.ConcatVolumeMember;
import zaltevo.versioned.symbol.ConcatVolumeNewVolumeCandidate;
import zaltevo.versioned.symbol.Controller;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerStatus;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.CounterGroup;
import zaltevo.versioned.symbol.CounterGroupType;
import zaltevo.versioned.symbol.CumulativeStatisticsBundleReturned;
import zaltevo.versioned.symbol.CumulativeStatisticsDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.DiskPoolCreationDescriptor;
import zaltevo.versioned.symbol.DiskPoolData;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveCounterGroup;
import zaltevo.versioned.symbol.DriveMediaType;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveStatus;
import zaltevo.versioned.symbol.EthernetInterface;
import zaltevo.versioned.symbol.EventCategory;
import zaltevo.versioned.symbol.EventComponentType;
import zaltevo.versioned.symbol.EventPriority;
import zaltevo.versioned.symbol.Fan;
import zaltevo.versioned.symbol.FanStatus;
import zaltevo.versioned.symbol.FeatureId;
import zaltevo.versioned.symbol.FeatureState;
import zaltevo.versioned.symbol.FibreInterface;
import zaltevo.versioned.symbol.FreeExtent;
import zaltevo.versioned.symbol.HighLevelVolBundle;
import zaltevo.versioned.symbol.Host;
import zaltevo.versioned.symbol.HostBoard;
import zaltevo.versioned.symbol.HostBoardStatus;
import zaltevo.versioned.symbol.HostBoardType;
import zaltevo.versioned.symbol.HostCreationDescriptor;
import zaltevo.versioned.symbol.HostPort;
import zaltevo.versioned.symbol.HostPortMutableProperties;
import zaltevo.versioned.symbol.HostRef;
import zaltevo.versioned.symbol.IOInterfaceType;
import zaltevo.versioned.symbol.IOInterfaceTypeData;
import zaltevo.versioned.symbol.IOInterfaceTypeDataList;
import zaltevo.versioned.symbol.IbInterface;
import zaltevo.versioned.symbol.IbInterfaceStatistics;
import zaltevo.versioned.symbol.IbLinkState;
import zaltevo.versioned.symbol.IbLinkWidth;
import zaltevo.versioned.symbol.IbStatisticalData;
import zaltevo.versioned.symbol.IbStatisticsReturned;
import zaltevo.versioned.symbol.Initiator;
import zaltevo.versioned.symbol.InitiatorChangeableProperties;
import zaltevo.versioned.symbol.InterfaceSpeed;
import zaltevo.versioned.symbol.IscsiInterface;
import zaltevo.versioned.symbol.LUNMapping;
import zaltevo.versioned.symbol.LUNMappingCreationDescriptor;
import zaltevo.versioned.symbol.LUNMappingRef;
import zaltevo.versioned.symbol.LinkStatus;
import zaltevo.versioned.symbol.Location;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.MelExtent;
import zaltevo.versioned.symbol.MetadataVolCreationDescriptor;
import zaltevo.versioned.symbol.MetadataVolume;
import zaltevo.versioned.symbol.MirrorAutoResyncDescriptor;
import zaltevo.versioned.symbol.MirrorCandidateDescriptor;
import zaltevo.versioned.symbol.MirrorCreationDescriptor;
import zaltevo.versioned.symbol.MirrorProxyRef;
import zaltevo.versioned.symbol.MirrorProxyRole;
import zaltevo.versioned.symbol.MirrorProxyStatus;
import zaltevo.versioned.symbol.MirrorProxyVolume;
import zaltevo.versioned.symbol.MirrorRoleChangeDescriptor;
import zaltevo.versioned.symbol.MirrorSyncPriorityDescriptor;
import zaltevo.versioned.symbol.MirrorVolumeCandidate;
import zaltevo.versioned.symbol.MirrorVolumeCandidateList;
import zaltevo.versioned.symbol.MirrorWriteModeDescriptor;
import zaltevo.versioned.symbol.NetInterfaceTypeData;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.PIT;
import zaltevo.versioned.symbol.PITGroup;
import zaltevo.versioned.symbol.PITGroupCreationDescriptor;
import zaltevo.versioned.symbol.PITGroupParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITGroupRef;
import zaltevo.versioned.symbol.PITGroupStatus;
import zaltevo.versioned.symbol.PITRef;
import zaltevo.versioned.symbol.PITStatus;
import zaltevo.versioned.symbol.PITView;
import zaltevo.versioned.symbol.PITViewCreationDescriptor;
import zaltevo.versioned.symbol.PITViewParamsUpdateDescriptor;
import zaltevo.versioned.symbol.PITViewRef;
import zaltevo.versioned.symbol.PITViewStatus;
import zaltevo.versioned.symbol.PhysicalDriveType;
import zaltevo.versioned.symbol.PowerSupply;
import zaltevo.versioned.symbol.PowerSupplyStatus;
import zaltevo.versioned.symbol.PremiumFeature;
import zaltevo.versioned.symbol.ProductCapability;
import zaltevo.versioned.symbol.ProductCapabilityList;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSample;
import zaltevo.versioned.symbol.RemoteCommunicationCheckSampleList;
import zaltevo.versioned.symbol.RemoteTarget;
import zaltevo.versioned.symbol.RemoteVolRef;
import zaltevo.versioned.symbol.RemoteVolume;
import zaltevo.versioned.symbol.ReturnCodeWithRef;
import zaltevo.versioned.symbol.ReturnCodeWithRefList;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAuthGenerator;
import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.SasInterface;
import zaltevo.versioned.symbol.ScsiNodeName;
import zaltevo.versioned.symbol.ScsiNodeRef;
import zaltevo.versioned.symbol.SecurityType;
import zaltevo.versioned.symbol.SnapshotCreationDescriptor;
import zaltevo.versioned.symbol.SnapshotParamsUpdateDescriptor;
import zaltevo.versioned.symbol.SnapshotRef;
import zaltevo.versioned.symbol.SnapshotStatus;
import zaltevo.versioned.symbol.SnapshotVolume;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.StoragePoolBundle;
import zaltevo.versioned.symbol.Target;
import zaltevo.versioned.symbol.TargetPortal;
import zaltevo.versioned.symbol.ThinVolume;
import zaltevo.versioned.symbol.ThinVolumeCreationDescriptor;
import zaltevo.versioned.symbol.ThinVolumeStatus;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.TrayRef;
import zaltevo.versioned.symbol.TraySlot;
import zaltevo.versioned.symbol.TrayType;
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
import zaltevo.versioned.symbol.VolumeCopyCandidate;
import zaltevo.versioned.symbol.VolumeCopyCandidateList;
import zaltevo.versioned.symbol.VolumeCopyCreationDescriptor;
import zaltevo.versioned.symbol.VolumeCopyParamsUpdateDescriptor;
import zaltevo.versioned.symbol.VolumeCopyRef;
import zaltevo.versioned.symbol.VolumeCopyStatus;
import zaltevo.versioned.symbol.VolumeCounterGroup;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeGroup;
import zaltevo.versioned.symbol.VolumeGroupRef;
import zaltevo.versioned.symbol.VolumeGroupState;
import zaltevo.versioned.symbol.VolumeRef;
import zaltevo.versioned.symbol.VolumeStatus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One storage array of the stand-in, built at start: a name and WWN,
 * controllers A and B, a tray of twelve drives, one RAID 5 volume group with
 * three volumes, iSCSI, Fibre, SAS and InfiniBand host interfaces, batteries,
 * fans, power supplies, host boards, a host group with a host, its port and a
 * mapping, the password, the event log, the I/O counters and the
 * configuration generation; then whatever the writes make of it, copy
 * services included.
 * <p>
 * Each answer is made from this state when it is asked for. Every operation
 * that changes the configuration raises the generation and wakes the callers
 * waiting in {@link #waitForChange}. Answers use the SYMbol return codes.
 * Arrays {@link #join joined} are each other's remote arrays: a remote mirror
 * or asynchronous mirror group changes both. Premium features start not
 * enabled; {@link #enableFeature} is for a test's own code and cannot be
 * reached over the wire.
 */
public class ArrayModel {
	public static final String DEFAULT_PASSWORD = "storage";

	static final int OK = 1, INVALID_PARAMETER = 4, NO_SUCH_DRIVE = 6, DRIVE_ASSIGNED = 7, PASSWORD_INVALID = 30, BAD_CONTROLLER = 32,
			BAD_GROUP = 33, BAD_VOLUME = 34, BAD_DRIVE = 35, BAD_FREE_EXTENT = 36, DUPLICATE_LABEL = 57, EMPTY_LABEL = 58, BAD_HOST = 59,
			NO_SUCH_VOLUME = 61, LUN_TAKEN = 62, BAD_MAPPING = 64, BAD_DRIVE_COUNT = 82;
	/** The return code of a write that needs a premium feature which is not enabled. */
	static final int FEATURE_NOT_ENABLED = 89;
	/** RAID level 7: a disk pool. */
	static final int DISK_POOL = 7;
	static final int FEATURE_SNAPSHOT = 4, FEATURE_VOLUME_COPY = 5, FEATURE_MIRRORING = 6, FEATURE_PIT = 51, FEATURE_THIN = 58;

	private static final long GIB = 1L << 30;
	private static final long DRIVE_CAPACITY = 599_550_590_976L;
	private static final int SEGMENT_SIZE = 128 * 1024;
	private static final long MIRROR_REPOSITORY_CAPACITY = 128L << 20;
	/** How fast the array copies data for volume copies and mirror synchronization, in bytes a second. */
	private static final long COPY_RATE = 2 * GIB;
	private static final int PRIORITY_CRITICAL = 0, PRIORITY_INFO = 1;
	/** Feature ids reported (snapshot, volume copy, mirroring, RAID 6, the three async mirroring ones, point-in-time images, thin volumes) and the limit each has. */
	private static final int[] FEATURES = { 4, 5, 6, 18, 48, 49, 50, 51, 58 };
	private static final int FEATURE_LIMIT = 128;
	/** The default host group: the 20-byte all-zero reference. */
	private static final ClusterRef DEFAULT_GROUP = ref(new ClusterRef(), new byte[20]);

	/** The array's WWN: a fixed prefix and suffix around controller A's IPv4 address, so that each array served has its own. */
	private final byte[] wwn = HexFormat.of().parseHex("600a0b80005a17e000000000535441ff");
	private final byte[] firmware = { 7, 86, 0, 10 };
	private final String name = "Stand-in Array";
	private String password;
	private long generation = 1;
	private int nextId = 1;

	private final Controller[] controllers = new Controller[2];
	private final Tray tray = new Tray();
	private final StorageArray sa = new StorageArray();
	private final Target target = new Target();
	private final Battery[] batteries = new Battery[2];
	private final Fan[] fans = new Fan[2];
	private final PowerSupply[] powerSupplies = new PowerSupply[2];
	private final HostBoard[] hostBoards = new HostBoard[2];
	private final List<Drive> drives = new ArrayList<>();
	private final List<VolumeGroup> groups = new ArrayList<>();
	private final List<Volume> volumes = new ArrayList<>();
	private final List<Cluster> clusters = new ArrayList<>();
	private final List<Host> hosts = new ArrayList<>();
	private final List<HostPort> hostPorts = new ArrayList<>();
	private final List<LUNMapping> mappings = new ArrayList<>();
	private final List<ThinVolume> thinVolumes = new ArrayList<>();
	private final List<ConcatVolume> concatVolumes = new ArrayList<>();
	private final List<ConcatVolumeMember> concatMembers = new ArrayList<>();
	private final List<MetadataVolume> metadataVolumes = new ArrayList<>();
	private final List<SnapshotVolume> snapshots = new ArrayList<>();
	private final List<VolumeCopy> volumeCopies = new ArrayList<>();
	private final List<PITGroup> pitGroups = new ArrayList<>();
	private final List<PIT> pits = new ArrayList<>();
	private final List<PITView> pitViews = new ArrayList<>();
	private final List<MirrorProxyVolume> mirrors = new ArrayList<>();
	private final List<RemoteVolume> remoteVolumes = new ArrayList<>();
	private final List<RemoteTarget> remoteTargets = new ArrayList<>();
	private final List<AsyncMirrorGroup> asyncMirrorGroups = new ArrayList<>();
	private final List<AsyncMirrorGroupMember> asyncMirrorMembers = new ArrayList<>();
	private final List<AsyncMirrorGroupIncompleteMember> incompleteMembers = new ArrayList<>();
	/** Whether asynchronous mirroring over Fibre Channel is activated. */
	private boolean fibreAsyncMirroring;
	/** When each mirror pair (and asynchronous mirror member) began its present synchronization, by the hex of its reference. */
	private final Map<String, Long> syncStarts = new HashMap<>();
	/** The arrays this one can mirror to: those the same program serves. */
	private final List<ArrayModel> peers = new ArrayList<>();
	private final List<Initiator> initiators = new ArrayList<>();
	/** Host ports and iSCSI initiators that have logged in to the array but are not defined on it. */
	private final List<HostPort> unlabeledPorts = new ArrayList<>();
	private final List<ScsiNodeName> unconfiguredInitiators = new ArrayList<>();
	private final List<MelEntry> events = new ArrayList<>();
	private final Map<Integer, Boolean> features = new LinkedHashMap<>();
	/**
	 * The I/O load of each drive and volume, as a multiple of a base load: its
	 * counters grow by the load for each second of I/O. The counters were last
	 * reset an hour before the stand-in starts and hold ten seconds of I/O
	 * from then; from the start the array carries its load steadily.
	 */
	private final Map<String, Integer> driveLoads = new HashMap<>();
	private final Map<String, Integer> volumeLoads = new HashMap<>();
	private long countersReset = now() - 3600, ioSince = now(), ioBefore = 10;
	/** When the InfiniBand statistics were last baselined: at boot, an hour before the stand-in starts. */
	private final long boot = now() - 3600;
	private long ibBaseline = boot;

	/**
	 * Builds the array.
	 *
	 * @param password the array password
	 * @param managementAddresses the management address of controller A and, if given, of controller B
	 */
	public ArrayModel(String password, InetAddress... managementAddresses) {
		this.password = password;
		if (managementAddresses.length > 0) {
			ByteBuffer.wrap(wwn).putInt(8, ByteBuffer.wrap(managementAddresses[0].getAddress()).getInt());
		}
		tray.setTrayRef(ref(new TrayRef()));
		tray.setTrayId(85);
		tray.setSerialNumber("SN-TRAY-0001");
		tray.setType(new TrayType(1));
		// the Fibre Channel node name, which remote arrays also know this array by (its remote access id)
		byte[] fibreNode = ByteBuffer.allocate(8).putInt(0x200400A0).put(wwn, 8, 4).array();
		sa.setRemoteAccessID(fibreNode);
		for (int i = 0; i < 2; i++) {
			controllers[i] = controller(i, i < managementAddresses.length ? managementAddresses[i] : null, fibreNode);
		}
		for (int slot = 1; slot <= 12; slot++) {
			drives.add(drive(slot));
		}
		drives.get(11).setHotSpare(true);
		drives.get(11).setAvailable(false);
		VolumeGroup group = group("Group 1", 5, drives.subList(0, 6));
		volume(group, "Data", 100 * GIB, controllers[0].getControllerRef(), SEGMENT_SIZE, 1);
		volume(group, "Logs", 50 * GIB, controllers[1].getControllerRef(), SEGMENT_SIZE, 1);
		volume(group, "Archive", 200 * GIB, controllers[0].getControllerRef(), SEGMENT_SIZE, 1);
		for (int i = 0; i < 2; i++) {
			batteries[i] = battery(i + 1);
			fans[i] = fan(i + 1);
			powerSupplies[i] = powerSupply(i + 1);
			hostBoards[i] = hostBoard(controllers[i]);
		}
		Cluster cluster = new Cluster();
		cluster.setClusterRef(ref(new ClusterRef()));
		cluster.setLabel(label("Cluster 1"));
		clusters.add(cluster);
		Host host = new Host();
		host.setHostRef(ref(new HostRef()));
		host.setClusterRef(cluster.getClusterRef());
		host.setLabel(label("host-1"));
		hosts.add(host);
		HostPort port = fibrePort();
		port.setHostRef(host.getHostRef());
		port.setLabel(label("host-1-port-1"));
		hostPorts.add(port);
		unlabeledPorts.add(fibrePort());
		ScsiNodeName loggedIn = new ScsiNodeName();
		loggedIn.setIoInterfaceType(new IOInterfaceType(5));
		loggedIn.getIscsiNodeName().setValue("iqn.1994-05.com.example:client-1".getBytes(StandardCharsets.US_ASCII));
		unconfiguredInitiators.add(loggedIn);
		map(volumes.get(0).getVolumeRef(), cluster.getClusterRef(), 0);
		target.getNodeName().setIoInterfaceType(new IOInterfaceType(5));
		target.getNodeName().getIscsiNodeName().setValue(("iqn.2002-09.com.zaltevo:standin." + HexFormat.of().formatHex(wwn)).getBytes(StandardCharsets.US_ASCII));
		List<TargetPortal> portals = new ArrayList<>();
		for (int i = 0; i < managementAddresses.length && i < 2; i++) {
			TargetPortal portal = new TargetPortal();
			portal.setGroupTag((short) (i + 1));
			portal.getIpAddress().getIpv4Address().setValue(managementAddresses[i].getAddress());
			portal.setTcpListenPort(3260);
			portals.add(portal);
		}
		target.setPortals(portals.toArray(new TargetPortal[0]));
		sa.getCache().setCacheBlkSize(32 * 1024);
		sa.getCache().setDemandFlushThreshold(80);
		sa.getCache().setDemandFlushAmount(20);
		sa.setMediaScanPeriod(30);
		sa.setHostType(new UserAssignedLabel[] { label("Linux"), label("Windows"), label("VMware"), label("Solaris") });
		sa.getFeatureParameters().setMappableLUNCount(256);
		sa.getFeatureParameters().setMaxDriveSlots(12);
		sa.getFeatureParameters().setMaxMappingsPerVolume(1);
		sa.getFeatureParameters().setMaxMirrors(8);
		sa.getFeatureParameters().setMaxSnapshots(128);
		sa.getFeatureParameters().setMaxSnapshotsPerBase(4);
		sa.getFeatureParameters().setMaxVolCopys(64);
		sa.getFeatureParameters().setMaxVolumes(512);
		sa.getFeatureParameters().setMaxVolumesPerGroup(256);
		for (int id : FEATURES) {
			features.put(id, false);
		}
		log(boot, 0x5005, 2, 8, 0, PRIORITY_INFO, 0);
		log(boot + 5, 0x5005, 2, 8, 1, PRIORITY_INFO, 1);
		log(boot + 60, 0x7300, 2, 9, 0, PRIORITY_INFO, 0);
		log(boot + 600, 0x150E, 1, 1, 5, PRIORITY_CRITICAL, 0);
		log(boot + 900, 0x150F, 1, 1, 5, PRIORITY_INFO, 0);
	}

	// ---- reads ----

	/** The controller at the given index (0 for A, 1 for B) as discovery reports it. */
	public synchronized DiscoveryResponse discover(int controller) {
		AccessibleController ac = new AccessibleController();
		ac.setAllControllers(new ControllerRef[] { controllers[0].getControllerRef(), controllers[1].getControllerRef() });
		ac.setSaId(saId());
		ac.setSlot(controllers[controller].getPhysicalLocation().getSlot());
		ac.setThisController(controllers[controller].getControllerRef());
		DiscoveryResponse r = new DiscoveryResponse();
		r.setControllers(new AccessibleController[] { ac });
		return r;
	}

	/** Binding succeeds for this array and the controller at the given index. */
	public synchronized int bind(ControllerDescriptor desc, int controller) {
		boolean ok = Arrays.equals(desc.getSaId().getWorldWideName(), wwn) && same(desc.getControllerRef(), controllers[controller].getControllerRef());
		return ok ? OK : BAD_CONTROLLER;
	}

	/** Makes the arrays each other's remote arrays, as arrays on one fabric are. */
	public static void join(ArrayModel... arrays) {
		for (ArrayModel a : arrays) {
			synchronized (a) {
				for (ArrayModel b : arrays) {
					if (b != a && !a.peers.contains(b)) {
						a.peers.add(b);
					}
				}
			}
		}
	}

	public synchronized ObjectBundle objectGraph() {
		advanceCopies();
		ObjectBundle b = new ObjectBundle();
		b.setConfigGeneration(generation);
		b.setController(controllers.clone());
		b.setTray(new Tray[] { tray });
		b.setDrive(drives.toArray(new Drive[0]));
		b.setVolumeGroup(groups.toArray(new VolumeGroup[0]));
		b.setVolume(volumes.toArray(new Volume[0]));
		HighLevelVolBundle high = b.getHighLevelVolBundle();
		high.setThinVolume(thinVolumes.toArray(new ThinVolume[0]));
		high.setConcatVolume(concatVolumes.toArray(new ConcatVolume[0]));
		high.setConcatVolMember(concatMembers.toArray(new ConcatVolumeMember[0]));
		high.setMetadataVol(metadataVolumes.toArray(new MetadataVolume[0]));
		high.setSnapshotVol(snapshots.toArray(new SnapshotVolume[0]));
		high.setVolumeCopy(volumeCopies.toArray(new VolumeCopy[0]));
		high.setPitGroup(pitGroups.toArray(new PITGroup[0]));
		high.setPit(pits.toArray(new PIT[0]));
		high.setPitView(pitViews.toArray(new PITView[0]));
		high.setMirrorVol(mirrors.toArray(new MirrorProxyVolume[0]));
		high.setRemoteVol(remoteVolumes.toArray(new RemoteVolume[0]));
		high.setAsyncMirrorGroup(asyncMirrorGroups.toArray(new AsyncMirrorGroup[0]));
		high.setAsyncMirrorGroupMember(asyncMirrorMembers.toArray(new AsyncMirrorGroupMember[0]));
		high.setAsyncMirrorGroupIncompleteMember(incompleteMembers.toArray(new AsyncMirrorGroupIncompleteMember[0]));
		List<FreeExtent> free = new ArrayList<>();
		for (VolumeGroup g : groups) {
			if (freeCapacity(g) > 0) {
				FreeExtent f = new FreeExtent();
				f.setFreeExtentRef(freeExtentRef(g));
				f.setRawCapacity(freeCapacity(g));
				f.setVolumeGroupRef(g.getVolumeGroupRef());
				free.add(f);
			}
		}
		b.setFreeExtent(free.toArray(new FreeExtent[0]));
		b.getComponentBundle().setBattery(batteries.clone());
		b.getComponentBundle().setFan(fans.clone());
		b.getComponentBundle().setPowerSupply(powerSupplies.clone());
		b.getComponentBundle().setHostBoard(hostBoards.clone());
		StoragePoolBundle pools = b.getStoragePoolBundle();
		pools.setCluster(clusters.toArray(new Cluster[0]));
		pools.setHost(hosts.toArray(new Host[0]));
		pools.setHostPort(hostPorts.toArray(new HostPort[0]));
		pools.setInitiator(initiators.toArray(new Initiator[0]));
		pools.setRemoteTarget(remoteTargets.toArray(new RemoteTarget[0]));
		pools.setLunMapping(mappings.toArray(new LUNMapping[0]));
		pools.setTarget(new Target[] { target });
		List<PremiumFeature> premium = new ArrayList<>();
		List<FeatureState> states = new ArrayList<>();
		features.forEach((id, enabled) -> {
			PremiumFeature p = new PremiumFeature();
			p.setFeatureId(new FeatureId(id));
			p.setIsEnabled(enabled);
			p.setIsCompliant(true);
			p.setIsWithinLimits(true);
			premium.add(p);
			FeatureState s = new FeatureState();
			s.setFeatureId(new FeatureId(id));
			s.setIsEnabled(enabled);
			s.setIsCompliant(true);
			s.setLimit(FEATURE_LIMIT);
			states.add(s);
		});
		sa.setPremiumFeatures(premium.toArray(new PremiumFeature[0]));
		sa.setFeatureState(states.toArray(new FeatureState[0]));
		sa.setSaData(saData());
		b.setSa(sa);
		return b;
	}

	public synchronized SAData saData() {
		SAData d = new SAData();
		d.setFwVersion(firmware.clone());
		d.setManagementClassName("stand-in");
		d.setNvsramVersion("N2600-786890-001");
		d.setSaId(saId());
		d.setStorageArrayLabel(label(name));
		boolean attention = false;
		for (Controller c : controllers) {
			attention |= c.getStatus().getValue() != 1;
		}
		for (Drive x : drives) {
			attention |= x.getStatus().getValue() != 1;
		}
		for (Volume v : volumes) {
			attention |= v.getStatus().getValue() != 1;
		}
		for (int i = 0; i < 2; i++) {
			attention |= batteries[i].getStatus().getValue() != 1 || fans[i].getStatus().getValue() != 1 || powerSupplies[i].getStatus().getValue() != 1;
		}
		d.setNeedsAttention(attention);
		return d;
	}

	public synchronized ChangeState changeState() {
		ChangeState s = new ChangeState();
		s.setConfigGeneration(generation);
		s.setLastCriticalMelSeqNumber(lastCritical());
		return s;
	}

	/**
	 * Waits up to {@code maxWait} seconds while the configuration generation
	 * and the last critical event are the ones the caller knows, then returns
	 * the state; at once for a generation of -1 or a wait of 0.
	 */
	public synchronized ChangeState waitForChange(ChangeState known, int maxWait) throws InterruptedException {
		long end = System.currentTimeMillis() + maxWait * 1000L;
		while (known.getConfigGeneration() != -1 && generation == known.getConfigGeneration() && lastCritical() == known.getLastCriticalMelSeqNumber()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			wait(left);
		}
		return changeState();
	}

	public synchronized ControllerTime controllerTime() {
		ControllerTime t = new ControllerTime();
		t.setControllerATime(now());
		t.setControllerBTime(now());
		return t;
	}

	public synchronized ProductCapabilityList productCapabilities() {
		ProductCapabilityList l = new ProductCapabilityList();
		l.setProductCapabilities(new ProductCapability[] { new ProductCapability(32) });
		return l;
	}

	public synchronized IOInterfaceTypeDataList hostInterfaces(int controller) {
		IOInterfaceTypeDataList l = new IOInterfaceTypeDataList();
		l.setInterfaces(controllers[controller].getHostInterfaces());
		return l;
	}

	public synchronized UnlabeledHostPorts unlabeledHostPorts() {
		UnlabeledHostPorts u = new UnlabeledHostPorts();
		u.setValue(unlabeledPorts.toArray(new HostPort[0]));
		return u;
	}

	public synchronized UnconfiguredInitiatorsReturned unconfiguredInitiators() {
		UnconfiguredInitiatorsReturned u = new UnconfiguredInitiatorsReturned();
		u.setUnconfiguredInitiators(unconfiguredInitiators.toArray(new ScsiNodeName[0]));
		return u;
	}

	/** The event log's extent: the first sequence number and one past the last. */
	public synchronized MelExtent melExtent() {
		MelExtent e = new MelExtent();
		e.setStartingSeqNum(events.isEmpty() ? 0 : events.get(0).getSequenceNumber());
		e.setEndingSeqNum(events.isEmpty() ? 0 : events.get(events.size() - 1).getSequenceNumber() + 1);
		return e;
	}

	/** The events whose sequence numbers lie in the extent (both ends included), oldest first. */
	public synchronized MelEntryList melEntries(MelExtent extent, boolean criticalOnly) {
		List<MelEntry> found = new ArrayList<>();
		for (MelEntry e : events) {
			if (e.getSequenceNumber() >= extent.getStartingSeqNum() && e.getSequenceNumber() <= extent.getEndingSeqNum()
					&& (!criticalOnly || e.getPriority().getValue() == PRIORITY_CRITICAL)) {
				found.add(e);
			}
		}
		MelEntryList l = new MelEntryList();
		l.setEvents(found.toArray(new MelEntry[0]));
		return l;
	}

	/** The I/O counters of one drive (group type 0) or volume (group type 3) since the last reset. */
	public synchronized CumulativeStatisticsBundleReturned statistics(CumulativeStatisticsDescriptor desc) {
		CumulativeStatisticsBundleReturned r = new CumulativeStatisticsBundleReturned();
		String key = hex(desc.getObjectRef().getSymbolRef());
		int type = desc.getGroupType().getValue();
		CounterGroup g = new CounterGroup();
		g.setCounterGroupType(new CounterGroupType(type));
		if (type == 0 && driveLoads.containsKey(key)) {
			g.setDrvCounterGroup(driveCounter(driveLoads.get(key)));
		} else if (type == 3 && volumeLoads.containsKey(key)) {
			g.setVolCounterGroup(volumeCounter(volumeLoads.get(key)));
		} else {
			r.getReturnCode().setValue(type == 0 ? BAD_DRIVE : type == 3 ? BAD_VOLUME : INVALID_PARAMETER);
			return r;
		}
		r.getReturnCode().setValue(OK);
		r.getStatBundle().setObservationTime(now());
		r.getStatBundle().setCounterGroup(new CounterGroup[] { g });
		return r;
	}

	/**
	 * The counters of each controller's InfiniBand interface since boot (raw)
	 * and since the last baseline (relative): per second, 2000 packets of
	 * 2 KiB received and 1500 sent.
	 */
	public synchronized IbStatisticsReturned ibStatistics() {
		List<IbStatisticalData> found = new ArrayList<>();
		for (Controller c : controllers) {
			for (IOInterfaceTypeData port : c.getHostInterfaces()) {
				if (port.getInterfaceType().getValue() == 6) {
					IbStatisticalData d = new IbStatisticalData();
					d.getBaselinedStats().setIbInterfaceStatisticsRaw(new IbInterfaceStatistics[] { ibCounters(port.getIb(), now() - boot) });
					d.getBaselinedStats().setIbInterfaceStatisticsRel(new IbInterfaceStatistics[] { ibCounters(port.getIb(), now() - ibBaseline) });
					d.getBaselinedStats().getTimeData().setStartTime(ibBaseline);
					d.getBaselinedStats().getTimeData().setCurrentTime(now());
					found.add(d);
				}
			}
		}
		IbStatisticsReturned r = new IbStatisticsReturned();
		r.getReturnCode().setValue(OK);
		r.setIbStatistics(found.toArray(new IbStatisticalData[0]));
		return r;
	}

	/**
	 * The places a volume can be made: each volume group's free capacity of
	 * the requested RAID level (-1 for any) and security type (selection
	 * type 1), or the group the requested unassigned drives would make
	 * (selection type 2).
	 */
	public synchronized VolumeCandidateList volumeCandidates(VolumeCandidateRequest req) {
		VolumeCandidateList l = new VolumeCandidateList();
		List<VolumeCandidate> found = new ArrayList<>();
		int raid = req.getRaidLevel().getValue();
		if (req.getCandidateSelectionType().getCandidateSelectionType().getValue() == 1) {
			for (VolumeGroup g : groups) {
				if (freeCapacity(g) > 0 && (raid == -1 || raid == g.getRaidLevel().getValue()) && g.getSecurityType().getValue() == req.getSecurityType().getValue()) {
					List<Drive> members = members(g);
					VolumeCandidate c = candidate(1, members, freeCapacity(g), g.getRaidLevel().getValue());
					c.setFreeExtentRef(freeExtentRef(g));
					found.add(c);
				}
			}
		} else if (req.getCandidateSelectionType().getCandidateSelectionType().getValue() == 2) {
			DriveRef[] refs = req.getCandidateSelectionType().getDriveRefList().getDriveRef();
			int rc = checkNewGroup(refs, raid);
			if (rc != OK) {
				l.getReturnCode().setValue(rc);
				return l;
			}
			List<Drive> members = drivesOf(refs);
			found.add(candidate(2, members, usable(raid, members), raid));
		}
		l.getReturnCode().setValue(OK);
		l.setVolumeCandidate(found.toArray(new VolumeCandidate[0]));
		return l;
	}

	/** Whether a call's credential is the one {@link SYMbolAuthGenerator} makes from this array's password for the caller's address; with no password set, a call without one is accepted too. */
	public synchronized boolean accepts(byte[] credential, InetAddress caller) {
		if (credential.length == 0) {
			return password.isEmpty();
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(credential));
			XDRType.readOpaque(in);
			XDRType.readOpaque(in);
			SYMbolAuthGenerator expected = new SYMbolAuthGenerator(caller, saId());
			expected.setConfigGeneration(in.readLong());
			expected.setPassword(password);
			return Arrays.equals(expected.getCredential(), credential);
		} catch (IOException | RPCError e) {
			return false;
		}
	}

	// ---- writes ----

	/** Renames a volume, thin volume, snapshot or PIT view; the label must name no other of them. */
	public synchronized int renameVolume(AbstractVolRef ref, UserAssignedLabel newLabel) {
		Volume v = find(volumes, Volume::getVolumeRef, ref);
		ThinVolume t = find(thinVolumes, ThinVolume::getVolumeRef, ref);
		SnapshotVolume s = find(snapshots, SnapshotVolume::getSnapshotRef, ref);
		PITView p = find(pitViews, PITView::getViewRef, ref);
		Object self = v != null ? v : t != null ? t : s != null ? s : p;
		int rc = self == null ? BAD_VOLUME : checkVolumeLabel(newLabel, self);
		if (rc != OK) {
			return rc;
		}
		if (v != null) {
			v.setLabel(newLabel);
		} else if (t != null) {
			t.setLabel(newLabel);
		} else if (s != null) {
			s.setLabel(newLabel);
		} else {
			p.setLabel(newLabel);
		}
		return changed();
	}

	public synchronized int renameVolumeGroup(VolumeGroupRef ref, UserAssignedLabel newLabel) {
		VolumeGroup g = find(groups, VolumeGroup::getVolumeGroupRef, ref);
		int rc = g == null ? BAD_GROUP : checkLabel(newLabel, groups, VolumeGroup::getLabel, g);
		if (rc == OK) {
			g.setLabel(newLabel);
			changed();
		}
		return rc;
	}

	/** Makes the controller both the preferred and the current owner of the volume. */
	public synchronized int assignVolumeOwnership(AbstractVolRef ref, ControllerRef manager) {
		Volume v = find(volumes, Volume::getVolumeRef, ref);
		Controller c = find(Arrays.asList(controllers), Controller::getControllerRef, manager);
		if (v == null || c == null) {
			return v == null ? BAD_VOLUME : BAD_CONTROLLER;
		}
		v.setPreferredManager(c.getControllerRef());
		v.setCurrentManager(c.getControllerRef());
		return changed();
	}

	/** Makes a volume group of the candidate's drives and RAID level. */
	public synchronized int createVolumeGroup(VolumeCandidate cand, UserAssignedLabel groupLabel) {
		int rc = checkLabel(groupLabel, groups, VolumeGroup::getLabel, null);
		if (rc == OK) {
			rc = checkNewGroup(cand.getDriveRefList().getDriveRef(), cand.getRaidLevel().getValue());
		}
		if (rc == OK) {
			group(UnicodeTranslator.getString(groupLabel.getValue()), cand.getRaidLevel().getValue(), drivesOf(cand.getDriveRefList().getDriveRef()));
			changed();
		}
		return rc;
	}

	/**
	 * Makes a volume in the free capacity the candidate names (selection
	 * type 1) or in a new group of the candidate's drives (selection type 2);
	 * unless told not to, it is mapped to the default host group at the
	 * lowest free LUN.
	 */
	public synchronized int createVolume(VolumeCreationDescriptor d) {
		VolumeCandidate cand = d.getCandidate();
		boolean newGroup = cand.getCandidateSelectionType().getValue() == 2;
		VolumeGroup g = newGroup ? null : find(groups, this::freeExtentRef, cand.getFreeExtentRef());
		ControllerRef manager = isEmpty(d.getManager()) ? controllers[0].getControllerRef() : d.getManager();
		int rc = checkLabel(d.getLabel(), volumes, Volume::getLabel, null);
		if (rc == OK && newGroup) {
			rc = checkLabel(d.getVolumeGroupLabel(), groups, VolumeGroup::getLabel, null);
		}
		if (rc == OK && newGroup) {
			rc = checkNewGroup(cand.getDriveRefList().getDriveRef(), cand.getRaidLevel().getValue());
		}
		if (rc == OK && !newGroup && g == null) {
			rc = BAD_FREE_EXTENT;
		}
		if (rc == OK && find(Arrays.asList(controllers), Controller::getControllerRef, manager) == null) {
			rc = BAD_CONTROLLER;
		}
		if (rc == OK) {
			long available = newGroup ? usable(cand.getRaidLevel().getValue(), drivesOf(cand.getDriveRefList().getDriveRef())) : freeCapacity(g);
			rc = d.getCapacity() <= 0 || d.getCapacity() > available ? INVALID_PARAMETER : OK;
		}
		if (rc != OK) {
			return rc;
		}
		if (newGroup) {
			g = group(UnicodeTranslator.getString(d.getVolumeGroupLabel().getValue()), cand.getRaidLevel().getValue(), drivesOf(cand.getDriveRefList().getDriveRef()));
		}
		Volume v = volume(g, UnicodeTranslator.getString(d.getLabel().getValue()), d.getCapacity(), manager, d.getSegmentSize() > 0 ? d.getSegmentSize() : SEGMENT_SIZE,
				d.getReadAhead());
		if (!d.isNoMapping()) {
			mapToDefaultGroup(v.getVolumeRef());
		}
		return changed();
	}

	/** Makes a disk pool of the candidate's drives (at least 11), keeping its utilization thresholds and priorities. */
	public synchronized int createDiskPool(DiskPoolCreationDescriptor d) {
		int rc = d.getCandidate().getRaidLevel().getValue() == DISK_POOL ? createVolumeGroup(d.getCandidate(), d.getLabel()) : INVALID_PARAMETER;
		if (rc == OK) {
			DiskPoolData data = groups.get(groups.size() - 1).getVolumeGroupData().getDiskPoolData();
			data.setAllocGranularity(4 * GIB);
			data.setPoolUtilizationWarningThreshold(d.getPoolUtilizationWarningThreshold());
			data.setPoolUtilizationCriticalThreshold(d.getPoolUtilizationCriticalThreshold());
			data.setBackgroundOperationPriority(d.getBackgroundOperationPriority());
			data.setCriticalReconstructPriority(d.getCriticalReconstructPriority());
			data.setDegradedReconstructPriority(d.getDegradedReconstructPriority());
		}
		return rc;
	}

	/**
	 * Makes a thin volume whose repository is a new volume, behind a concat
	 * volume, in the disk pool whose free capacity the candidate names;
	 * unless told not to, it is mapped to the default host group.
	 */
	public synchronized int createThinVolume(ThinVolumeCreationDescriptor d) {
		ConcatVolumeNewVolumeCandidate repository = d.getRepositoryCreationDescriptor().getCandidate().getNewVolCandidate();
		VolumeGroup g = find(groups, this::freeExtentRef, repository.getMemberCandidate().getFreeExtentRef());
		int rc = !enabled(FEATURE_THIN) ? FEATURE_NOT_ENABLED
				: g != null && g.getRaidLevel().getValue() != DISK_POOL || d.getVirtualCapacity() <= 0 ? INVALID_PARAMETER
				: checkVolumeLabel(d.getVolumeLabel());
		if (rc == OK) {
			rc = checkRepository(repository);
		}
		if (rc != OK) {
			return rc;
		}
		ControllerRef manager = isEmpty(d.getManager()) ? controllers[0].getControllerRef() : d.getManager();
		ThinVolume t = new ThinVolume();
		t.setVolumeRef(ref(new VolumeRef()));
		t.setLabel(d.getVolumeLabel());
		t.setCapacity(d.getVirtualCapacity());
		t.setRepositoryRef(concatRepository(repository, manager));
		t.setStatus(new ThinVolumeStatus(1));
		t.setPreferredManager(manager);
		t.setCurrentManager(manager);
		t.setInitialProvisionedCapacity(repository.getMemberCapacity());
		t.setCurrentProvisionedCapacity(repository.getMemberCapacity());
		t.setProvisionedCapacityQuota(d.getProvisionedCapacityQuota());
		t.setGrowthAlertThreshold(d.getGrowthAlertThreshold());
		t.setExpansionPolicy(d.getRepositoryExpansionPolicy());
		t.getVolumeCache().setReadCacheEnable(true);
		t.getVolumeCache().setWriteCacheEnable(true);
		t.setWorldWideName(wwn16());
		thinVolumes.add(t);
		if (!d.isNoMapping()) {
			mapToDefaultGroup(t.getVolumeRef());
		}
		return changed();
	}

	/** Makes the mirror repository volumes, one owned by each controller, in the free capacity the candidate names. */
	public synchronized int createMetadataVolume(MetadataVolCreationDescriptor d) {
		UserAssignedLabel[] labels = { d.getCtl0Label(), d.getCtl1Label() };
		int rc = !enabled(FEATURE_MIRRORING) ? FEATURE_NOT_ENABLED : checkRepository(d.getCandidate(), labels[0], 2 * MIRROR_REPOSITORY_CAPACITY);
		if (rc == OK) {
			rc = checkVolumeLabel(labels[1]);
		}
		if (rc != OK) {
			return rc;
		}
		for (int i = 0; i < 2; i++) {
			MetadataVolume m = new MetadataVolume();
			m.setAssociatedVolume(repositoryVolume(d.getCandidate(), labels[i], MIRROR_REPOSITORY_CAPACITY, controllers[i].getControllerRef()).getVolumeRef());
			metadataVolumes.add(m);
		}
		return changed();
	}

	/**
	 * Deletes the volume with its mappings; with {@code deleteEmptyGroup} its
	 * group too when it was the group's last volume. A thin volume is deleted
	 * with its concat volume; its repository volume stays.
	 */
	public synchronized int deleteVolume(AbstractVolRef ref, boolean deleteEmptyGroup) {
		Volume v = find(volumes, Volume::getVolumeRef, ref);
		ThinVolume t = find(thinVolumes, ThinVolume::getVolumeRef, ref);
		if (t != null) {
			removeThinVolume(t);
			return changed();
		}
		if (v == null) {
			return BAD_VOLUME;
		}
		if (isMirrored(v)) {
			return INVALID_PARAMETER;
		}
		removeVolume(v);
		VolumeGroup g = find(groups, VolumeGroup::getVolumeGroupRef, v.getVolumeGroupRef());
		if (deleteEmptyGroup && volumesOf(g).isEmpty()) {
			removeGroup(g);
		}
		return changed();
	}

	/** Deletes the group and its volumes; its drives become unassigned. */
	public synchronized int deleteVolumeGroup(VolumeGroupRef ref) {
		VolumeGroup g = find(groups, VolumeGroup::getVolumeGroupRef, ref);
		if (g == null) {
			return BAD_GROUP;
		}
		if (volumesOf(g).stream().anyMatch(this::isMirrored)) {
			return INVALID_PARAMETER;
		}
		for (Volume v : volumesOf(g)) {
			removeVolume(v);
		}
		removeGroup(g);
		return changed();
	}

	public synchronized ReturnCodeWithRef createCluster(UserAssignedLabel clusterLabel) {
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		r.getReturnCode().setValue(checkLabel(clusterLabel, clusters, Cluster::getLabel, null));
		if (r.getReturnCode().getValue() == OK) {
			Cluster c = new Cluster();
			c.setClusterRef(ref(new ClusterRef()));
			c.setLabel(clusterLabel);
			clusters.add(c);
			r.setRef(c.getClusterRef());
			changed();
		}
		return r;
	}

	public synchronized int renameCluster(SYMbolRef ref, UserAssignedLabel newLabel) {
		Cluster c = find(clusters, Cluster::getClusterRef, ref);
		int rc = c == null ? BAD_HOST : checkLabel(newLabel, clusters, Cluster::getLabel, c);
		if (rc == OK) {
			c.setLabel(newLabel);
			changed();
		}
		return rc;
	}

	/** Deletes the host group and its mappings; its hosts move to the default group. */
	public synchronized int deleteCluster(ClusterRef ref) {
		Cluster c = find(clusters, Cluster::getClusterRef, ref);
		if (c == null) {
			return BAD_HOST;
		}
		for (Host h : hosts) {
			if (same(h.getClusterRef(), ref)) {
				h.setClusterRef(DEFAULT_GROUP);
			}
		}
		mappings.removeIf(m -> same(m.getMapRef(), ref));
		clusters.remove(c);
		return changed();
	}

	public synchronized ReturnCodeWithRef createHost(HostCreationDescriptor d) {
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		int rc = checkLabel(d.getLabel(), hosts, Host::getLabel, null);
		if (rc == OK && !isCluster(d.getClusterRef())) {
			rc = BAD_HOST;
		}
		r.getReturnCode().setValue(rc);
		if (rc == OK) {
			Host h = new Host();
			h.setHostRef(ref(new HostRef()));
			h.setClusterRef(isEmpty(d.getClusterRef()) ? DEFAULT_GROUP : d.getClusterRef());
			h.setLabel(d.getLabel());
			int[] types = d.getSettings().getHostTypeIndex();
			h.setHostTypeIndex(types.length > 0 ? types[0] : 0);
			hosts.add(h);
			r.setRef(h.getHostRef());
			changed();
		}
		return r;
	}

	public synchronized int renameHost(SYMbolRef ref, UserAssignedLabel newLabel) {
		Host h = find(hosts, Host::getHostRef, ref);
		int rc = h == null ? BAD_HOST : checkLabel(newLabel, hosts, Host::getLabel, h);
		if (rc == OK) {
			h.setLabel(newLabel);
			changed();
		}
		return rc;
	}

	/** Moves the host into the host group (or the default group). */
	public synchronized int moveHost(HostRef host, ClusterRef cluster) {
		Host h = find(hosts, Host::getHostRef, host);
		if (h == null || !isCluster(cluster)) {
			return BAD_HOST;
		}
		h.setClusterRef(cluster);
		return changed();
	}

	/** Deletes the host with its ports and mappings. */
	public synchronized int deleteHost(HostRef ref) {
		Host h = find(hosts, Host::getHostRef, ref);
		if (h == null) {
			return BAD_HOST;
		}
		hostPorts.removeIf(p -> same(p.getHostRef(), ref));
		initiators.removeIf(i -> same(i.getHostRef(), ref));
		mappings.removeIf(m -> same(m.getMapRef(), ref));
		hosts.remove(h);
		return changed();
	}

	/** Adds one host port for each entry of the parallel arrays (host, label, port id); a port that had logged in is no longer unlabeled. */
	public synchronized int createHostPorts(HostPortMutableProperties p) {
		int rc = checkHosts(p.getHostRef(), p.getLabel(), p.getPortId());
		if (rc != OK) {
			return rc;
		}
		for (int i = 0; i < p.getHostRef().length; i++) {
			HostPort port = new HostPort();
			port.setHostPortRef(ref(new SYMbolRef()));
			port.setHostRef(p.getHostRef()[i]);
			port.setLabel(p.getLabel()[i]);
			port.setPortId(p.getPortId()[i]);
			port.getHostPortName().setValue(switch (port.getPortId().getIoInterfaceType().getValue()) {
				case 4 -> port.getPortId().getSasPortName().getValue();
				case 5 -> port.getPortId().getIscsiPortName().getInitiatorNodeName().getValue();
				case 6 -> port.getPortId().getIbPortName().getValue();
				default -> port.getPortId().getPortName();
			});
			hostPorts.add(port);
			unlabeledPorts.removeIf(u -> Arrays.equals(u.getHostPortName().getValue(), port.getHostPortName().getValue()));
		}
		return changed();
	}

	/** Adds one iSCSI initiator for each entry of the parallel arrays (host, label, node name); it is no longer unconfigured. */
	public synchronized int createInitiators(InitiatorChangeableProperties p) {
		int rc = checkHosts(p.getHostRef(), p.getLabel(), p.getNodeName());
		if (rc != OK) {
			return rc;
		}
		for (int i = 0; i < p.getHostRef().length; i++) {
			Initiator initiator = new Initiator();
			initiator.setInitiatorRef(ref(new SYMbolRef()));
			initiator.setHostRef(p.getHostRef()[i]);
			initiator.setLabel(p.getLabel()[i]);
			initiator.setNodeName(p.getNodeName()[i]);
			initiators.add(initiator);
			byte[] name = initiator.getNodeName().getIscsiNodeName().getValue();
			unconfiguredInitiators.removeIf(u -> Arrays.equals(u.getIscsiNodeName().getValue(), name));
		}
		return changed();
	}

	/** Maps the volume to the host or host group at the LUN. */
	public synchronized ReturnCodeWithRef createMapping(LUNMappingCreationDescriptor d) {
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		int rc = find(volumes, Volume::getVolumeRef, d.getVolumeRef()) == null ? NO_SUCH_VOLUME
				: find(hosts, Host::getHostRef, d.getMapRef()) == null && !isCluster(d.getMapRef()) ? BAD_HOST
				: lunTaken(d.getMapRef(), d.getLun()) ? LUN_TAKEN : OK;
		r.getReturnCode().setValue(rc);
		if (rc == OK) {
			r.setRef(map(d.getVolumeRef(), d.getMapRef(), d.getLun()).getLunMappingRef());
			changed();
		}
		return r;
	}

	public synchronized int deleteMapping(LUNMappingRef ref) {
		LUNMapping m = find(mappings, LUNMapping::getLunMappingRef, ref);
		if (m == null) {
			return BAD_MAPPING;
		}
		mappings.remove(m);
		return changed();
	}

	/** Zeroes every I/O counter and starts counting again from now (no configuration change). */
	public synchronized int resetStatistics() {
		countersReset = ioSince = now();
		ioBefore = 0;
		return OK;
	}

	// ---- copy services ----

	/** Makes a snapshot of a volume with its repository volume in the free capacity the candidate names; unless told not to, it is mapped. */
	public synchronized int createSnapshot(SnapshotCreationDescriptor d) {
		Volume base = find(volumes, Volume::getVolumeRef, d.getBaseVolume());
		int rc = !enabled(FEATURE_SNAPSHOT) ? FEATURE_NOT_ENABLED : base == null ? BAD_VOLUME : checkVolumeLabel(d.getSnapshotLabel());
		if (rc == OK) {
			rc = checkRepository(d.getCandidate(), d.getRepositoryLabel(), d.getRepositoryCapacity());
		}
		if (rc != OK) {
			return rc;
		}
		SnapshotVolume s = new SnapshotVolume();
		s.setSnapshotRef(ref(new SnapshotRef()));
		s.setLabel(d.getSnapshotLabel());
		s.setBaseVolume(ref(new AbstractVolRef(), base.getVolumeRef().getRefToken()));
		Volume repository = repositoryVolume(d.getCandidate(), d.getRepositoryLabel(), d.getRepositoryCapacity(), base.getCurrentManager());
		s.setRepositoryVolume(ref(new AbstractVolRef(), repository.getVolumeRef().getRefToken()));
		s.setCurrentManager(base.getCurrentManager());
		s.setFullWarnThreshold(d.getWarnThreshold());
		s.setStatus(new SnapshotStatus(1));
		s.setSnapshotTime(now());
		s.setWorldWideName(wwn16());
		snapshots.add(s);
		if (!d.isNoMapping()) {
			mapToDefaultGroup(s.getSnapshotRef());
		}
		return changed();
	}

	/** Stops a snapshot from keeping the base volume's old data. */
	public synchronized int disableSnapshot(SnapshotRef ref) {
		SnapshotVolume s = find(snapshots, SnapshotVolume::getSnapshotRef, ref);
		if (s == null) {
			return BAD_VOLUME;
		}
		s.setStatus(new SnapshotStatus(3));
		return changed();
	}

	/** Takes the snapshot again as of now, with an empty repository. */
	public synchronized int recreateSnapshot(SnapshotParamsUpdateDescriptor d) {
		SnapshotVolume s = find(snapshots, SnapshotVolume::getSnapshotRef, d.getSnapRef());
		if (s == null) {
			return BAD_VOLUME;
		}
		s.setStatus(new SnapshotStatus(1));
		s.setSnapshotTime(now());
		s.setRepositoryFull(false);
		s.setFullWarnThreshold(d.getWarnThreshold());
		return changed();
	}

	/** Deletes a snapshot with its mappings and its repository volume. */
	public synchronized int deleteSnapshot(SnapshotRef ref) {
		SnapshotVolume s = find(snapshots, SnapshotVolume::getSnapshotRef, ref);
		if (s == null) {
			return BAD_VOLUME;
		}
		removeSnapshot(s);
		return changed();
	}

	/** The standard volumes a copy of the source can go to: at least as large, and neither a repository nor already a copy target. */
	public synchronized VolumeCopyCandidateList volumeCopyCandidates(AbstractVolRef source) {
		VolumeCopyCandidateList l = new VolumeCopyCandidateList();
		long capacity = copySourceCapacity(source);
		if (capacity < 0) {
			l.getReturnCode().setValue(BAD_VOLUME);
			return l;
		}
		List<VolumeCopyCandidate> found = new ArrayList<>();
		for (Volume v : volumes) {
			if (!same(v.getVolumeRef(), source) && v.getCapacity() >= capacity && isStandard(v)) {
				VolumeCopyCandidate c = new VolumeCopyCandidate();
				c.setVolumeRef(v.getVolumeRef());
				found.add(c);
			}
		}
		l.getReturnCode().setValue(OK);
		l.setVolumeCopyCandidate(found.toArray(new VolumeCopyCandidate[0]));
		return l;
	}

	/** Pairs a source with a target volume for copying; the copy waits to be started. */
	public synchronized ReturnCodeWithRef establishVolumeCopy(VolumeCopyCreationDescriptor d) {
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		Volume target = find(volumes, Volume::getVolumeRef, d.getTargetVolume());
		long capacity = copySourceCapacity(d.getSourceVolume());
		int rc = !enabled(FEATURE_VOLUME_COPY) ? FEATURE_NOT_ENABLED
				: capacity < 0 || target == null || same(target.getVolumeRef(), d.getSourceVolume()) ? BAD_VOLUME
				: !isStandard(target) || target.getCapacity() < capacity ? INVALID_PARAMETER : OK;
		r.getReturnCode().setValue(rc);
		if (rc == OK) {
			VolumeCopy c = new VolumeCopy();
			c.setVolcopyRef(ref(new VolumeCopyRef()));
			c.setSourceVolume(d.getSourceVolume());
			c.setTargetVolume(d.getTargetVolume());
			c.setPgRef(ref(new SYMbolRef(), d.getPgRef().getRefToken()));
			c.setCopyPriority(d.getCopyPriority());
			c.setIdleTargetWriteProt(d.isIdleTargetWriteProt());
			c.setStatus(new VolumeCopyStatus(5));
			volumeCopies.add(c);
			r.setRef(c.getVolcopyRef());
			changed();
		}
		return r;
	}

	/** Starts copying from the beginning; the copy completes at the array's copy rate. */
	public synchronized int startVolumeCopy(VolumeCopyRef ref) {
		VolumeCopy c = find(volumeCopies, VolumeCopy::getVolcopyRef, ref);
		if (c == null) {
			return BAD_VOLUME;
		}
		c.setStatus(new VolumeCopyStatus(1));
		c.setCopyStartTime(now());
		return changed();
	}

	public synchronized int stopVolumeCopy(VolumeCopyRef ref) {
		VolumeCopy c = find(volumeCopies, VolumeCopy::getVolcopyRef, ref);
		if (c == null) {
			return BAD_VOLUME;
		}
		advanceCopies();
		if (c.getStatus().getValue() == 1) {
			c.setStatus(new VolumeCopyStatus(3));
		}
		return changed();
	}

	public synchronized int setVolumeCopyParams(VolumeCopyParamsUpdateDescriptor d) {
		VolumeCopy c = find(volumeCopies, VolumeCopy::getVolcopyRef, d.getVolCopyRef());
		if (c == null) {
			return BAD_VOLUME;
		}
		c.setCopyPriority(d.getCopyPriority());
		c.setIdleTargetWriteProt(d.isIdleTargetWriteProt());
		return changed();
	}

	public synchronized int removeVolumeCopy(VolumeCopyRef ref) {
		VolumeCopy c = find(volumeCopies, VolumeCopy::getVolcopyRef, ref);
		if (c == null) {
			return BAD_VOLUME;
		}
		volumeCopies.remove(c);
		return changed();
	}

	/** Makes a PIT group of a volume, with a new concat repository. */
	public synchronized ReturnCodeWithRef createPitGroup(PITGroupCreationDescriptor d) {
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		Volume base = find(volumes, Volume::getVolumeRef, d.getBaseVolume());
		ConcatVolumeNewVolumeCandidate repository = d.getRepositoryCandidate().getCandidate().getNewVolCandidate();
		int rc = !enabled(FEATURE_PIT) ? FEATURE_NOT_ENABLED : base == null ? BAD_VOLUME : checkLabel(d.getPitGroupLabel(), pitGroups, PITGroup::getLabel, null);
		r.getReturnCode().setValue(rc == OK ? checkRepository(repository) : rc);
		if (r.getReturnCode().getValue() == OK) {
			PITGroup g = new PITGroup();
			g.setPitGroupRef(ref(new PITGroupRef()));
			g.setLabel(d.getPitGroupLabel());
			g.setBaseVolume(base.getVolumeRef());
			g.setAutoDeleteLimit(d.getAutoDeleteLimit());
			g.setFullWarnThreshold(d.getFullWarnThreshold());
			g.setRepFullPolicy(d.getRepFullPolicy());
			g.setRepositoryVolume(concatRepository(repository, base.getCurrentManager()));
			g.setMaxBaseCapacity(base.getCapacity());
			g.setMaxRepositoryCapacity(repository.getMemberCapacity());
			g.setStatus(new PITGroupStatus(1));
			pitGroups.add(g);
			r.setRef(g.getPitGroupRef());
			changed();
		}
		return r;
	}

	/** Takes a PIT of each group's base volume now; a group past its auto-delete limit loses its oldest PIT. */
	public synchronized ReturnCodeWithRefList createPits(PITGroupRef[] refs) {
		ReturnCodeWithRefList r = new ReturnCodeWithRefList();
		List<PITGroup> found = Arrays.stream(refs).map(ref -> find(pitGroups, PITGroup::getPitGroupRef, ref)).toList();
		r.getReturnCode().setValue(!enabled(FEATURE_PIT) ? FEATURE_NOT_ENABLED : found.contains(null) ? INVALID_PARAMETER : OK);
		if (r.getReturnCode().getValue() != OK) {
			return r;
		}
		List<PITRef> made = new ArrayList<>();
		for (PITGroup g : found) {
			List<PIT> ofGroup = pits.stream().filter(p -> same(p.getPitGroupRef(), g.getPitGroupRef())).toList();
			ofGroup.forEach(p -> p.setActiveCOW(false));
			PIT p = new PIT();
			p.setPitRef(ref(new PITRef()));
			p.setPitGroupRef(g.getPitGroupRef());
			p.setPitSequenceNumber(ofGroup.stream().mapToLong(PIT::getPitSequenceNumber).max().orElse(0) + 1);
			p.setPitTimestamp(now());
			p.setPitCapacity(find(volumes, Volume::getVolumeRef, g.getBaseVolume()).getCapacity());
			p.setActiveCOW(true);
			p.setStatus(new PITStatus(1));
			pits.add(p);
			made.add(p.getPitRef());
			if (g.getAutoDeleteLimit() > 0 && ofGroup.size() >= g.getAutoDeleteLimit()) {
				removePit(ofGroup.get(0));
			}
		}
		r.setRefList(made.toArray(new SYMbolRef[0]));
		changed();
		return r;
	}

	/** Makes a view of a PIT: read-only (access mode 2), or read-write with a new concat repository. */
	public synchronized ReturnCodeWithRef createPitView(PITViewCreationDescriptor d) {
		ReturnCodeWithRef r = new ReturnCodeWithRef();
		PIT pit = find(pits, PIT::getPitRef, d.getBasePIT());
		boolean readWrite = d.getRepositoryDescriptor().getAccessMode().getValue() == 1;
		ConcatVolumeNewVolumeCandidate repository = d.getRepositoryDescriptor().getRepositoryCandidate().getCandidate().getNewVolCandidate();
		int rc = !enabled(FEATURE_PIT) ? FEATURE_NOT_ENABLED : pit == null ? INVALID_PARAMETER : checkVolumeLabel(d.getViewLabel());
		r.getReturnCode().setValue(rc == OK && readWrite ? checkRepository(repository) : rc);
		if (r.getReturnCode().getValue() == OK) {
			Volume base = find(volumes, Volume::getVolumeRef, find(pitGroups, PITGroup::getPitGroupRef, pit.getPitGroupRef()).getBaseVolume());
			PITView v = new PITView();
			v.setViewRef(ref(new AbstractVolRef()));
			v.setLabel(d.getViewLabel());
			v.setBasePIT(pit.getPitRef());
			v.setBaseVol(ref(new AbstractVolRef(), base.getVolumeRef().getRefToken()));
			v.setAccessMode(d.getRepositoryDescriptor().getAccessMode());
			v.setBoundToPIT(true);
			v.setFullWarnThreshold(d.getFullWarnThreshold());
			v.setCurrentManager(base.getCurrentManager());
			v.setViewTime(pit.getPitTimestamp());
			v.setStatus(new PITViewStatus(1));
			v.setWorldWideName(wwn16());
			if (readWrite) {
				v.setRepositoryVolume(concatRepository(repository, base.getCurrentManager()));
				v.setMaxRepositoryCapacity(repository.getMemberCapacity());
			}
			pitViews.add(v);
			r.setRef(v.getViewRef());
			changed();
		}
		return r;
	}

	public synchronized int setPitGroupParams(PITGroupParamsUpdateDescriptor d) {
		PITGroup g = find(pitGroups, PITGroup::getPitGroupRef, d.getPitGroupRef());
		int rc = g == null ? INVALID_PARAMETER : checkLabel(d.getPitGroupLabel(), pitGroups, PITGroup::getLabel, g);
		if (rc == OK) {
			g.setLabel(d.getPitGroupLabel());
			g.setAutoDeleteLimit(d.getAutoDeleteLimit());
			g.setFullWarnThreshold(d.getFullWarnThreshold());
			g.setRepFullPolicy(d.getRepFullPolicy());
			changed();
		}
		return rc;
	}

	public synchronized int setPitViewParams(PITViewParamsUpdateDescriptor d) {
		PITView v = find(pitViews, PITView::getViewRef, d.getViewRef());
		int rc = v == null ? INVALID_PARAMETER : checkVolumeLabel(d.getViewLabel(), v);
		if (rc == OK) {
			v.setLabel(d.getViewLabel());
			v.setFullWarnThreshold(d.getFullWarnThreshold());
			changed();
		}
		return rc;
	}

	/** Deletes a PIT group with its PITs and their views; its repository volumes too unless they are to be retained. */
	public synchronized int deletePitGroup(PITGroupRef ref, boolean retainRepository) {
		PITGroup g = find(pitGroups, PITGroup::getPitGroupRef, ref);
		if (g == null) {
			return INVALID_PARAMETER;
		}
		removePitGroup(g, retainRepository);
		return changed();
	}

	/** Deletes the PITs with their views. */
	public synchronized int deletePits(PITRef[] refs) {
		List<PIT> found = Arrays.stream(refs).map(ref -> find(pits, PIT::getPitRef, ref)).toList();
		if (found.contains(null)) {
			return INVALID_PARAMETER;
		}
		found.forEach(this::removePit);
		return changed();
	}

	public synchronized int deletePitView(PITViewRef ref, boolean retainRepository) {
		PITView v = find(pitViews, PITView::getViewRef, ref);
		if (v == null) {
			return INVALID_PARAMETER;
		}
		removePitView(v, retainRepository);
		return changed();
	}

	/** Turns remote volume mirroring on, which mirror pairs need on both arrays. */
	public synchronized int activateMirroring() {
		if (!enabled(FEATURE_MIRRORING)) {
			return FEATURE_NOT_ENABLED;
		}
		sa.setRemoteMirroringActive(true);
		return changed();
	}

	/** The volumes of the remote array a mirror of the base volume can go to: standard, unmirrored and at least as large. */
	public synchronized MirrorVolumeCandidateList mirrorCandidates(MirrorCandidateDescriptor d) {
		MirrorVolumeCandidateList l = new MirrorVolumeCandidateList();
		Volume base = find(volumes, Volume::getVolumeRef, d.getBaseVolume());
		ArrayModel peer = peer(d.getRemoteNodeWWN());
		l.getReturnCode().setValue(base == null ? BAD_VOLUME : peer == null ? INVALID_PARAMETER : OK);
		if (l.getReturnCode().getValue() == OK) {
			synchronized (peer) {
				l.setMirrorVolumeCandidate(peer.volumes.stream().filter(v -> peer.isStandard(v) && v.getCapacity() >= base.getCapacity()).map(v -> {
					MirrorVolumeCandidate c = new MirrorVolumeCandidate();
					c.setRemoteVolWWN(v.getWorldWideName());
					return c;
				}).toArray(MirrorVolumeCandidate[]::new));
			}
		}
		return l;
	}

	/**
	 * Mirrors a volume to a volume of the remote array the node name names:
	 * this array keeps the primary and the remote one the secondary, each
	 * with a mirror proxy and a description of the other's volume; the pair
	 * synchronizes at the array's copy rate.
	 */
	public synchronized int createMirror(MirrorCreationDescriptor d) {
		Volume base = find(volumes, Volume::getVolumeRef, d.getBaseVolume());
		ArrayModel peer = peer(d.getRemoteNodeWWN());
		if (!enabled(FEATURE_MIRRORING)) {
			return FEATURE_NOT_ENABLED;
		}
		if (base == null || !isStandard(base)) {
			return BAD_VOLUME;
		}
		if (peer == null || !sa.getRemoteMirroringActive()) {
			return INVALID_PARAMETER;
		}
		synchronized (peer) {
			Volume target = peer.volumes.stream().filter(v -> Arrays.equals(v.getWorldWideName(), d.getRemoteVolWWN())).findFirst().orElse(null);
			if (!peer.enabled(FEATURE_MIRRORING) || !peer.sa.getRemoteMirroringActive() || target == null || !peer.isStandard(target)
					|| target.getCapacity() < base.getCapacity()) {
				return INVALID_PARAMETER;
			}
			MirrorProxyVolume primary = mirror(base, 0, peer, target, d);
			MirrorProxyVolume secondary = peer.mirror(target, 1, this, base, d);
			primary.setPeerPriority(d.getSyncPriority());
			secondary.setPeerPriority(d.getSyncPriority());
			peer.changed();
		}
		return changed();
	}

	/** Applies a change to the proxy of a mirror pair on each of its arrays. */
	private int changeMirror(MirrorProxyRef ref, BiConsumer<ArrayModel, MirrorProxyVolume> change) {
		MirrorProxyVolume m = find(mirrors, MirrorProxyVolume::getMirrorProxyRef, ref);
		return m == null ? BAD_VOLUME : changeOnBoth(m, mirrorPeer(m), peer -> peerProxy(peer, m), change);
	}

	/** Applies a change to an object of this array and to its side on the remote array, if that array is there. */
	private <T> int changeOnBoth(T local, ArrayModel peer, Function<ArrayModel, T> remoteSide, BiConsumer<ArrayModel, T> change) {
		change.accept(this, local);
		if (peer != null) {
			synchronized (peer) {
				change.accept(peer, remoteSide.apply(peer));
				peer.changed();
			}
		}
		return changed();
	}

	public synchronized int suspendMirror(MirrorProxyRef ref) {
		return changeMirror(ref, (a, m) -> setMirrorStatus(m, 4));
	}

	/** Resumes a suspended pair, which synchronizes again. */
	public synchronized int resumeMirror(MirrorProxyRef ref) {
		return changeMirror(ref, (a, m) -> {
			setMirrorStatus(m, 2);
			a.syncStarts.put(hex(m.getMirrorProxyRef()), now());
		});
	}

	public synchronized int changeMirrorWriteMode(MirrorWriteModeDescriptor d) {
		return changeMirror(d.getMirrorProxy(), (a, m) -> m.setLocalWriteMode(d.getWriteMode()));
	}

	public synchronized int changeMirrorPriority(MirrorSyncPriorityDescriptor d) {
		return changeMirror(d.getMirrorProxy(), (a, m) -> {
			m.setLocalPriority(d.getSyncPriority());
			m.setPeerPriority(d.getSyncPriority());
		});
	}

	public synchronized int setMirrorAutoResync(MirrorAutoResyncDescriptor d) {
		return changeMirror(d.getMirrorProxy(), (a, m) -> m.setAutoResync(d.isAllowFlag()));
	}

	/** Makes this side of the pair the primary (role 0) or the secondary (role 1), and the other side the opposite. */
	public synchronized int changeMirrorRole(MirrorRoleChangeDescriptor d) {
		int role = d.getToRole().getValue();
		if (role != 0 && role != 1) {
			return INVALID_PARAMETER;
		}
		return changeMirror(d.getMirrorProxy(), (a, m) -> {
			int own = a == this ? role : 1 - role;
			m.setLocalRole(new MirrorProxyRole(own));
			m.setRemoteRole(new MirrorProxyRole(1 - own));
		});
	}

	/** Ends a mirror pair on both arrays. */
	public synchronized int removeMirror(MirrorProxyRef ref) {
		MirrorProxyVolume m = find(mirrors, MirrorProxyVolume::getMirrorProxyRef, ref);
		return m == null ? BAD_VOLUME : changeOnBoth(m, mirrorPeer(m), peer -> peerProxy(peer, m), (a, x) -> a.removeMirrorProxy(x));
	}

	/** Times a number of exchanges with the remote array of a mirror pair, in microseconds. */
	public synchronized RemoteCommunicationCheckSampleList communicationCheck(RemoteVolRef remoteVolume, int samples) {
		RemoteCommunicationCheckSampleList l = new RemoteCommunicationCheckSampleList();
		MirrorProxyVolume m = find(mirrors, MirrorProxyVolume::getRemoteVolRef, remoteVolume);
		ArrayModel peer = m == null ? null : mirrorPeer(m);
		l.getReturnCode().setValue(m == null ? BAD_VOLUME : peer == null ? INVALID_PARAMETER : OK);
		if (peer != null) {
			List<RemoteCommunicationCheckSample> times = new ArrayList<>();
			for (int i = 0; i < samples; i++) {
				long start = System.nanoTime();
				peer.changeState();
				RemoteCommunicationCheckSample sample = new RemoteCommunicationCheckSample();
				sample.setRoundTripTime((int) ((System.nanoTime() - start) / 1000));
				times.add(sample);
			}
			l.setRemoteCommunicationCheckSamples(times.toArray(new RemoteCommunicationCheckSample[0]));
		}
		return l;
	}

	/** Activates or deactivates asynchronous mirroring over Fibre Channel, which groups over Fibre Channel need. */
	public synchronized int activateFibreAsyncMirroring(boolean on) {
		if (!asyncMirroringEnabled()) {
			return FEATURE_NOT_ENABLED;
		}
		fibreAsyncMirroring = on;
		return changed();
	}

	/**
	 * Makes an asynchronous mirror group with this array as the primary and
	 * the array the connection names (by an existing remote target, a
	 * Fibre Channel node name or an iSCSI target name) as the secondary,
	 * which gets the group too, with the same WWN and label.
	 */
	public synchronized int createAsyncMirrorGroup(AsyncMirrorGroupCreationDescriptor d) {
		AsyncMirrorGroupMirrorConnectionDescriptor c = d.getConnectionDescriptor();
		ArrayModel peer = null;
		int type = 0;
		if (c.getCandidateType().getValue() == 1) {
			RemoteTarget t = find(remoteTargets, RemoteTarget::getRemoteRef, c.getExistingRemoteTarget());
			if (t != null) {
				peer = peer(t.getNodeName().getRemoteNodeWWN());
				type = t.getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue();
			}
		} else if (c.getNewRemoteTarget().getRemoteTargetSettings().getNodeName().length > 0) {
			ScsiNodeName name = c.getNewRemoteTarget().getRemoteTargetSettings().getNodeName()[0];
			type = c.getNewRemoteTarget().getRemoteTargetSettings().getSCSIInitiatorTargetBaseProperties().getIoInterfaceType().getValue();
			peer = name.getIoInterfaceType().getValue() == 5
					? peers.stream().filter(p -> Arrays.equals(p.target.getNodeName().getIscsiNodeName().getValue(), name.getIscsiNodeName().getValue())).findFirst().orElse(null)
					: peer(name.getRemoteNodeWWN());
		}
		if (!asyncMirroringEnabled()) {
			return FEATURE_NOT_ENABLED;
		}
		int rc = peer == null || type == 2 && !fibreAsyncMirroring ? INVALID_PARAMETER : checkLabel(d.getGroupLabel(), asyncMirrorGroups, AsyncMirrorGroup::getLabel, null);
		if (rc != OK) {
			return rc;
		}
		synchronized (peer) {
			if (!peer.asyncMirroringEnabled() || type == 2 && !peer.fibreAsyncMirroring) {
				return INVALID_PARAMETER;
			}
			rc = checkLabel(d.getGroupLabel(), peer.asyncMirrorGroups, AsyncMirrorGroup::getLabel, null);
			if (rc != OK) {
				return rc;
			}
			byte[] groupWwn = wwn16();
			amg(d, groupWwn, 1, remoteTarget(peer, type));
			peer.amg(d, groupWwn, 2, peer.remoteTarget(this, type));
			peer.changed();
		}
		return changed();
	}

	private void amg(AsyncMirrorGroupCreationDescriptor d, byte[] groupWwn, int role, ScsiNodeRef channel) {
		AsyncMirrorGroup g = new AsyncMirrorGroup();
		g.setGroupRef(ref(new AsyncMirrorGroupRef()));
		g.setWorldWideName(groupWwn);
		g.setLabel(d.getGroupLabel());
		g.setLocalRole(new AsyncMirrorGroupRole(role));
		g.setRemoteRole(new AsyncMirrorGroupRole(3 - role));
		g.setGroupState(new AsyncMirrorGroupState(2));
		g.setSyncActivity(new AsyncMirrorSyncActivity(1));
		g.setSyncIntervalMinutes(d.getSyncIntervalMinutes());
		g.setSyncCompletionTimeAlertThresholdMinutes(d.getSyncCompletionTimeAlertThresholdMinutes());
		g.setRecoveryPointAgeAlertThresholdMinutes(d.getRecoveryPointAgeAlertThresholdMinutes());
		g.setRepositoryUtilizationWarnThreshold(d.getRepositoryUtilizationWarnThreshold());
		g.setMirrorChannelRemoteTarget(channel);
		asyncMirrorGroups.add(g);
	}

	/** Adds a volume of this array, the primary, to a group; the secondary array gets an incomplete member waiting for its volume. */
	public synchronized int addAmgPrimaryMember(AsyncMirrorGroupAddPrimaryMemberDescriptor d) {
		AsyncMirrorGroup g = find(asyncMirrorGroups, AsyncMirrorGroup::getGroupRef, d.getGroupRef());
		Volume v = find(volumes, Volume::getVolumeRef, d.getLocalVolume());
		ConcatVolumeNewVolumeCandidate repository = d.getRepositoryCandidate().getCandidate().getNewVolCandidate();
		ArrayModel peer = g == null ? null : amgPeer(g);
		int rc = !asyncMirroringEnabled() ? FEATURE_NOT_ENABLED
				: peer == null || g.getLocalRole().getValue() != 1 ? INVALID_PARAMETER
				: v == null || !isStandard(v) ? BAD_VOLUME : checkRepository(repository);
		if (rc != OK) {
			return rc;
		}
		amgMember(g, v, repository, 4);
		synchronized (peer) {
			AsyncMirrorGroupIncompleteMember i = new AsyncMirrorGroupIncompleteMember();
			i.setMemberRef(peer.ref(new AsyncMirrorGroupIncompleteMemberRef()));
			i.setGroupRef(sameGroup(peer, g).getGroupRef());
			i.setPrimaryVolWWN(v.getWorldWideName());
			i.setPrimaryVolCapacity(v.getCapacity());
			i.setPrimaryVolRAIDLevel(v.getRaidLevel());
			i.setPrimaryVolUserLabel(v.getLabel());
			i.setPrimaryVolSecurityType(find(groups, VolumeGroup::getVolumeGroupRef, v.getVolumeGroupRef()).getSecurityType());
			peer.incompleteMembers.add(i);
			peer.changed();
		}
		return changed();
	}

	/** Completes an incomplete member with a volume of this array, the secondary; the pair then synchronizes. */
	public synchronized int addAmgSecondaryMember(AsyncMirrorGroupAddSecondaryMemberDescriptor d) {
		AsyncMirrorGroupIncompleteMember i = find(incompleteMembers, AsyncMirrorGroupIncompleteMember::getMemberRef, d.getIncompleteMemberRef());
		AsyncMirrorGroup g = i == null ? null : find(asyncMirrorGroups, AsyncMirrorGroup::getGroupRef, i.getGroupRef());
		ArrayModel peer = g == null ? null : amgPeer(g);
		Volume v = find(volumes, Volume::getVolumeRef, d.getLocalVolume());
		ConcatVolumeNewVolumeCandidate repository = d.getRepositoryCandidate().getCandidate().getNewVolCandidate();
		int rc = !asyncMirroringEnabled() ? FEATURE_NOT_ENABLED
				: peer == null ? INVALID_PARAMETER
				: v == null || !isStandard(v) || v.getCapacity() < i.getPrimaryVolCapacity() ? BAD_VOLUME : checkRepository(repository);
		if (rc != OK) {
			return rc;
		}
		synchronized (peer) {
			AsyncMirrorGroupMember primary = memberOf(peer, i.getPrimaryVolWWN());
			if (primary == null) {
				return INVALID_PARAMETER;
			}
			incompleteMembers.remove(i);
			AsyncMirrorGroupMember secondary = amgMember(g, v, repository, 1);
			secondary.setRemoteVolume(describe(peer, peer.find(peer.volumes, Volume::getVolumeRef, primary.getLocalVolume())));
			primary.setRemoteVolume(peer.describe(this, v));
			primary.setMemberState(new AsyncMirrorGroupMemberState(1));
			peer.syncStarts.put(hex(primary.getMemberRef()), syncStarts.get(hex(secondary.getMemberRef())));
			peer.changed();
		}
		return changed();
	}

	/** Removes a member from its group on both arrays; its repository goes too unless it is to be retained. */
	public synchronized int removeAmgMember(AsyncMirrorGroupRemoveMemberDescriptor d) {
		AsyncMirrorGroupMember m = find(asyncMirrorMembers, AsyncMirrorGroupMember::getMemberRef, d.getMemberRef());
		if (m == null || !same(m.getMirrorGroup(), d.getGroupRef())) {
			return INVALID_PARAMETER;
		}
		ArrayModel peer = amgPeer(find(asyncMirrorGroups, AsyncMirrorGroup::getGroupRef, m.getMirrorGroup()));
		if (peer != null) {
			synchronized (peer) {
				AsyncMirrorGroupMember other = memberOf(peer, m.getRemoteVolume().getRemoteVolWWN());
				if (other != null) {
					peer.removeAmgMember(other, false);
				}
				byte[] local = find(volumes, Volume::getVolumeRef, m.getLocalVolume()).getWorldWideName();
				peer.incompleteMembers.removeIf(i -> Arrays.equals(i.getPrimaryVolWWN(), local));
				peer.changed();
			}
		}
		removeAmgMember(m, d.isRetainRepositoryMembers());
		return changed();
	}

	public synchronized int deleteIncompleteMember(AsyncMirrorGroupIncompleteMemberRef ref) {
		return incompleteMembers.removeIf(i -> same(i.getMemberRef(), ref)) ? changed() : INVALID_PARAMETER;
	}

	/** Deletes a group on both arrays; one with members only when forced, which removes them too. */
	public synchronized int deleteAsyncMirrorGroup(AsyncMirrorGroupRef ref, boolean force) {
		AsyncMirrorGroup g = find(asyncMirrorGroups, AsyncMirrorGroup::getGroupRef, ref);
		if (g == null || !force && asyncMirrorMembers.stream().anyMatch(m -> same(m.getMirrorGroup(), ref))) {
			return INVALID_PARAMETER;
		}
		return changeOnBoth(g, amgPeer(g), peer -> sameGroup(peer, g), (a, x) -> a.removeAmg(x));
	}

	/** Applies a change to a group on each of its arrays. */
	private int changeAmg(AsyncMirrorGroupRef ref, BiConsumer<ArrayModel, AsyncMirrorGroup> change) {
		AsyncMirrorGroup g = find(asyncMirrorGroups, AsyncMirrorGroup::getGroupRef, ref);
		return g == null ? INVALID_PARAMETER : changeOnBoth(g, amgPeer(g), peer -> sameGroup(peer, g), change);
	}

	public synchronized int suspendAsyncMirrorGroup(AsyncMirrorGroupRef ref) {
		return changeAmg(ref, (a, g) -> g.setSyncActivity(new AsyncMirrorSyncActivity(3)));
	}

	public synchronized int resumeAsyncMirrorGroup(AsyncMirrorGroupRef ref) {
		return changeAmg(ref, (a, g) -> g.setSyncActivity(new AsyncMirrorSyncActivity(1)));
	}

	/** Starts a synchronization of the group's members now; it ends at the array's copy rate, and sets their recovery point. */
	public synchronized int synchronizeAsyncMirrorGroup(AsyncMirrorGroupRef ref) {
		return changeAmg(ref, (a, g) -> {
			g.setSyncActivity(new AsyncMirrorSyncActivity(2));
			a.syncStarts.put(hex(g.getGroupRef()), now());
		});
	}

	/** Gives the group the role (1 primary, 2 secondary) on this array and the other role on the remote one. */
	public synchronized int changeAsyncMirrorGroupRole(AsyncMirrorGroupRef ref, int role) {
		if (role != 1 && role != 2) {
			return INVALID_PARAMETER;
		}
		return changeAmg(ref, (a, g) -> {
			int own = a == this ? role : 3 - role;
			g.setLocalRole(new AsyncMirrorGroupRole(own));
			g.setRemoteRole(new AsyncMirrorGroupRole(3 - own));
		});
	}

	/** How far each group and its members have synchronized, in percent, with the seconds left. */
	public synchronized AsyncMirrorGroupSyncProgressListReturned asyncMirrorProgress(AsyncMirrorGroupRef[] refs) {
		advanceCopies();
		AsyncMirrorGroupSyncProgressListReturned r = new AsyncMirrorGroupSyncProgressListReturned();
		List<AsyncMirrorGroupSyncProgress> found = new ArrayList<>();
		for (AsyncMirrorGroupRef ref : refs) {
			AsyncMirrorGroup g = find(asyncMirrorGroups, AsyncMirrorGroup::getGroupRef, ref);
			if (g == null) {
				r.getReturnCode().setValue(INVALID_PARAMETER);
				return r;
			}
			AsyncMirrorGroupSyncProgress p = new AsyncMirrorGroupSyncProgress();
			p.setGroupRef(g.getGroupRef());
			List<AsyncMirrorGroupMemberSyncProgress> members = new ArrayList<>();
			long bytes = 0;
			for (AsyncMirrorGroupMember m : asyncMirrorMembers) {
				if (same(m.getMirrorGroup(), ref)) {
					AsyncMirrorGroupMemberSyncProgress mp = new AsyncMirrorGroupMemberSyncProgress();
					mp.setMirrorRef(m.getMemberRef());
					mp.setPercentComplete(m.getMemberState().getValue() == 1 ? percentCopied(syncStarts.get(hex(m.getMemberRef())), m.getMirroredLocalCapacity()) : 100);
					mp.setTimeToCompletion((int) ((100 - mp.getPercentComplete()) * m.getMirroredLocalCapacity() / 100 / COPY_RATE));
					members.add(mp);
					bytes += m.getMirroredLocalCapacity();
				}
			}
			p.setMemberProgress(members.toArray(new AsyncMirrorGroupMemberSyncProgress[0]));
			p.setGroupPercentComplete(g.getSyncActivity().getValue() == 2 ? percentCopied(syncStarts.get(hex(g.getGroupRef())), bytes) : 100);
			p.setGroupTimeToCompletion((int) ((100 - p.getGroupPercentComplete()) * bytes / 100 / COPY_RATE));
			found.add(p);
		}
		r.getReturnCode().setValue(OK);
		r.getProgress().setSyncProgress(found.toArray(new AsyncMirrorGroupSyncProgress[0]));
		return r;
	}

	/** The capacity of each member's repository, in the order asked. */
	public synchronized AsyncMirrorRepositoryUtilizationListReturned repositoryUtilization(AsyncMirrorGroupMemberRef[] refs) {
		AsyncMirrorRepositoryUtilizationListReturned r = new AsyncMirrorRepositoryUtilizationListReturned();
		List<AsyncMirrorRepositoryUtilization> found = new ArrayList<>();
		for (AsyncMirrorGroupMemberRef ref : refs) {
			AsyncMirrorGroupMember m = find(asyncMirrorMembers, AsyncMirrorGroupMember::getMemberRef, ref);
			if (m == null) {
				r.getReturnCode().setValue(INVALID_PARAMETER);
				return r;
			}
			AsyncMirrorRepositoryUtilization u = new AsyncMirrorRepositoryUtilization();
			u.setBytesAvailable(find(concatVolumes, ConcatVolume::getConcatVolRef, m.getRepositoryVolume()).getAggregateCapacity());
			found.add(u);
		}
		r.getReturnCode().setValue(OK);
		r.getUtilization().setRepositoryUtilization(found.toArray(new AsyncMirrorRepositoryUtilization[0]));
		return r;
	}

	/** How far the volume copy or mirror synchronization the reference names has come, in percent; -1 when nothing runs on it. */
	public synchronized VolumeActionProgress progress(AbstractVolRef ref) {
		VolumeActionProgress p = new VolumeActionProgress();
		VolumeCopy c = find(volumeCopies, VolumeCopy::getVolcopyRef, ref);
		MirrorProxyVolume m = find(mirrors, MirrorProxyVolume::getMirrorProxyRef, ref);
		if (c != null) {
			p.setPercentComplete(switch (c.getStatus().getValue()) {
				case 1 -> percentCopied(c.getCopyStartTime(), copySourceCapacity(c.getSourceVolume()));
				case 2 -> 100;
				default -> 0;
			});
		} else if (m != null) {
			p.setPercentComplete(m.getLocalMirrorStatus().getValue() == 2 ? percentCopied(syncStarts.get(hex(ref)), copySourceCapacity(m.getBaseVolume()))
					: m.getLocalMirrorStatus().getValue() == 0 ? 100 : 0);
		} else {
			p.setPercentComplete(-1);
		}
		return p;
	}

	/** Starts the relative InfiniBand counters again from now. */
	public synchronized int setIbStatisticsBaseline() {
		ibBaseline = now();
		return OK;
	}

	// ---- for a test's own code ----

	/** Enables a premium feature, as installing its key would. */
	public synchronized void enableFeature(int featureId) {
		features.put(featureId, true);
		changed();
	}

	/** Sets the array password, as the array's own console would. */
	public synchronized void setPassword(String newPassword) {
		password = newPassword;
	}

	/** Adds an event to the log; a critical one wakes the callers waiting for a change. */
	public synchronized void logEvent(int eventType, boolean critical) {
		log(now(), eventType, 1, 0, 0, critical ? PRIORITY_CRITICAL : PRIORITY_INFO, 0);
		notifyAll();
	}

	// ---- inside ----

	private int changed() {
		generation++;
		notifyAll();
		return OK;
	}

	private long lastCritical() {
		long last = 0;
		for (MelEntry e : events) {
			if (e.getPriority().getValue() == PRIORITY_CRITICAL) {
				last = e.getSequenceNumber();
			}
		}
		return last;
	}

	/** Logs an event of the component at its position: a controller's slot (0 for A), a drive's slot, or none for the tray's battery. */
	private void log(long time, int eventType, int category, int componentType, int position, int priority, int sourceController) {
		MelEntry e = new MelEntry();
		e.setSequenceNumber(events.isEmpty() ? 1 : events.get(events.size() - 1).getSequenceNumber() + 1);
		e.setTimeStamp(time);
		e.setEventType(eventType);
		e.setCategory(new EventCategory(category));
		e.setComponentType(new EventComponentType(componentType));
		e.setPriority(new EventPriority(priority));
		e.getControlParams().setOemPriority(new EventPriority(-1));
		e.setEventSourceController(sourceController);
		e.setLocationValid(componentType != 0);
		ComponentLocation l = e.getComponentLocation();
		l.setEventComponentType(new EventComponentType(componentType));
		switch (componentType) {
		case 1 -> l.setDriveLoc(traySlot(position));
		case 8 -> l.setControllerLoc(traySlot(position));
		case 9 -> l.setBatteryTray(tray.getTrayId());
		default -> {
		}
		}
		e.setRawData(new byte[16]);
		events.add(e);
	}

	private Controller controller(int index, InetAddress address, byte[] fibreNode) {
		Controller c = new Controller();
		c.setControllerRef(ref(new ControllerRef()));
		c.setActive(true);
		c.setStatus(new ControllerStatus(1));
		c.setManufacturer("ZALTEVO");
		c.setModelName("2600");
		c.setProductID("ZS2600-STANDIN");
		c.setPhysicalLocation(location(index + 1, index + 1));
		if (address != null) {
			NetInterfaceTypeData net = new NetInterfaceTypeData();
			net.setInterfaceType(1);
			EthernetInterface eth = new EthernetInterface();
			eth.setIp(ByteBuffer.wrap(address.getAddress()).getInt());
			net.setEthernet(eth);
			c.setNetInterfaces(new NetInterfaceTypeData[] { net });
		}
		FibreInterface fc = new FibreInterface();
		fc.setChannel(1);
		fc.setInterfaceRef(ref(new SYMbolRef()));
		fc.setLinkStatus(new LinkStatus(1));
		fc.setSpeed(800);
		fc.setMaxSpeed(800);
		fc.setNodeName(fibreNode);
		fc.setPortName(name8(0x201400A0 + index));
		fc.setPhysicalLocation(location(index + 1, 1));
		SasInterface sas = new SasInterface();
		sas.setChannel(2);
		sas.setInterfaceRef(ref(new SYMbolRef()));
		sas.getIocPort().setChannelPortRef(ref(new SYMbolRef()));
		sas.getIocPort().getPortTypeData().getPortIdentifier().setValue(name8(0x500A0B80));
		sas.setMaximumInterfaceSpeed(new InterfaceSpeed(16));
		sas.setPhysicalLocation(location(index + 1, 2));
		IscsiInterface iscsi = new IscsiInterface();
		iscsi.setChannel(3);
		iscsi.setInterfaceRef(ref(new SYMbolRef()));
		iscsi.setPhysicalLocation(location(index + 1, 3));
		IbInterface ib = new IbInterface();
		ib.setChannel(4);
		ib.setInterfaceRef(ref(new SYMbolRef()));
		ib.setChannelPortRef(ref(new SYMbolRef()));
		ib.getGlobalIdentifier().setValue(ByteBuffer.allocate(16).put(fibreNode).put(name8(0x0002C903)).array());
		ib.setLinkState(new IbLinkState(3));
		ib.setCurrentSpeed(new InterfaceSpeed(5));
		ib.setSupportedSpeed(new InterfaceSpeed[] { new InterfaceSpeed(5) });
		ib.setCurrentLinkWidth(new IbLinkWidth(1));
		ib.setSupportedLinkWidth(new IbLinkWidth[] { new IbLinkWidth(1) });
		ib.setMaximumTransmissionUnit(2048);
		ib.setCurrentDataVirtualLanes(4);
		ib.setPhysicalLocation(location(index + 1, 4));
		// the iSCSI interface first: the management program looks for iSCSI target portals on a controller's first host interface
		IOInterfaceTypeData[] ports = { new IOInterfaceTypeData(), new IOInterfaceTypeData(), new IOInterfaceTypeData(), new IOInterfaceTypeData() };
		ports[0].setInterfaceType(new IOInterfaceType(5));
		ports[0].setIscsi(iscsi);
		ports[1].setInterfaceType(new IOInterfaceType(2));
		ports[1].setFibre(fc);
		ports[2].setInterfaceType(new IOInterfaceType(4));
		ports[2].setSas(sas);
		ports[3].setInterfaceType(new IOInterfaceType(6));
		ports[3].setIb(ib);
		c.setHostInterfaces(ports);
		return c;
	}

	/** The remote array with the remote access id, among those this one is joined to. */
	private ArrayModel peer(byte[] remoteAccessId) {
		return peers.stream().filter(p -> Arrays.equals(p.sa.getRemoteAccessID(), remoteAccessId)).findFirst().orElse(null);
	}

	/** The remote array of a mirror pair: the one that holds its remote volume. */
	private ArrayModel mirrorPeer(MirrorProxyVolume m) {
		RemoteVolume r = find(remoteVolumes, RemoteVolume::getRemoteVolRef, m.getRemoteVolRef());
		return peers.stream().filter(p -> Arrays.equals(p.wwn, r.getRemoteArrayId().getWorldWideName())).findFirst().orElse(null);
	}

	/**
	 * This array's side of a new mirror pair: the proxy of the local volume in
	 * the role (0 primary, 1 secondary) and the description of the remote
	 * volume, whose WWN is its reference.
	 */
	private MirrorProxyVolume mirror(Volume local, int role, ArrayModel remote, Volume remoteVolume, MirrorCreationDescriptor d) {
		RemoteVolume r = describe(remote, remoteVolume);
		MirrorProxyVolume m = new MirrorProxyVolume();
		m.setMirrorProxyRef(ref(new MirrorProxyRef()));
		m.setBaseVolume(ref(new AbstractVolRef(), local.getVolumeRef().getRefToken()));
		m.setRemoteVolRef(r.getRemoteVolRef());
		m.setLocalRole(new MirrorProxyRole(role));
		m.setRemoteRole(new MirrorProxyRole(1 - role));
		m.setLocalPriority(d.getSyncPriority());
		m.setLocalWriteMode(d.getWriteMode());
		m.setAutoResync(d.isAutoResyncFlag());
		setMirrorStatus(m, 2);
		mirrors.add(m);
		syncStarts.put(hex(m.getMirrorProxyRef()), now());
		return m;
	}

	/** Adds this array's description of a volume of a remote array; its reference is the volume's WWN. */
	private RemoteVolume describe(ArrayModel remote, Volume remoteVolume) {
		RemoteVolume r = new RemoteVolume();
		r.setRemoteVolRef(ref(new RemoteVolRef(), remoteVolume.getWorldWideName()));
		r.setRefToken(remoteVolume.getWorldWideName());
		r.setWorldWideName(remoteVolume.getWorldWideName());
		r.setRemoteVolWWN(remoteVolume.getWorldWideName());
		r.setRemoteVolUserLabel(remoteVolume.getLabel());
		r.setRemoteVolCapacity(remoteVolume.getCapacity());
		r.setManager(remoteVolume.getCurrentManager());
		r.setRemoteArrayId(remote.saId());
		remoteVolumes.add(r);
		return r;
	}

	private boolean asyncMirroringEnabled() {
		return enabled(48) || enabled(49) || enabled(50);
	}

	/** The remote array of an asynchronous mirror group: the one its mirror channel's remote target names. */
	private ArrayModel amgPeer(AsyncMirrorGroup g) {
		RemoteTarget t = find(remoteTargets, RemoteTarget::getRemoteRef, g.getMirrorChannelRemoteTarget());
		return t == null ? null : peer(t.getNodeName().getRemoteNodeWWN());
	}

	/** The remote array's side of a group: the group with the same WWN. */
	private static AsyncMirrorGroup sameGroup(ArrayModel peer, AsyncMirrorGroup g) {
		return peer.asyncMirrorGroups.stream().filter(x -> Arrays.equals(x.getWorldWideName(), g.getWorldWideName())).findFirst().orElse(null);
	}

	/** This array's remote target for the remote array, made on first use over the interface type (2 Fibre Channel, 5 iSCSI). */
	private ScsiNodeRef remoteTarget(ArrayModel peer, int interfaceType) {
		RemoteTarget t = remoteTargets.stream().filter(r -> Arrays.equals(r.getNodeName().getRemoteNodeWWN(), peer.sa.getRemoteAccessID())).findFirst().orElse(null);
		if (t == null) {
			t = new RemoteTarget();
			t.setRemoteRef(ref(new ScsiNodeRef()));
			t.getNodeName().setIoInterfaceType(new IOInterfaceType(2));
			t.getNodeName().setRemoteNodeWWN(peer.sa.getRemoteAccessID());
			t.getSCSIInitiatorTargetBaseProperties().setIoInterfaceType(new IOInterfaceType(interfaceType));
			remoteTargets.add(t);
		}
		return t.getRemoteRef();
	}

	/** A new member of the group holding the volume, with its repository; synchronizing (state 1) or waiting for its secondary (state 4). */
	private AsyncMirrorGroupMember amgMember(AsyncMirrorGroup g, Volume v, ConcatVolumeNewVolumeCandidate repository, int state) {
		AsyncMirrorGroupMember m = new AsyncMirrorGroupMember();
		m.setMemberRef(ref(new AsyncMirrorGroupMemberRef()));
		m.setWorldWideName(wwn16());
		m.setMirrorGroup(g.getGroupRef());
		m.setLocalVolume(v.getVolumeRef());
		m.setRepositoryVolume(concatRepository(repository, v.getCurrentManager()));
		m.setMirroredLocalCapacity(v.getCapacity());
		m.setMemberState(new AsyncMirrorGroupMemberState(state));
		m.setLastRecoveryPointTime(now());
		asyncMirrorMembers.add(m);
		syncStarts.put(hex(m.getMemberRef()), now());
		return m;
	}

	/** The array's member of the volume with the WWN, if there is one. */
	private static AsyncMirrorGroupMember memberOf(ArrayModel array, byte[] volumeWwn) {
		return array.asyncMirrorMembers.stream()
				.filter(x -> Arrays.equals(find(array.volumes, Volume::getVolumeRef, x.getLocalVolume()).getWorldWideName(), volumeWwn)).findFirst().orElse(null);
	}

	private void removeAmgMember(AsyncMirrorGroupMember m, boolean retainRepository) {
		asyncMirrorMembers.remove(m);
		remoteVolumes.removeIf(r -> same(r.getRemoteVolRef(), m.getRemoteVolume().getRemoteVolRef()));
		removeRepository(m.getRepositoryVolume(), retainRepository);
		syncStarts.remove(hex(m.getMemberRef()));
	}

	/** Removes a group with its members and incomplete members. */
	private void removeAmg(AsyncMirrorGroup g) {
		asyncMirrorMembers.stream().filter(m -> same(m.getMirrorGroup(), g.getGroupRef())).toList().forEach(m -> removeAmgMember(m, false));
		incompleteMembers.removeIf(i -> same(i.getGroupRef(), g.getGroupRef()));
		asyncMirrorGroups.remove(g);
		syncStarts.remove(hex(g.getGroupRef()));
	}

	private static void setMirrorStatus(MirrorProxyVolume m, int status) {
		m.setLocalMirrorStatus(new MirrorProxyStatus(status));
		m.setRemoteMirrorStatus(new MirrorProxyStatus(status));
	}

	/** The remote array's proxy of a pair: the one whose remote volume is this side's volume. */
	private MirrorProxyVolume peerProxy(ArrayModel peer, MirrorProxyVolume m) {
		byte[] local = find(volumes, Volume::getVolumeRef, m.getBaseVolume()).getWorldWideName();
		return peer.mirrors.stream().filter(p -> Arrays.equals(p.getRemoteVolRef().getRefToken(), local)).findFirst().orElse(null);
	}

	private void removeMirrorProxy(MirrorProxyVolume m) {
		mirrors.remove(m);
		remoteVolumes.removeIf(r -> same(r.getRemoteVolRef(), m.getRemoteVolRef()));
		syncStarts.remove(hex(m.getMirrorProxyRef()));
	}

	private boolean enabled(int featureId) {
		return features.getOrDefault(featureId, false);
	}

	/** The percentage of the bytes the array has copied since the start, at its copy rate. */
	private static int percentCopied(long start, long bytes) {
		return (int) Math.min(100, (now() - start) * COPY_RATE * 100 / Math.max(bytes, 1));
	}

	/** Completes the volume copies that have copied all their data. */
	private void advanceCopies() {
		boolean done = false;
		for (VolumeCopy c : volumeCopies) {
			if (c.getStatus().getValue() == 1 && percentCopied(c.getCopyStartTime(), copySourceCapacity(c.getSourceVolume())) == 100) {
				c.setStatus(new VolumeCopyStatus(2));
				c.setCopyCompleteTime(now());
				done = true;
			}
		}
		for (MirrorProxyVolume m : mirrors) {
			if (m.getLocalMirrorStatus().getValue() == 2 && percentCopied(syncStarts.get(hex(m.getMirrorProxyRef())), copySourceCapacity(m.getBaseVolume())) == 100) {
				setMirrorStatus(m, 0);
				done = true;
			}
		}
		for (AsyncMirrorGroupMember m : asyncMirrorMembers) {
			if (m.getMemberState().getValue() == 1 && percentCopied(syncStarts.get(hex(m.getMemberRef())), m.getMirroredLocalCapacity()) == 100) {
				m.setMemberState(new AsyncMirrorGroupMemberState(2));
				m.setLastRecoveryPointTime(now());
				done = true;
			}
		}
		for (AsyncMirrorGroup g : asyncMirrorGroups) {
			long bytes = asyncMirrorMembers.stream().filter(m -> same(m.getMirrorGroup(), g.getGroupRef())).mapToLong(AsyncMirrorGroupMember::getMirroredLocalCapacity).sum();
			if (g.getSyncActivity().getValue() == 2 && percentCopied(syncStarts.get(hex(g.getGroupRef())), bytes) == 100) {
				g.setSyncActivity(new AsyncMirrorSyncActivity(1));
				asyncMirrorMembers.stream().filter(m -> same(m.getMirrorGroup(), g.getGroupRef())).forEach(m -> m.setLastRecoveryPointTime(now()));
				done = true;
			}
		}
		if (done) {
			changed();
		}
	}

	/** The capacity of a volume, thin volume or snapshot (its base's) that a copy can be made of, or -1 if there is none. */
	private long copySourceCapacity(SYMbolRef ref) {
		Volume v = find(volumes, Volume::getVolumeRef, ref);
		ThinVolume t = find(thinVolumes, ThinVolume::getVolumeRef, ref);
		SnapshotVolume s = find(snapshots, SnapshotVolume::getSnapshotRef, ref);
		return v != null ? v.getCapacity() : t != null ? t.getCapacity() : s != null ? copySourceCapacity(s.getBaseVolume()) : -1;
	}

	/** Whether the volume is one side of a mirror pair or an asynchronous mirror member, which must be removed before the volume. */
	private boolean isMirrored(Volume v) {
		return mirrors.stream().anyMatch(m -> same(m.getBaseVolume(), v.getVolumeRef())) || asyncMirrorMembers.stream().anyMatch(m -> same(m.getLocalVolume(), v.getVolumeRef()));
	}

	/** A volume that holds host data: not a repository of any kind, not the target of a volume copy, and not mirrored. */
	private boolean isStandard(Volume v) {
		return concatMembers.stream().noneMatch(m -> same(m.getStorageVolumeRef(), v.getVolumeRef()))
				&& metadataVolumes.stream().noneMatch(m -> same(m.getAssociatedVolume(), v.getVolumeRef()))
				&& snapshots.stream().noneMatch(s -> same(s.getRepositoryVolume(), v.getVolumeRef()))
				&& volumeCopies.stream().noneMatch(c -> same(c.getTargetVolume(), v.getVolumeRef()))
				&& !isMirrored(v);
	}

	/** A repository volume can be made with the label and capacity in the free capacity the candidate names. */
	private int checkRepository(VolumeCandidate candidate, UserAssignedLabel repositoryLabel, long capacity) {
		VolumeGroup g = find(groups, this::freeExtentRef, candidate.getFreeExtentRef());
		int rc = g == null ? BAD_FREE_EXTENT : capacity <= 0 || capacity > freeCapacity(g) ? INVALID_PARAMETER : OK;
		return rc == OK ? checkVolumeLabel(repositoryLabel) : rc;
	}

	private int checkRepository(ConcatVolumeNewVolumeCandidate c) {
		return checkRepository(c.getMemberCandidate(), c.getMemberVolumeLabel(), c.getMemberCapacity());
	}

	/**
	 * A new repository (checked with {@link #checkRepository}): a volume in the
	 * free capacity the candidate names, behind a new concat volume, whose
	 * reference is returned.
	 */
	private AbstractVolRef concatRepository(ConcatVolumeNewVolumeCandidate c, ControllerRef manager) {
		ConcatVolume concat = new ConcatVolume();
		concat.setConcatVolRef(ref(new SYMbolRef()));
		concat.setAggregateCapacity(c.getMemberCapacity());
		concatVolumes.add(concat);
		ConcatVolumeMember member = new ConcatVolumeMember();
		member.setConcatVolRef(concat.getConcatVolRef());
		member.setStorageVolumeRef(repositoryVolume(c.getMemberCandidate(), c.getMemberVolumeLabel(), c.getMemberCapacity(), manager).getVolumeRef());
		concatMembers.add(member);
		return ref(new AbstractVolRef(), concat.getConcatVolRef().getRefToken());
	}

	/** A new repository volume in the free capacity the candidate names (checked with {@link #checkRepository}). */
	private Volume repositoryVolume(VolumeCandidate candidate, UserAssignedLabel repositoryLabel, long capacity, ControllerRef manager) {
		return volume(find(groups, this::freeExtentRef, candidate.getFreeExtentRef()), UnicodeTranslator.getString(repositoryLabel.getValue()), capacity, manager,
				SEGMENT_SIZE, 0);
	}

	/** A Fibre Channel host port with a new port name, not yet given to a host. */
	private HostPort fibrePort() {
		HostPort port = new HostPort();
		port.setHostPortRef(ref(new SYMbolRef()));
		port.getPortId().setIoInterfaceType(new IOInterfaceType(2));
		port.getPortId().setPortName(name8(0x21000024));
		port.getHostPortName().setValue(port.getPortId().getPortName());
		return port;
	}

	private Drive drive(int slot) {
		Drive d = new Drive();
		d.setDriveRef(ref(new DriveRef()));
		d.setAvailable(true);
		d.setStatus(new DriveStatus(1));
		d.setDriveMediaType(new DriveMediaType(2));
		d.setPhyDriveType(new PhysicalDriveType(6));
		d.setPhysicalLocation(location(slot, slot));
		d.setManufacturer("ZALTEVO");
		d.setProductID("SAS-600G-10K");
		d.setSerialNumber(String.format("SN-DRIVE-%04d", slot));
		d.setSoftwareVersion("0004");
		d.setSpindleSpeed(10000);
		d.setUsableCapacity(DRIVE_CAPACITY);
		d.setVolumeGroupIndex(-1);
		d.setWorldWideName(name8(0x5000C500));
		driveLoads.put(hex(d.getDriveRef()), drives.size() + 1);
		return d;
	}

	private Battery battery(int slot) {
		Battery b = new Battery();
		b.setBatteryRef(ref(new SYMbolRef()));
		b.setBatteryAge(120);
		b.setBatteryLifeRemaining(600);
		b.getBatteryTypeData().setBatteryType(new BatteryType(2));
		b.setManufacturerDate(now() - 120 * 86400L);
		b.setPhysicalLocation(location(slot, slot));
		b.setStatus(new BatteryStatus(1));
		b.setVendorName("ZALTEVO");
		b.setVendorSN("SN-BAT-000" + slot);
		return b;
	}

	private Fan fan(int slot) {
		Fan f = new Fan();
		f.setFanRef(ref(new SYMbolRef()));
		f.setPhysicalLocation(location(slot, slot));
		f.setStatus(new FanStatus(1));
		return f;
	}

	private PowerSupply powerSupply(int slot) {
		PowerSupply p = new PowerSupply();
		p.setPowerSupplyRef(ref(new SYMbolRef()));
		p.setPhysicalLocation(location(slot, slot));
		p.setStatus(new PowerSupplyStatus(1));
		p.setSerialNumber("SN-PSU-000" + slot);
		p.setVendorName("ZALTEVO");
		p.setManufacturerDate(now() - 200 * 86400L);
		return p;
	}

	private HostBoard hostBoard(Controller parent) {
		HostBoard h = new HostBoard();
		int slot = parent.getPhysicalLocation().getSlot();
		h.setHostBoardRef(ref(new SYMbolRef()));
		h.setHostBoardId("HIC-" + (char) ('A' + slot - 1));
		h.setParentController(parent.getControllerRef());
		h.setPhysicalLocation(location(slot, 1));
		h.setStatus(new HostBoardStatus(1));
		h.setType(new HostBoardType(10));
		h.setNumberOfPorts(4);
		h.setSerialNumber("SN-HIC-000" + slot);
		h.setVendorName("ZALTEVO");
		h.setManufacturerDate(now() - 200 * 86400L);
		return h;
	}

	private VolumeGroup group(String groupLabel, int raid, List<Drive> members) {
		VolumeGroup g = new VolumeGroup();
		g.setVolumeGroupRef(ref(new VolumeGroupRef()));
		g.setLabel(label(groupLabel));
		g.setRaidLevel(new RAIDLevel(raid));
		g.getVolumeGroupData().setRaidLevel(new RAIDLevel(raid));
		g.setState(new VolumeGroupState(4));
		g.setSecurityType(new SecurityType(1));
		g.setSequenceNum(groups.stream().mapToInt(VolumeGroup::getSequenceNum).max().orElse(0) + 1);
		g.setWorldWideName(wwn16());
		for (int i = 0; i < members.size(); i++) {
			members.get(i).setAvailable(false);
			members.get(i).setCurrentVolumeGroupRef(g.getVolumeGroupRef());
			members.get(i).setVolumeGroupIndex(i);
		}
		groups.add(g);
		return g;
	}

	private Volume volume(VolumeGroup g, String volumeLabel, long capacity, ControllerRef manager, int segmentSize, int readAhead) {
		Volume v = new Volume();
		v.setVolumeRef(ref(new VolumeRef()));
		v.setLabel(label(volumeLabel));
		v.setCapacity(capacity);
		v.setBlkSize(512);
		v.setSectorOffset(volumesOf(g).stream().mapToLong(Volume::getCapacity).sum() / 512);
		v.setStatus(new VolumeStatus(1));
		v.setRaidLevel(g.getRaidLevel());
		v.setVolumeGroupRef(g.getVolumeGroupRef());
		v.setPreferredManager(manager);
		v.setCurrentManager(manager);
		v.setSegmentSize(segmentSize);
		v.getCache().setReadCacheEnable(true);
		v.getCache().setWriteCacheEnable(true);
		v.getCache().setMirrorEnable(true);
		v.getCache().setReadAheadMultiplier(readAhead);
		v.getPerms().setReadable(true);
		v.getPerms().setWritable(true);
		v.getPerms().setMapToLUN(true);
		v.getPerms().setFormat(true);
		v.getPerms().setReconfigure(true);
		v.setWorldWideName(wwn16());
		volumes.add(v);
		volumeLoads.put(hex(v.getVolumeRef()), volumes.size());
		return v;
	}

	private LUNMapping map(SYMbolRef volume, SYMbolRef target, int lun) {
		LUNMapping m = new LUNMapping();
		m.setLunMappingRef(ref(new LUNMappingRef()));
		m.setLun(lun);
		m.setMapRef(ref(new LUNMappingRef(), target.getRefToken()));
		m.setVolumeRef(ref(new VolumeRef(), volume.getRefToken()));
		mappings.add(m);
		return m;
	}

	/** Removes the volume with its mappings, and the thin volumes and mirror repository entries it holds. */
	private void removeVolume(Volume v) {
		for (ConcatVolumeMember m : List.copyOf(concatMembers)) {
			if (same(m.getStorageVolumeRef(), v.getVolumeRef())) {
				thinVolumes.stream().filter(t -> same(t.getRepositoryRef(), m.getConcatVolRef())).toList().forEach(this::removeThinVolume);
			}
		}
		metadataVolumes.removeIf(m -> same(m.getAssociatedVolume(), v.getVolumeRef()));
		for (SnapshotVolume s : List.copyOf(snapshots)) {
			if (same(s.getBaseVolume(), v.getVolumeRef()) || same(s.getRepositoryVolume(), v.getVolumeRef())) {
				removeSnapshot(s);
			}
		}
		volumeCopies.removeIf(c -> same(c.getSourceVolume(), v.getVolumeRef()) || same(c.getTargetVolume(), v.getVolumeRef()));
		pitGroups.stream().filter(g -> same(g.getBaseVolume(), v.getVolumeRef())).toList().forEach(g -> removePitGroup(g, false));
		mappings.removeIf(m -> same(m.getVolumeRef(), v.getVolumeRef()));
		volumeLoads.remove(hex(v.getVolumeRef()));
		volumes.remove(v);
	}

	/** Removes the snapshot with its mappings, the copies made of it and its repository volume. */
	private void removeSnapshot(SnapshotVolume s) {
		snapshots.remove(s);
		mappings.removeIf(m -> same(m.getVolumeRef(), s.getSnapshotRef()));
		volumeCopies.removeIf(c -> same(c.getSourceVolume(), s.getSnapshotRef()));
		Volume repository = find(volumes, Volume::getVolumeRef, s.getRepositoryVolume());
		if (repository != null) {
			removeVolume(repository);
		}
	}

	private void removeThinVolume(ThinVolume t) {
		volumeCopies.removeIf(c -> same(c.getSourceVolume(), t.getVolumeRef()));
		mappings.removeIf(m -> same(m.getVolumeRef(), t.getVolumeRef()));
		removeRepository(t.getRepositoryRef(), true);
		thinVolumes.remove(t);
	}

	/** Removes a concat repository; unless its member volumes are retained, they are deleted too. */
	private void removeRepository(SYMbolRef concat, boolean retainMembers) {
		concatVolumes.removeIf(c -> same(c.getConcatVolRef(), concat));
		for (ConcatVolumeMember m : List.copyOf(concatMembers)) {
			if (same(m.getConcatVolRef(), concat)) {
				concatMembers.remove(m);
				Volume v = find(volumes, Volume::getVolumeRef, m.getStorageVolumeRef());
				if (!retainMembers && v != null) {
					removeVolume(v);
				}
			}
		}
	}

	/** Removes a PIT with the views of it. */
	private void removePit(PIT p) {
		pits.remove(p);
		pitViews.stream().filter(v -> same(v.getBasePIT(), p.getPitRef())).toList().forEach(v -> removePitView(v, false));
	}

	private void removePitView(PITView v, boolean retainRepository) {
		pitViews.remove(v);
		mappings.removeIf(m -> same(m.getVolumeRef(), v.getViewRef()));
		removeRepository(v.getRepositoryVolume(), retainRepository);
	}

	/** Removes a PIT group with its PITs, their views and its repository. */
	private void removePitGroup(PITGroup g, boolean retainRepository) {
		pitGroups.remove(g);
		pits.stream().filter(p -> same(p.getPitGroupRef(), g.getPitGroupRef())).toList().forEach(this::removePit);
		removeRepository(g.getRepositoryVolume(), retainRepository);
	}

	private void mapToDefaultGroup(SYMbolRef volume) {
		int lun = 0;
		while (lunTaken(DEFAULT_GROUP, lun)) {
			lun++;
		}
		map(volume, DEFAULT_GROUP, lun);
	}

	private void removeGroup(VolumeGroup g) {
		for (Drive d : members(g)) {
			d.setAvailable(true);
			d.setCurrentVolumeGroupRef(new VolumeGroupRef());
			d.setVolumeGroupIndex(-1);
		}
		groups.remove(g);
	}

	private static IbInterfaceStatistics ibCounters(IbInterface ib, long seconds) {
		IbInterfaceStatistics s = new IbInterfaceStatistics();
		s.setInterfaceRef(ib.getInterfaceRef());
		s.setRxTotalPackets(2000 * seconds);
		s.setTxTotalPackets(1500 * seconds);
		s.setRxTotalBytes(2048 * s.getRxTotalPackets());
		s.setTxTotalBytes(2048 * s.getTxTotalPackets());
		return s;
	}

	/** Seconds of I/O at the base load since the counters were last reset. */
	private long ioSeconds() {
		return ioBefore + now() - ioSince;
	}

	/** A drive's counters under a load of n: per second, 100 reads and 40 writes of 64 KiB, taking 5 and 8 ms each (times in microseconds). */
	private DriveCounterGroup driveCounter(int n) {
		DriveCounterGroup c = new DriveCounterGroup();
		c.setBaseTime(countersReset);
		c.setReadOps(100L * n * ioSeconds());
		c.setWriteOps(40L * n * ioSeconds());
		c.setReadBytes(65536 * c.getReadOps());
		c.setWriteBytes(65536 * c.getWriteOps());
		c.setReadTimeTotal(5000 * c.getReadOps());
		c.setWriteTimeTotal(8000 * c.getWriteOps());
		return c;
	}

	/** A volume's counters under a load of n: per second, 500 reads (half of them cache hits) and 200 writes of 64 KiB, taking 2 and 1 ms each. */
	private VolumeCounterGroup volumeCounter(int n) {
		VolumeCounterGroup c = new VolumeCounterGroup();
		c.setBaseTime(countersReset);
		c.setReadOps(500L * n * ioSeconds());
		c.setWriteOps(200L * n * ioSeconds());
		c.setReadHitOps(c.getReadOps() / 2);
		c.setReadBytes(65536 * c.getReadOps());
		c.setWriteBytes(65536 * c.getWriteOps());
		c.setReadTimeTotal(2000 * c.getReadOps());
		c.setWriteTimeTotal(1000 * c.getWriteOps());
		return c;
	}

	private int checkNewGroup(DriveRef[] refs, int raid) {
		for (DriveRef r : refs) {
			Drive d = find(drives, Drive::getDriveRef, r);
			if (d == null) {
				return NO_SUCH_DRIVE;
			}
			if (!d.getAvailable()) {
				return DRIVE_ASSIGNED;
			}
		}
		return usable(raid, drivesOf(refs)) > 0 ? OK : BAD_DRIVE_COUNT;
	}

	/** The capacity a group of the RAID level makes of the drives, or -1 when the level cannot use that many. */
	private static long usable(int raid, List<Drive> members) {
		int n = members.size();
		long each = members.stream().mapToLong(Drive::getUsableCapacity).min().orElse(0);
		return switch (raid) {
			case 0 -> n >= 1 ? n * each : -1;
			case 1 -> n >= 2 && n % 2 == 0 ? n / 2 * each : -1;
			case 3, 5 -> n >= 3 ? (n - 1) * each : -1;
			case 6 -> n >= 5 ? (n - 2) * each : -1;
			case DISK_POOL -> n >= 11 ? (n - 2) * each / 10 * 8 : -1;
			default -> -1;
		};
	}

	private long freeCapacity(VolumeGroup g) {
		return usable(g.getRaidLevel().getValue(), members(g)) - volumesOf(g).stream().mapToLong(Volume::getCapacity).sum();
	}

	private VolumeCandidate candidate(int selection, List<Drive> members, long size, int raid) {
		VolumeCandidate c = new VolumeCandidate();
		c.setCandidateSelectionType(new CandidateSelectionType(selection));
		c.setDriveCount(members.size());
		c.getDriveRefList().setDriveRef(members.stream().map(Drive::getDriveRef).toArray(DriveRef[]::new));
		c.setUsableSize(size);
		c.setRaidLevel(new RAIDLevel(raid));
		return c;
	}

	private List<Drive> members(VolumeGroup g) {
		return drives.stream().filter(d -> same(d.getCurrentVolumeGroupRef(), g.getVolumeGroupRef())).toList();
	}

	private List<Volume> volumesOf(VolumeGroup g) {
		return volumes.stream().filter(v -> same(v.getVolumeGroupRef(), g.getVolumeGroupRef())).toList();
	}

	private List<Drive> drivesOf(DriveRef[] refs) {
		return Arrays.stream(refs).map(r -> find(drives, Drive::getDriveRef, r)).toList();
	}

	/** A group's free extent is named by the group's reference with its first byte set to 0xFE. */
	private SYMbolRef freeExtentRef(VolumeGroup g) {
		byte[] token = g.getVolumeGroupRef().getRefToken().clone();
		token[0] = (byte) 0xFE;
		return ref(new SYMbolRef(), token);
	}

	private boolean lunTaken(SYMbolRef target, int lun) {
		return mappings.stream().anyMatch(m -> same(m.getMapRef(), target) && m.getLun() == lun);
	}

	private boolean isCluster(SYMbolRef ref) {
		return isEmpty(ref) || same(ref, DEFAULT_GROUP) || find(clusters, Cluster::getClusterRef, ref) != null;
	}

	/** A new volume's label must name no volume, thin volume, snapshot or PIT view. */
	private int checkVolumeLabel(UserAssignedLabel newLabel) {
		return checkVolumeLabel(newLabel, null);
	}

	/** A volume's label must name no other volume, thin volume, snapshot or PIT view. */
	private int checkVolumeLabel(UserAssignedLabel newLabel, Object self) {
		int rc = checkLabel(newLabel, volumes, Volume::getLabel, self);
		if (rc == OK) {
			rc = checkLabel(newLabel, thinVolumes, ThinVolume::getLabel, self);
		}
		if (rc == OK) {
			rc = checkLabel(newLabel, snapshots, SnapshotVolume::getLabel, self);
		}
		return rc == OK ? checkLabel(newLabel, pitViews, PITView::getLabel, self) : rc;
	}

	/** The parallel arrays of a host port or initiator request must be as long as its host list, whose hosts must exist. */
	private int checkHosts(HostRef[] refs, Object[]... parallel) {
		for (Object[] p : parallel) {
			if (p.length != refs.length) {
				return INVALID_PARAMETER;
			}
		}
		for (HostRef h : refs) {
			if (find(hosts, Host::getHostRef, h) == null) {
				return BAD_HOST;
			}
		}
		return OK;
	}

	/** A label must not be empty nor name another object of the kind (case aside). */
	private static <T> int checkLabel(UserAssignedLabel newLabel, List<T> others, Function<T, UserAssignedLabel> labelOf, Object self) {
		String text = UnicodeTranslator.getString(newLabel.getValue());
		if (text.isEmpty()) {
			return EMPTY_LABEL;
		}
		return others.stream().anyMatch(o -> o != self && UnicodeTranslator.getString(labelOf.apply(o).getValue()).equalsIgnoreCase(text)) ? DUPLICATE_LABEL : OK;
	}

	private static <T> T find(List<T> list, Function<T, ? extends SYMbolRef> refOf, SYMbolRef ref) {
		for (T t : list) {
			if (same(refOf.apply(t), ref)) {
				return t;
			}
		}
		return null;
	}

	private SAIdentifier saId() {
		SAIdentifier id = new SAIdentifier();
		id.setWorldWideName(wwn.clone());
		return id;
	}

	private TraySlot traySlot(int slot) {
		TraySlot t = new TraySlot();
		t.setTray(tray.getTrayId());
		t.setSlot(slot);
		return t;
	}

	private Location location(int slot, int position) {
		Location l = new Location();
		l.setSlot(slot);
		l.setLocationPosition(position);
		l.setTrayRef(tray.getTrayRef());
		return l;
	}

	/** A new 20-byte reference token: the low half of the array WWN and a running number. */
	private <R extends SYMbolRef> R ref(R r) {
		byte[] token = new byte[20];
		System.arraycopy(wwn, 8, token, 4, 8);
		ByteBuffer.wrap(token).putInt(16, nextId++);
		return ref(r, token);
	}

	private static <R extends SYMbolRef> R ref(R r, byte[] token) {
		r.setRefToken(token);
		return r;
	}

	private byte[] wwn16() {
		byte[] w = wwn.clone();
		ByteBuffer.wrap(w).putInt(12, nextId++);
		return w;
	}

	private byte[] name8(int prefix) {
		return ByteBuffer.allocate(8).putInt(prefix).putInt(nextId++).array();
	}

	private static UserAssignedLabel label(String text) {
		UserAssignedLabel l = new UserAssignedLabel();
		l.setValue(UnicodeTranslator.getBytes(text));
		return l;
	}

	private static boolean same(SYMbolRef a, SYMbolRef b) {
		return Arrays.equals(a.getRefToken(), b.getRefToken());
	}

	private static boolean isEmpty(SYMbolRef r) {
		return r.getRefToken().length == 0;
	}

	private static String hex(SYMbolRef r) {
		return HexFormat.of().formatHex(r.getRefToken());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
