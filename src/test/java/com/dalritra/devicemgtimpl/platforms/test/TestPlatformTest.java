package com.dalritra.devicemgtimpl.platforms.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.exceptions.ObjectNotAvailableException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.CreateNewHostRequest;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.GenericHostPort;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.IScsiHbaPort;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

/**
 * The simulated array of the test platform, reached through the device manager as a program reaches it.
 */
public class TestPlatformTest {

	@After
	public void stop() {
		StorageDeviceManager.deinit();
	}

	private StorageDeviceManager start(boolean testList) throws Exception {
		Properties props = new Properties();
		props.put(StorageDeviceManager.PROP_ARRAYDATA_DIRNAME, Files.createTempDirectory("tp").toString());
		if (testList) {
			props.put("platform.list", "test");
			props.put("test.platformclass", TestPlatform.class.getName());
		}
		StorageDeviceManager.init(props, Logger.getAnonymousLogger());
		return StorageDeviceManager.getInstance();
	}

	private static ArrayMetaData infoFor(String url) {
		ArrayMetaData info = new ArrayMetaData();
		info.addUrl(url);
		return info;
	}

	private StorageDevice addArray(String url) throws Exception {
		return start(true).addDevice(infoFor(url));
	}

	@Test
	public void arrayAtLoopbackAddressComesOnlineWithItsSimulatedModel() throws Exception {
		StorageDevice d = addArray("127.0.0.1");
		assertTrue(d.isOnline());
		assertEquals("Test", d.getDeviceType());
		assertEquals(d.getId(), d.getName());
		assertEquals(List.of("127.0.0.1"), d.getWorker().getInfo().getUrls());

		HardwareManagementService hw = d.getService(HardwareManagementService.class);
		assertEquals(2, hw.getControllers().size());
		assertEquals(40, hw.getDrives().size());
		VolumeManagmentService vs = d.getService(VolumeManagmentService.class);
		assertEquals(4, vs.getPools(true).size());
		assertEquals(16, vs.getVolumes().size());
		assertEquals(4, vs.getVolumes(vs.getPools().get(0), true).size());
		assertEquals(10, d.getService(HostManagementService.class).getHosts().size());
		assertEquals(16, d.getService(LunManagementService.class).getLunMappings().size());

		StorageDevice other = StorageDeviceManager.getInstance().addDevice(infoFor("10.0.0.1"));
		assertNull("only 127.* addresses belong to the test platform", other.getWorker());
		assertFalse(other.isOnline());
	}

	@Test
	public void addAndRemovePoolAndVolume() throws Exception {
		StorageDevice d = addArray("127.0.0.2");
		VolumeManagmentService vs = d.getService(VolumeManagmentService.class);
		List<DiskDrive> free = new ArrayList<DiskDrive>();
		for (DiskDrive x : d.getService(HardwareManagementService.class).getDrives()) {
			if (x.isAvailable() && free.size() < 4) {
				free.add(x);
			}
		}
		vs.addPool("new", RaidLevel.five, free);
		StoragePool pool = vs.getPools().get(4);
		assertEquals("new", pool.getName());
		assertEquals(3000000000000L, pool.getTotalRaidedSpace());
		try {
			vs.addPool("again", RaidLevel.five, free);
			fail("drives of a pool were used for a second pool");
		} catch (ObjectNotAvailableException expected) {
		}

		vs.addVolume(pool.getId(), "data", 5000000000L, 128);
		Volume v = vs.getVolumes(pool).get(0);
		assertEquals("data", v.getName());
		assertEquals(5000000000L, v.getTotalSizeInBytes());
		assertEquals(pool.getId(), v.getStoragePoolId());
		vs.removeVolume(v.getId());
		assertTrue(vs.getVolumes(pool).isEmpty());

		vs.removePool(pool);
		assertEquals(4, vs.getPools().size());
		assertTrue(free.get(0).isAvailable());
	}

	@Test
	public void hostsAndMappings() throws Exception {
		StorageDevice d = addArray("127.0.0.3");
		HostManagementService hs = d.getService(HostManagementService.class);
		LunManagementService ls = d.getService(LunManagementService.class);
		HostGroup group = hs.getHostGroups().get(1);
		IScsiHbaPort port = new IScsiHbaPort("p1", "iqn.2010-05.com.example:host1");
		hs.addHost(new CreateNewHostRequest("esx", hs.getHostTypes().get(0),
				List.of(new GenericHostPort(port)), group, null));
		Host host = hs.getHosts().get(10);
		assertEquals("esx", host.getName());
		assertEquals(group.getId(), host.getGroupId());
		assertEquals(List.of(port), host.getPorts());

		int groupMappings = ls.getLunMappingsFor(group).size();
		Volume vol = d.getService(VolumeManagmentService.class).getVolumes().get(0);
		ls.addLunMapping(host, vol, 30);
		List<LunMapping> seen = ls.getLunMappingsFor(host);
		assertEquals(groupMappings + 1, seen.size());
		assertEquals(30, seen.get(0).getLun());
		assertEquals(vol.getId(), seen.get(0).getVolumeId());

		hs.renameHost(host, "esx2");
		hs.moveHostToGroup(host, hs.getHostGroups().get(0));
		assertEquals("esx2", hs.getHosts().get(10).getName());
		assertEquals(hs.getHostGroups().get(0).getId(), hs.getHosts().get(10).getGroupId());

		ls.deleteLunMapping(seen.get(0));
		assertEquals(16, ls.getLunMappings().size());
		hs.deleteHost(host);
		assertEquals(10, hs.getHosts().size());
	}

	@Test
	public void defaultPlatformListLoadsTheTestPlatform() throws Exception {
		assertTrue(start(false).getPlatform("test") instanceof TestPlatform);
	}
}
