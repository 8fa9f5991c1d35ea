package com.dalritra.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalritra.devicemgt.exceptions.BadFolderException;
import com.dalritra.devicemgt.exceptions.DuplicateFolderException;
import com.dalritra.devicemgt.model.Folder;

/**
 * Folders and tags of the device library, started as the web container starts it.
 */
public class StorageDeviceManagerTest {

	static final String ARRAYS = XmlDataHandler.ALL_PERSPECTIVE_FOLDER_MAGIC_ID;

	File dir;
	String dataFile = "arraydata.xml";
	StorageDeviceManager mgr;

	@Before
	public void start() throws Exception {
		dir = Files.createTempDirectory("sdm").toFile();
		mgr = restart();
	}

	@After
	public void stop() {
		StorageDeviceManager.deinit();
	}

	private StorageDeviceManager restart() throws Exception {
		StorageDeviceManager.deinit();
		Properties props = new Properties();
		props.put(StorageDeviceManager.PROP_ARRAYDATA_DIRNAME, dir.getAbsolutePath());
		props.put(StorageDeviceManager.PROP_ARRAYDATA_FILENAME, dataFile);
		props.put("platform.list", "legacy");
		props.put("legacy.platformclass", "com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
		StorageDeviceManager.init(props, Logger.getAnonymousLogger());
		return StorageDeviceManager.getInstance();
	}

	private List<String> names(String folderId) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (Folder f : StorageDeviceManager.getInstance().listFolders(folderId)) {
			ret.add(f.getName());
		}
		return ret;
	}

	@Test
	public void foldersAreKeptInArrayDataAcrossRestarts() throws Exception {
		Folder lab = mgr.addFolder(ARRAYS, "Lab");
		Folder rack = mgr.addFolder(lab.getFolderId(), "Rack");
		mgr.setFolderName(rack.getFolderId(), "Rack 1");
		mgr.saveArrayData();
		assertTrue(new File(dir, "arraydata.xml").exists());

		mgr = restart();
		assertEquals(List.of("Lab"), names(ARRAYS));
		assertEquals(List.of("Rack 1"), names(lab.getFolderId()));
		assertEquals(lab.getFolderId(), mgr.getFolder(rack.getFolderId()).getParentFolderId());
	}

	@Test
	public void changesAreSavedOnceADataFileWithAnUnderscoreHasBackups() throws Exception {
		dataFile = "array_data.xml";
		mgr = restart();
		for (String name : List.of("Lab", "Rack", "Shelf")) {
			mgr.addFolder(ARRAYS, name);
		}
		mgr = restart();
		assertEquals(List.of("Lab", "Rack", "Shelf"), sorted(names(ARRAYS)));
	}

	@Test
	public void moveAndRemoveFolders() throws Exception {
		Folder lab = mgr.addFolder(ARRAYS, "Lab");
		Folder rack = mgr.addFolder(lab.getFolderId(), "Rack");
		Folder shelf = mgr.addFolder(rack.getFolderId(), "Shelf");

		try {
			mgr.moveObjectToFolder(lab.getFolderId(), shelf.getFolderId());
			fail("a folder moved under its own descendant");
		} catch (BadFolderException expected) {
			assertEquals("AttemptedMoveToDescendentOfSelf: FolderName=Shelf", expected.getMessage());
		}

		mgr.moveObjectToFolder(shelf.getFolderId(), ARRAYS);
		assertEquals(List.of("Lab", "Shelf"), sorted(names(ARRAYS)));
		assertEquals(ARRAYS, mgr.getFolder(shelf.getFolderId()).getParentFolderId());

		mgr.removeFolder(lab.getFolderId());
		mgr = restart();
		assertEquals(List.of("Shelf"), names(ARRAYS));
		assertNull(mgr.getFolder(rack.getFolderId()));
	}

	private static List<String> sorted(List<String> l) {
		l.sort(null);
		return l;
	}

	@Test
	public void reservedFolderNameIsRefused() throws Exception {
		try {
			mgr.addFolder(ARRAYS, "storage arrays");
			fail("duplicate of the reserved folder was added");
		} catch (DuplicateFolderException expected) {
			assertEquals("DuplicateFolder: FolderName=storage arrays", expected.getMessage());
		}
		assertNull("manual folders are not made at the root", mgr.addFolder("__root__", "Top"));
	}

	@Test
	public void tagKeysAndValuesAreKept() throws Exception {
		mgr.addTagKey("site");
		mgr.addTagValue("site", "east");
		mgr.addTagValue("site", "west");
		mgr.renameTagValue("site", "east", "north");
		mgr.renameTagKey("site", "location");
		mgr.removeTagValue("location", "west");

		mgr.getGlobalTagManager().clear();
		mgr = restart();
		assertFalse(mgr.getGlobalTagManager().hasTagKey("site"));
		assertEquals(List.of("north"), mgr.getGlobalTagManager().getTagValues("location"));

		mgr.removeTagKey("location");
		assertFalse(mgr.getGlobalTagManager().hasTagKey("location"));
	}
}
