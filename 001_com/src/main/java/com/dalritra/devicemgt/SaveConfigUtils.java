/*
 * Manages saved configuration (.cfg) files in a savecfg directory and decides which object changes
 * call for a new save. The file lookups list the directory's .cfg files and match each one by
 * searching its whole text for a WWN or an array name. They then either pick the newest match or
 * prune the oldest matches beyond fifteen. getSaveCfgDirectory resolves and creates the directory
 * on every call, so each file method repeats the JNDI lookup. The remaining methods filter
 * managed-object updates down to the types and field names listed in diffStrings.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SaveConfigUtils {
	/**
	 * Loaded once when the class initializes; only SA_UNNAMED_NAME is read from it.
	 */
	private static final ResourceBundle propBundle = ResourceBundle.getBundle("com.dalritra.devicemgtimpl.protocolhelpers.symbol.SaveConfigStrings");
	/**
	 * The number of matched .cfg files per array that deleteCfgFiles keeps when it is not deleting
	 * all of them.
	 */
	private static final int MAX_CFG_FILES = 15;
	/**
	 * A change to any of these field names on a save-config object makes comparePairs report a
	 * difference; the order only decides which name gets logged.
	 */
	private static final String[] diffStrings = { "name", "label", "totalSizeInBytes", "currentControllerId", "preferredControllerLoc", "hostName",
		"hostType", "ports", "groupId", "targetId", "volumeId", "lun",  "hotSpare", "isHotUsed", "readCacheEnabled",
		"writeCacheEnabled", "mediaScanEnabled", "modificationPriority", "preReadRedundancyCheck",
		"cacheWithMirroring", "cacheWithoutBattery", "cacheBlockSize", "cacheFlushStart", "cacheFlushStop",
		"mediaScanRate"};
	
	public static String getSaveCfgDirectory() {
		String userHome = System.getProperty("user.home", ".");
		String workingDir = userHome;
		try {
			InitialContext initCtx = new InitialContext();
			Object lookup = initCtx.lookup("dataDirectory");
			// A JNDI binding named dataDirectory overrides the home directory. A NamingException
			// leaves user.home, or the current directory when that property is absent.
			workingDir = (lookup == null) ? userHome : lookup.toString(); 
		} catch (NamingException ex) {
			System.out.println("Caught Naming Exception: " + ex.getMessage());
		}
		System.out.println("Save Config directory: " + workingDir);
		String cfgFileStr = workingDir + File.separator + "savecfg";
		File cfgFile =  new File(cfgFileStr);
		// mkdir creates only the last path level and its result is ignored, so the path string is
		// returned either way.
		if (!cfgFile.exists() || !cfgFile.isDirectory()) {
			cfgFile.mkdir();
		}

		return cfgFileStr;
	}
	
	public static String getSavedCfgFile(String arrayWwn)
	{
		String dir = getSaveCfgDirectory();

		File homeDir = new File(dir);
		
		List<File> cfgFileList = new ArrayList<File>();
		// Only names ending in .cfg are considered, but the match itself is made on file content,
		// not on the name.
		String[] cfgFiles = homeDir.list(new FilenameFilter() {
			public boolean accept(File d, String name)
					{
						return name.endsWith(".cfg");
					}
		});

		for (int i = 0; i < cfgFiles.length; i++) {
			String sourceFilePath = dir + File.separator + cfgFiles[i];
		
			File sourceFile = new File(sourceFilePath);
			if (findString(arrayWwn, sourceFile)) {
				cfgFileList.add(sourceFile);
			}
		}		

		if (cfgFileList.size() > 0) {
			Collections.sort(cfgFileList,  new Comparator<File>() {
				public int compare(File o1, File o2) {
					// Sorts descending by modification time, so index 0 is the newest matching
					// file.
					return new Long(o2.lastModified()).compareTo(new Long(o1.lastModified()));
				}
			});
			
			// Returns the bare file name, not the full path; the empty string below means no file
			// mentions the WWN.
			return cfgFileList.get(0).getName();
		}
		return "";
		
	}

	private static boolean findString(String text, File fileName)
	{
		StringBuilder sb = new StringBuilder();
		BufferedInputStream bIn = null;
		try {
			bIn = new BufferedInputStream(new FileInputStream(fileName));
			int avl = bIn.available();
			int pos = 0;
			// Reads in chunks sized by available() until it reports zero, decoding each chunk with
			// the platform default charset before appending it.
			while (avl != 0) {
				byte[] buffer = new byte[avl];
				bIn.read(buffer, pos, avl);
				pos += avl;
				String strTemp = new String(buffer);
				sb.append(strTemp);
				avl = bIn.available();
			}
		} catch (IOException ex) {
			// On a read error the stack trace is printed and whatever text was already gathered is
			// still searched.
			ex.printStackTrace();
		} finally {
			try {
				if (bIn != null) {
					bIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String fileText = sb.toString();
		if (fileText.indexOf(text) != -1) {
			return true;
		}
		return false;
	}
	
	public static String getSaveCfgFileName(String arrayName) {
		if (arrayName == null || arrayName.equals("")) {
			arrayName = propBundle.getString("SA_UNNAMED_NAME");
		}
		// The pattern runs from year down to milliseconds; the single S prints milliseconds
		// unpadded, e.g. 7 ms as 7 rather than 007.
		SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmssS");
		String timestamp = dateTimeFormatter.format(new Date());
		// Returns a full path inside the savecfg directory, unlike getSavedCfgFile, which returns
		// only a name.
		String filename = getSaveCfgDirectory() + File.separator + arrayName + "_" + timestamp + ".cfg";
		return filename;
	}

	/**
	 * Synchronized on the class, so two prunes cannot interleave their listings and deletions.
	 */
	public static synchronized void deleteCfgFiles(String arrayName, boolean all, final Logger debugLog) {
		String dir = getSaveCfgDirectory();

		File homeDir = new File(dir);
		
		List<File> cfgFileList = new ArrayList<File>();
		String[] cfgFiles = homeDir.list(new FilenameFilter() {
			public boolean accept(File d, String name)
					{
						return name.endsWith(".cfg");
					}
		});

		for (int i = 0; i < cfgFiles.length; i++) {
			String sourceFilePath = dir + File.separator + cfgFiles[i];
		
			File sourceFile = new File(sourceFilePath);
			if (findString(arrayName, sourceFile)) {
				cfgFileList.add(sourceFile);
			}
		}		

		debugLog.log(Level.INFO, "Found " + cfgFileList.size() + " cfg files");
		
		if (all) {
			for (int i = 0; i < cfgFileList.size(); i++) {
				File f = cfgFileList.get(i);
				f.delete();
			}
		} else {
			if (cfgFileList.size() > MAX_CFG_FILES) {

				// Sorts ascending by modification time, so the oldest files come first.
				Collections.sort(cfgFileList,  new Comparator<File>() {
					public int compare(File o1, File o2) {
						return new Long(o1.lastModified()).compareTo(new Long(o2.lastModified()));
					}
				});

				// For example, 18 matching files give numDelete 3, which removes the three oldest
				// and leaves 15.
				int numDelete = cfgFileList.size() - MAX_CFG_FILES;
				debugLog.log(Level.INFO, "Deleting " + numDelete + " cfg files");
				for (int i = 0; i < numDelete; i++) {
					File f = cfgFileList.get(i);
					boolean result = f.delete();
					if (!result) {
						debugLog.log(Level.INFO, "Failed to delete cfg file " + f.getName());
					}
				}
			}
		}
	}

	public static boolean comparePairs(Map<String, ManagedObject> objMap, Map<String, List<String>> objFields) {
		// Runs the same check with no logger, so nothing is logged.
		return comparePairs(objMap, objFields, null);
	}
	
	public static boolean comparePairs(Map<String, ManagedObject> objMap, Map<String, List<String>> objFields, Logger debugLog)
	{
		Set<String> keys = objMap.keySet();
		for (String key : keys) {
			// Objects outside the save-config set, as judged by isSaveConfigObject, are skipped
			// even if their fields changed.
			if (!isSaveConfigObject(objMap.get(key)))
				continue;
			List<String> fields = objFields.get(key);
			for (String diff : diffStrings) {
				// A key with no objFields entry counts as unchanged, and the first matching field
				// ends the scan. For example, a standard volume whose list holds lun returns true.
				if (fields != null && fields.contains(diff)) {
					// this is a change summary check.  may want to add code to check if this object was added or deleted
					if (debugLog != null)
					{
						debugLog.log(Level.INFO, "Object diff detected:  " + diff);
					}
					return true;
				}
			}
		}
		return false;
    }

	public static boolean isSaveConfigEvent(ManagedObjectUpdateEvent evt)
	{
		// Returns false for the seven types listed here and true for every other type.
		if (evt.getType() != ManagedObjectType.rvmpair && evt.getType() != ManagedObjectType.volcopypair
			&& evt.getType() != ManagedObjectType.snapshot && evt.getType() != ManagedObjectType.meleventlog
			&& evt.getType() != ManagedObjectType.pitimage && evt.getType() != ManagedObjectType.pitgroup
			&& evt.getType() != ManagedObjectType.pitview)
			return true;
		return false;
	}
    
    public static boolean isSaveConfigObject(ManagedObject obj)
    {
    	// A null obj fails every instanceof test and falls to the final else, so it returns true.
    	if (obj instanceof Volume) {
    		Volume newVolume = (Volume) obj;
    		// Only standard volumes count; any other volume type returns false.
    		if (newVolume.getVolumeType() == VolumeType.standardVolume) {
    			return true;
    		}
    	} else if (obj instanceof LunMapping) {
    		LunMapping lunMap = (LunMapping) obj;
    		// Only mappings of volume or thinvolume storage count.
    		if (lunMap.getMappingType() == MappableStorageType.volume || lunMap.getMappingType() == MappableStorageType.thinvolume) {
    			return true;
    		}
    	} else {
    		return true;
    	}
    	return false;
    }

}
