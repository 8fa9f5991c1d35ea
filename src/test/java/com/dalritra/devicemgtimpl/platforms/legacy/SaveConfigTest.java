package com.dalritra.devicemgtimpl.platforms.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.SaveConfigUtils;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.XmlDataHandler;
import com.dalritra.devicemgt.model.ArrayMetaData;

import stubs.array.ArrayModel;
import stubs.array.ArrayServer;
import zaltevo.versioned.symbol.SYMbolProcedures;

/**
 * The saved configuration script of the stand-in array, through StorageDeviceManager and the legacy platform.
 */
public class SaveConfigTest {

	static final String A = "127.0.0.71", B = "127.0.0.72";

	ArrayServer array;
	StorageDeviceManager mgr;
	StorageDevice device;
	String userHome = System.getProperty("user.home");

	@Before
	public void start() throws Exception {
		InetAddress[] controllers = { InetAddress.getByName(A), InetAddress.getByName(B) };
		array = new ArrayServer(new ArrayModel(ArrayModel.DEFAULT_PASSWORD, controllers), SYMbolProcedures.PORT, controllers);
		// without a "dataDirectory" naming entry the saved configurations go under user.home
		System.setProperty("user.home", Files.createTempDirectory("savecfg").toString());
		Properties props = new Properties();
		props.put(StorageDeviceManager.PROP_ARRAYDATA_DIRNAME, Files.createTempDirectory("legacy").toString());
		props.put("platform.list", "legacy");
		props.put("legacy.platformclass", LegacyPlatform.class.getName());
		StorageDeviceManager.init(props, Logger.getAnonymousLogger());
		mgr = StorageDeviceManager.getInstance();
		ArrayMetaData info = new ArrayMetaData();
		info.setParentFolderId(XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID);
		info.addUrl(A);
		info.addUrl(B);
		info.setPasswd(ArrayModel.DEFAULT_PASSWORD);
		device = mgr.addDevice(info);
		for (int i = 0; i < 600 && !device.isOnline(); i++) {
			Thread.sleep(50);
		}
		assertTrue("online", device.isOnline());
	}

	@After
	public void stop() throws Exception {
		try {
			mgr.removeDevice(device.getId());
			StorageDeviceManager.deinit();
		} finally {
			array.close();
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	public void scriptListsTheArrayConfigurationAndIsSavedToTheConfigFolder() throws Exception {
		SaveConfigService service = device.getService(SaveConfigService.class);
		StringWriter script = new StringWriter();
		service.saveConfig(script, true, true, true, true);
		String text = script.toString();
		assertTrue(text, text.contains("set storageArray userLabel=\"Stand-in Array\";"));
		assertTrue(text, text.contains("create volumeGroup drives=("));
		assertTrue(text, text.contains("userLabel=\"Group 1\""));
		for (String volume : new String[] { "Data", "Logs", "Archive" }) {
			assertTrue(text, text.contains("create volume volumeGroup=\"Group 1\" userLabel=\"" + volume + "\""));
		}
		assertTrue(text, text.contains("create hostGroup userLabel=\"Cluster 1\";"));
		assertTrue(text, text.contains("create host userLabel=\"host-1\" hostGroup=\"Cluster 1\""));
		assertTrue(text, text.contains("userLabel=\"host-1-port-1\" host=\"host-1\""));
		assertTrue(text, text.contains("set volume [\"Data\"] logicalUnitNumber=0 host"));

		service.saveConfig();
		File[] saved = new File(SaveConfigUtils.getSaveCfgDirectory()).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().startsWith("Stand-in Array_"));
		assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains(service.getSaveConfigInfo()));
	}
}
