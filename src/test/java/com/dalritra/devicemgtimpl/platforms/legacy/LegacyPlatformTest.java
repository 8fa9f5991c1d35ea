package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.devicemgt.ASyncCallback;
import com.dalritra.devicemgt.ASyncStatisticService;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.SaveConfigUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StatisticService;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.VolumeManagmentService2;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.AsyncMirrorGroup;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.CreateNewHostRequest;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.DiskPool;
import com.dalritra.devicemgt.model.FibreHbaPort;
import com.dalritra.devicemgt.model.GenericHostPort;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.DiskIOStats;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.IbInterfaceStats;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.PasswordStatus;
import com.dalritra.devicemgt.model.MirrorStatus;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.SnapShotStatus;
import com.dalritra.devicemgt.model.Snapshot;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteMirrorCandidate;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.TargetPortal;
import com.dalritra.devicemgt.model.ThinVolume;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeAndDiskStatsSet;
import com.dalritra.devicemgt.model.VolumeCopyCandidate;
import com.dalritra.devicemgt.model.VolumeCopyPair;
import com.dalritra.devicemgt.model.VolumeCopyStatus;
import com.dalritra.devicemgt.model.VolumeType;

import stubs.array.ArrayModel;
import stubs.array.ArrayServer;
import zaltevo.versioned.symbol.SYMbolProcedures;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

/**
 * The legacy platform's jobs through StorageDeviceManager, started as the web container starts it, against the
 * stand-in array serving controllers A and B on two loopback addresses.
 */
public class LegacyPlatformTest {

	static final String A = "127.0.0.1", B = "127.0.0.2";
	/** The controller addresses of a second array, the first one's remote array. */
	static final String REMOTE_A = "127.0.0.3", REMOTE_B = "127.0.0.4";

	static StorageDeviceManager mgr;
	ArrayServer array;
	StorageDevice device;
	ArrayServer remoteArray;
	StorageDevice remoteDevice;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("devlib.changestatewait.timeout", "2");
		System.setProperty("devlib.changestatewait.pad", "2");
		Properties props = new Properties();
		props.put(StorageDeviceManager.PROP_ARRAYDATA_DIRNAME, Files.createTempDirectory("legacy").toString());
		props.put("platform.list", "legacy");
		props.put("legacy.platformclass", LegacyPlatform.class.getName());
		StorageDeviceManager.init(props, Logger.getAnonymousLogger());
		mgr = StorageDeviceManager.getInstance();
	}

	@AfterClass
	public static void deinit() {
		StorageDeviceManager.deinit();
	}

	@Before
	public void startArray() throws Exception {
		InetAddress[] controllers = { InetAddress.getByName(A), InetAddress.getByName(B) };
		array = new ArrayServer(new ArrayModel(ArrayModel.DEFAULT_PASSWORD, controllers), SYMbolProcedures.PORT, controllers);
	}

	@After
	public void stopArray() throws Exception {
		try {
			if (device != null) {
				mgr.removeDevice(device.getId());
			}
			if (remoteDevice != null) {
				mgr.removeDevice(remoteDevice.getId());
				remoteArray.close();
			}
		} finally {
			array.close();
		}
	}

	private StorageDevice add(String password) throws Exception {
		device = add(A, B, password);
		return device;
	}

	private static StorageDevice add(String controllerA, String controllerB, String password) throws Exception {
		ArrayMetaData info = new ArrayMetaData();
		info.setParentFolderId(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
		info.addUrl(controllerA);
		info.addUrl(controllerB);
		info.setPasswd(password);
		StorageDevice added = mgr.addDevice(info);
		assertTrue("online", waitFor(added::isOnline));
		return added;
	}

	/** Starts and adds the second array, joined to the first as one program serves them, with the feature enabled on both. */
	private void addRemoteArray(int feature) throws Exception {
		InetAddress[] controllers = { InetAddress.getByName(REMOTE_A), InetAddress.getByName(REMOTE_B) };
		remoteArray = new ArrayServer(new ArrayModel(ArrayModel.DEFAULT_PASSWORD, controllers), SYMbolProcedures.PORT, controllers);
		ArrayModel.join(array.getModel(), remoteArray.getModel());
		remoteDevice = add(REMOTE_A, REMOTE_B, ArrayModel.DEFAULT_PASSWORD);
		array.getModel().enableFeature(feature);
		remoteArray.getModel().enableFeature(feature);
	}

	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		return condition.call();
	}

	private HardwareManagementService hardware() {
		return device.getService(HardwareManagementService.class);
	}

	private VolumeManagmentService2 volumes() {
		return device.getService(VolumeManagmentService2.class);
	}

	private CopyServicesService copies() {
		return device.getService(CopyServicesService.class);
	}

	private Volume volume(String name) throws Exception {
		return volumes().getVolumes().stream().filter(v -> v.getName().equals(name)).findFirst().orElse(null);
	}

	/** Deletes the volume group, which leaves 11 unassigned drives, and makes a disk pool of them. */
	private StoragePool diskPool() throws Exception {
		volumes().removePool(volumes().getPools().get(0));
		List<DiskDrive> free = hardware().getDrives().stream().filter(DiskDrive::isAvailable).toList();
		assertEquals(11, free.size());
		volumes().addPool("Pool 1", RaidLevel.pool, free);
		return volumes().getPools().get(0);
	}

	@Test
	public void addedArrayComesOnlineWithItsNameAndOptimalStatusOverBothControllers() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		assertEquals("Stand-in Array", device.getName());
		assertEquals("600A0B80005A17E07F000001535441FF", device.getArrayWWN().replace(":", "").toUpperCase());
		assertEquals(StorageSystemStatus.optimal, hardware().getStatus());
		assertEquals(PasswordStatus.set, device.getPasswordStatus());
		Set<String> ips = new TreeSet<>();
		for (Controller c : hardware().getControllers()) {
			ips.addAll(List.of(c.getIp()));
		}
		assertEquals(Set.of(A, B), ips);
	}

	@Test
	public void wrongPasswordSetsPasswordStatusFail() throws Exception {
		add("not the password");
		assertEquals(PasswordStatus.fail, device.getPasswordStatus());
		assertFalse(device.verifyPassword());
	}

	@Test
	public void changeOnTheArrayRaisesGenerationAndPostsModelEvents() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		long generation = array.getModel().changeState().getConfigGeneration();
		long seq = device.getModelEvents(-1).stream().mapToLong(ModelEvent::getSequenceNumber).max().orElse(-1);
		UserAssignedLabel label = new UserAssignedLabel();
		label.setValue(UnicodeTranslator.getBytes("Renamed"));
		assertEquals(1, array.getModel().renameVolume(array.getModel().objectGraph().getVolume()[0].getVolumeRef(), label));
		assertEquals(generation + 1, array.getModel().changeState().getConfigGeneration());
		List<ModelEvent> events = new ArrayList<>();
		assertTrue("volume update event", waitFor(() -> {
			events.addAll(device.getModelEvents(seq));
			return events.stream().anyMatch(e -> e instanceof ManagedObjectUpdateEvent
					&& ((ManagedObjectUpdateEvent) e).getType() == ManagedObjectType.volume);
		}));
	}

	@Test
	public void hardwareServiceReadsTheArray() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		HardwareManagementService hw = hardware();
		assertEquals(2, hw.getControllers().size());
		assertEquals(1, hw.getTrays().size());
		assertEquals(12, hw.getDrives().size());
		Set<String> portTypes = new TreeSet<>();
		for (HbaPort p : hw.getStoragePorts()) {
			portTypes.add(p.getClass().getSimpleName());
		}
		assertEquals(Set.of("FibreHbaPort", "IScsiHbaPort", "InfinibandHbaPort", "SasHbaPort"), portTypes);
		assertEquals(2, hw.getBatteries().size());
		assertEquals(2, hw.getFans().size());
		assertEquals(2, hw.getPowerSupplies().size());
		assertEquals(2, hw.getHostBoards().size());
		assertEquals(StorageSystemStatus.optimal, hw.getStatus());
		assertEquals("07.86.00.10", hw.getIdBundle().getFirmware());
		assertTrue(hw.getSupportedFeatures().isEmpty());
		array.getModel().enableFeature(4);
		assertTrue("snapshot enabled", waitFor(() -> hw.getSupportedFeatures().contains(PremiumFeatureType.snapshot)));
	}

	@Test
	public void changePasswordAndVerifyPassword() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		assertTrue(device.verifyPassword());
		assertFalse(device.verifyNewPassword("not the password"));
		assertTrue("a refused new password is not kept", device.verifyPassword());
		array.getModel().setPassword("changed");
		assertFalse(device.verifyPassword());
		assertEquals(PasswordStatus.fail, device.getPasswordStatus());
		ArrayMetaData data = new ArrayMetaData();
		data.setPasswd("changed");
		device.changePassword(data);
		assertEquals(PasswordStatus.set, device.getPasswordStatus());
		assertTrue(device.verifyPassword());
	}

	@Test
	public void stoppingTheArrayTurnsItOffline() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		array.close();
		assertTrue("offline", waitFor(() -> !device.isOnline()));
		assertEquals(StorageSystemStatus.offline, hardware().getStatus());
	}

	@Test
	public void diskPoolIsCreatedRenamedAndRemoved() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		StoragePool pool = diskPool();
		assertTrue(pool instanceof DiskPool);
		assertEquals("Pool 1", pool.getName());
		volumes().renamePool(pool.getId(), "Pool 2");
		assertEquals("Pool 2", volumes().getPools().get(0).getName());
		volumes().removePool(volumes().getPools().get(0));
		assertTrue(volumes().getPools().isEmpty());
		assertEquals(11, hardware().getDrives().stream().filter(DiskDrive::isAvailable).count());
	}

	@Test
	public void thinVolumeIsRefusedUntilItsFeatureIsEnabledThenCreatedAndRemoved() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		StoragePool pool = diskPool();
		long repository = 4L << 30;
		assertThrows(SanModelException.class, () -> volumes().addThinVolume(pool.getId(), "Thin", 100 * repository, repository, 2 * repository, 80));
		array.getModel().enableFeature(58);
		volumes().addThinVolume(pool.getId(), "Thin", 100 * repository, repository, 2 * repository, 80);
		List<ThinVolume> thin = volumes().getThinVolumes(pool);
		assertEquals(1, thin.size());
		assertEquals("Thin", thin.get(0).getName());
		assertEquals(100 * repository, thin.get(0).getCapacity());
		assertEquals(VolumeType.concatVolume, volumes().getVolumes(pool).get(0).getVolumeType());
		volumes().removeThinVolume(thin.get(0).getId());
		assertTrue(volumes().getThinVolumes(pool).isEmpty());
		assertTrue("the repository volume is deleted too", volumes().getVolumes(pool).isEmpty());
	}

	@Test
	public void mirrorRepositoryVolumesAreMadeOnePerController() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		array.getModel().enableFeature(6);
		StoragePool group = volumes().getPools().get(0);
		volumes().addMetaVolume(group.getId(), "1");
		List<Volume> repositories = volumes().getVolumes(group).stream().filter(v -> v.getName().equals("Mirror Repository 1")).toList();
		assertEquals(2, repositories.size());
		assertEquals(VolumeType.repositoryVolume, repositories.get(0).getVolumeType());
		assertFalse(repositories.get(0).getPreferedControllerId().equals(repositories.get(1).getPreferedControllerId()));
	}

	@Test
	public void unconfiguredHostPortAndInitiatorAreGivenToHosts() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		HostManagementService hosts = device.getService(HostManagementService.class);
		List<HbaPort> unconfigured = hosts.getUnconfiguredHostPorts();
		assertEquals(2, unconfigured.size());
		HbaPort iscsi = unconfigured.stream().filter(p -> p instanceof IScsiHbaPort).findFirst().get();
		HbaPort fibre = unconfigured.stream().filter(p -> p instanceof FibreHbaPort).findFirst().get();
		iscsi.setLabel("client-1-iscsi");
		hosts.addHost(new CreateNewHostRequest("client-1", hosts.getHostTypes().get(0), List.of(new GenericHostPort(iscsi))));
		fibre.setLabel("host-1-port-2");
		Host host1 = hosts.getHosts().stream().filter(h -> h.getName().equals("host-1")).findFirst().get();
		hosts.addHostPort(host1, fibre);

		Host client = hosts.getHosts().stream().filter(h -> h.getName().equals("client-1")).findFirst().get();
		assertEquals(List.of("iqn.1994-05.com.example:client-1"), client.getPorts().stream().map(p -> ((IScsiHbaPort) p).getIqn()).toList());
		host1 = hosts.getHosts().stream().filter(h -> h.getName().equals("host-1")).findFirst().get();
		assertEquals(2, host1.getPorts().size());
		assertTrue(hosts.getUnconfiguredHostPorts().isEmpty());
	}

	@Test
	public void targetPortalsOfTheIscsiTarget() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		String iqn = new String(array.getModel().objectGraph().getStoragePoolBundle().getTarget()[0].getNodeName().getIscsiNodeName().getValue(),
				StandardCharsets.US_ASCII);
		Set<String> portals = new TreeSet<>();
		for (TargetPortal p : hardware().getTargetPortals(iqn)) {
			portals.add(InetAddress.getByAddress(p.getIpAddress()).getHostAddress() + ":" + p.getTcpListenPort());
		}
		assertEquals(Set.of(A + ":3260", B + ":3260"), portals);
	}

	private VolumeAndDiskStatsSet poll(VolumeAndDiskStatsSet last) throws Exception {
		CompletableFuture<VolumeAndDiskStatsSet> result = new CompletableFuture<>();
		device.getService(ASyncStatisticService.class).fetchAllDiskAndVolumeStats(last == null ? null : last.getDiskStats().getDiskIoStats(),
				last == null ? null : last.getVolumeStats().getVolumeIOStats(), new ASyncCallback<VolumeAndDiskStatsSet>() {
					public void onSuccess(VolumeAndDiskStatsSet r) {
						result.complete(r);
					}

					public void onError(Throwable e) {
						result.completeExceptionally(e);
					}
				});
		return result.get();
	}

	@Test
	public void ratesAreTheCounterDifferenceSinceThePreviousPoll() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		VolumeAndDiskStatsSet first = poll(null);
		Thread.sleep(2100);
		VolumeAndDiskStatsSet second = poll(first);
		// the stand-in's counters were reset an hour ago and grow steadily since it started: the total since the reset gives far less
		String data = volumes().getVolumes().stream().filter(v -> v.getName().equals("Data")).findFirst().get().getId();
		assertEquals(500 * 64 / 1024.0, second.getVolumeStats().getAnalysedVolumeStats().get(data).getReadThroughput(), 1e-9);
		assertEquals("Data", second.getVolumeStats().getAnalysedVolumeStats().get(data).getVolumeName());
		DiskIOStats drive = second.getDiskStats().getDiskIoStats().values().iterator().next();
		assertEquals(100 * 64 * drive.getSlot(), second.getDiskStats().getAnalysedDiskStats().get(drive.getDiskId()).getReadThroughput(), 1e-9);
	}

	@Test
	public void infinibandStatisticsAreRelativeToTheLastBaseline() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		StatisticService stats = device.getService(StatisticService.class);
		List<IbInterfaceStats> ib = stats.getIbInterfaceStats();
		assertEquals(2, ib.size());
		assertTrue(ib.get(0).getRelativeStats().getRxTotalPackets() >= 2000 * 3600);
		stats.resetIBStatsBaseline();
		IbInterfaceStats after = stats.getIbInterfaceStats().get(0);
		assertTrue(after.getRelativeStats().getRxTotalPackets() <= 2000 * 5);
		assertTrue(after.getRawStats().getRxTotalPackets() >= 2000 * 3600);
	}

	@Test
	public void eventLogEntriesCarryTheirComponentLocations() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		Set<String> locations = hardware().getMelEvents(0, 10).stream().map(MelEvent::getLocation).collect(Collectors.toSet());
		assertEquals(Set.of("Controller in slot A", "Controller in slot B", "Tray 85", "Tray 85, Slot 5"), locations);
		// the two controllers' events are told apart by their locations; the drive's two events merge
		assertEquals(4, hardware().getUniqueMelEvents(0, 10).size());
		assertEquals("all of them", 4, hardware().getUniqueMelEvents(0, -1).size());
	}

	@Test
	public void savedConfigurationScriptListsTheArrayAndIsSavedToTheConfigFolder() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		SaveConfigService service = device.getService(SaveConfigService.class);
		StringWriter script = new StringWriter();
		service.saveConfig(script, true, true, true, true);
		String text = script.toString();
		assertTrue(text, text.contains("set storageArray userLabel=\"Stand-in Array\";"));
		assertTrue(text, text.contains("create volumeGroup drives=(") && text.contains("userLabel=\"Group 1\""));
		for (String volume : new String[] { "Data", "Logs", "Archive" }) {
			assertTrue(text, text.contains("create volume volumeGroup=\"Group 1\" userLabel=\"" + volume + "\""));
		}
		assertTrue(text, text.contains("create hostGroup userLabel=\"Cluster 1\";"));
		assertTrue(text, text.contains("create host userLabel=\"host-1\" hostGroup=\"Cluster 1\""));
		assertTrue(text, text.contains("userLabel=\"host-1-port-1\" host=\"host-1\""));
		assertTrue(text, text.contains("set volume [\"Data\"] logicalUnitNumber=0 host"));

		// without a "dataDirectory" naming entry the saved configurations go under user.home
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("savecfg").toString());
		try {
			service.saveConfig();
			File[] saved = new File(SaveConfigUtils.getSaveCfgDirectory()).listFiles();
			assertEquals(1, saved.length);
			assertTrue(saved[0].getName(), saved[0].getName().startsWith("Stand-in Array_"));
			assertTrue(Files.readString(saved[0].toPath()).contains(service.getSaveConfigInfo()));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	public void snapshotIsRefusedUntilItsFeatureIsEnabledThenCreatedRenamedDisabledRecreatedAndDeleted() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		Volume data = volume("Data");
		StoragePool group = volumes().getPools().get(0);
		SanModelException off = assertThrows(SanModelException.class, () -> copies().createSnapshot(data, "Data-snap", "Data-repo", 10, group));
		assertEquals(89, off.getMsgInfo().getCode());
		array.getModel().enableFeature(4);
		copies().createSnapshot(data, "Data-snap", "Data-repo", 10, group);
		List<Snapshot> snapshots = copies().getSnapshots(data);
		assertEquals(1, snapshots.size());
		assertEquals(SnapShotStatus.active, snapshots.get(0).getStatus());
		assertEquals(VolumeType.repositoryVolume, volume("Data-repo").getVolumeType());
		assertEquals(10L << 30, volume("Data-repo").getTotalSizeInBytes());

		copies().renameSnapshot(snapshots.get(0), "Data-snap-2");
		assertEquals("Data-snap-2", copies().getSnapshots(data).get(0).getName());
		copies().disableSnapshot(snapshots.get(0));
		assertEquals(SnapShotStatus.disabled, copies().getSnapshots(data).get(0).getStatus());
		copies().reCreateSnapshot(snapshots.get(0));
		assertEquals(SnapShotStatus.active, copies().getSnapshots(data).get(0).getStatus());
		copies().deleteSnapshot(snapshots.get(0));
		assertTrue(copies().getSnapshots(data).isEmpty());
		assertEquals("the repository volume is deleted too", null, volume("Data-repo"));
	}

	@Test
	public void volumeCopyIsMadeToACandidateStoppedReprioritizedRestartedAndRemoved() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		array.getModel().enableFeature(5);
		VolumeCopyCandidate candidate = new VolumeCopyCandidate();
		candidate.setSourceVolume(volume("Logs"));
		Set<String> targets = copies().fetchVolumeCopyTargetCandidates(candidate).getTargetVolumes().stream().map(Volume::getName).collect(Collectors.toSet());
		assertEquals("the larger volumes", Set.of("Data", "Archive"), targets);
		VolumeCopyPair pair = new VolumeCopyPair();
		pair.setSource(volume("Logs"));
		pair.setTarget(volume("Archive"));
		pair.setCopyPriority(2);
		copies().createVolumeCopy(pair);

		VolumeCopyPair copy = copies().fetchVolumeCopyPairs(true).get(0);
		assertEquals(VolumeCopyStatus.inProgress, copy.getStatus());
		assertTrue(volume("Archive").isVolumeCopyTarget());
		int before = copies().getVolumeCopyProgress(List.of(copy)).get(0).getPercentComplete();
		Thread.sleep(2000);
		int after = copies().getVolumeCopyProgress(List.of(copy)).get(0).getPercentComplete();
		assertTrue(before + " then " + after, after > before && after < 100);
		copies().stopVolumeCopy(copy);
		assertEquals(VolumeCopyStatus.halted, copies().fetchVolumeCopyPairs(true).get(0).getStatus());
		copy.setCopyPriority(4);
		copies().setVolCopyParams(copy);
		assertEquals(4, copies().fetchVolumeCopyPairs(true).get(0).getCopyPriority());
		copies().startVolumeCopy(copy);
		assertEquals(VolumeCopyStatus.inProgress, copies().fetchVolumeCopyPairs(true).get(0).getStatus());
		copies().removeVolumeCopy(copy);
		assertTrue(copies().fetchVolumeCopyPairs(true).isEmpty());
	}

	@Test
	public void pitGroupImagesAndViewAreCreatedChangedRenamedAndDeleted() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		array.getModel().enableFeature(51);
		CopyServicesService2 pit = device.getService(CopyServicesService2.class);
		Volume data = volume("Data");
		StoragePool group = volumes().getPools().get(0);
		pit.addPitGroup(data, "Data-pg", 20, 75, 2, PitFullPolicy.purgepit, group);
		PitGroup pg = pit.getPitGroups().get(0);
		assertEquals("Data-pg", pg.getName());
		pit.addPit(pg);
		String second = pit.addPit(pg);
		String third = pit.addPit(pg);
		assertEquals("the auto-delete limit purges the oldest", Set.of(second, third), pit.getPits().stream().map(Pit::getId).collect(Collectors.toSet()));
		pit.addPitView(third, 60, "Data-view", PitViewMode.readwrite, 10, data, group);
		PitView view = pit.getPitViews().get(0);
		assertEquals(PitViewMode.readwrite, view.getAccessMode());
		assertEquals(third, view.getBasePitId());

		pit.renamePitView(view, "Data-view-2");
		assertEquals("Data-view-2", pit.getPitViews().get(0).getName());
		pg.setWarningThreshold(90);
		pit.changePitGroupParams(pg);
		assertEquals(90, pit.getPitGroups().get(0).getWarningThreshold());
		pit.renamePitGroup(pg, "Data-pg-2");
		assertEquals("Data-pg-2", pit.getPitGroups().get(0).getName());
		pit.deletePit(pit.getPits().stream().filter(p -> p.getId().equals(third)).findFirst().get());
		assertEquals(List.of(second), pit.getPits().stream().map(Pit::getId).toList());
		assertTrue("the view of the deleted PIT goes with it", pit.getPitViews().isEmpty());
		pit.deletePitGroup(pg);
		assertTrue(pit.getPitGroups().isEmpty() && pit.getPits().isEmpty());
		assertTrue("repositories are deleted", volumes().getVolumes().stream().noneMatch(v -> v.getName().startsWith("repos_")));
	}

	@Test
	public void remoteMirrorIsMadeToTheOtherArrayAndManagedFromEitherSide() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		addRemoteArray(6);
		CopyServicesService remote = remoteDevice.getService(CopyServicesService.class);
		// mirroring is activated on each array; the activation is not on the service interfaces
		((LegacyCopyServiceService) copies()).activateRemoteVolumeMirror();
		((LegacyCopyServiceService) remote).activateRemoteVolumeMirror();
		Volume data = volume("Logs");
		List<RemoteMirrorCandidate> candidates = copies().fetchRemoteMirrorArrayCandidates(mgr.listDevice(), data);
		assertEquals(1, candidates.size());
		assertEquals(remoteDevice.getId(), candidates.get(0).getTargetArrayId());
		Volume target = candidates.get(0).getTargetVolumes().stream().filter(v -> v.getName().equals("Logs")).findFirst().get();
		copies().createRemoteVolumeMirror(data, target, remote.getRemoteArrayData(), 1, 2, false);

		RemoteMirrorPair pair = copies().fetchRemoteMirrorPairs(mgr.listDevice()).get(0);
		assertEquals(target.getWwn(), pair.getTarget().getWwn());
		assertEquals(MirrorStatus.synching, pair.getStatus());
		RemoteMirrorPair secondary = remote.fetchRemoteMirrorPairs(mgr.listDevice()).get(0);
		assertEquals("the secondary shows on the other array", target.getId(), secondary.getTarget().getId());
		assertEquals(data.getWwn(), secondary.getBase().getWwn());
		int before = copies().getMirrorSyncProgress(List.of(pair)).get(0).getPercentComplete();
		Thread.sleep(2000);
		assertTrue(copies().getMirrorSyncProgress(List.of(pair)).get(0).getPercentComplete() > before);

		copies().suspendRemoteVolumeMirror(data, target);
		assertEquals(MirrorStatus.suspended, remote.fetchRemoteMirrorPairs(mgr.listDevice()).get(0).getStatus());
		copies().resyncRemoteVolumeMirror(data, target);
		assertEquals(MirrorStatus.synching, copies().fetchRemoteMirrorPairs(mgr.listDevice()).get(0).getStatus());
		copies().resetRemoteVolumeMirrorToAnsync(data, target);
		assertEquals(2, remote.fetchRemoteMirrorPairs(mgr.listDevice()).get(0).getWriteMode());
		copies().resetRemoteVolumeMirrorToSync(data, target);
		assertEquals(0, copies().fetchRemoteMirrorPairs(mgr.listDevice()).get(0).getWriteMode());
		assertEquals(10, copies().testRemoteVolumeMirrorComm(data, target).getSamples().length);
		copies().changeRemoteVolumeMirrorRole(data, target, 1);
		assertEquals("the other array holds the primary now", target.getWwn(), copies().fetchRemoteMirrorPairs(mgr.listDevice()).get(0).getBase().getWwn());
		assertEquals(target.getId(), remote.fetchRemoteMirrorPairs(mgr.listDevice()).get(0).getBase().getId());
		copies().removeRemoteVolumeMirror(data, target);
		assertTrue(copies().fetchRemoteMirrorPairs(mgr.listDevice()).isEmpty());
		assertTrue(remote.fetchRemoteMirrorPairs(mgr.listDevice()).isEmpty());
	}

	@Test
	public void asyncMirrorGroupMirrorsVolumesToTheOtherArray() throws Exception {
		add(ArrayModel.DEFAULT_PASSWORD);
		addRemoteArray(48);
		CopyServicesService2 local = device.getService(CopyServicesService2.class);
		CopyServicesService2 remote = remoteDevice.getService(CopyServicesService2.class);
		local.activateFibreChannelCheckPointBasedAsyncMirroring();
		remote.activateFibreChannelCheckPointBasedAsyncMirroring();
		RemoteArrayData secondaryArray = remote.getRemoteArrayData();
		local.createAsyncMirrorGroup(secondaryArray, "AMG-1", remoteDevice.getArrayWWN(), 10, 80, 15, 30, true, null);
		AsyncMirrorGroup group = local.getAmgs(mgr.listDevice(), local.getRemoteArrayData(), true).get(0);
		assertEquals(remoteDevice.getArrayWWN(), group.getRemoteArrayWwn());
		assertEquals(1, group.getLocalRole());
		assertEquals("the secondary's side", 2, remote.getAmgsLite(true).get(0).getLocalRole());

		Volume secondaryVolume = remoteDevice.getService(VolumeManagmentService2.class).getVolumes().stream().filter(v -> v.getName().equals("Logs")).findFirst().get();
		local.addAsyncMirrorGroupMember(group, volumes().getPools().get(0), volume("Logs"), remoteDevice.getService(VolumeManagmentService2.class).getPools().get(0),
				secondaryVolume, secondaryArray, 0, false);
		AmgMember member = local.getAmgMembers(mgr.listDevice(), local.getRemoteArrayData(), group, true).get(0);
		assertEquals("Logs", member.getRemoteVolumeName());
		assertTrue(remote.getAmgIncompleteMembersLite(group, true).isEmpty());
		assertEquals(1, remote.getAmgMembersLite(group, true).size());
		int before = local.getAsyncMirrorGroupSyncProgress(List.of(group)).get(0).getModelAmgMemProgList().get(0).getPercentComplete();

		local.suspendAsyncMirrorGroup(group);
		assertEquals(3, remote.getAmgsLite(true).get(0).getSyncActivity());
		local.resumeAsyncMirrorGroup(group);
		local.synchronizeAsyncMirrorGroup(group);
		assertEquals(2, remote.getAmgsLite(true).get(0).getSyncActivity());
		Thread.sleep(2000);
		assertTrue(local.getAsyncMirrorGroupSyncProgress(List.of(group)).get(0).getModelAmgMemProgList().get(0).getPercentComplete() > before);
		local.changeAsyncMirrorGroupRole(group, false, false);
		assertEquals(2, local.getAmgsLite(true).get(0).getLocalRole());
		assertEquals(1, remote.getAmgsLite(true).get(0).getLocalRole());
		local.removeAsyncMirrorGroupMember(member, false);
		assertTrue(local.getAmgMembersLite(group, true).isEmpty() && remote.getAmgMembersLite(group, true).isEmpty());
		local.deleteAsyncMirrorGroup(group, false);
		assertTrue(local.getAmgsLite(true).isEmpty() && remote.getAmgsLite(true).isEmpty());
	}
}
