/*
 * Saves a legacy array's configuration either to a given writer or to a file named from the array
 * label, and tracks whether auto-save is on. The data come from the object bundle in the shared
 * cache, and the SaveConfig helper does the writing. Turning auto-save on runs a full save and
 * then calls SaveConfigUtils.deleteCfgFiles for the array WWN.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.SaveConfigUtils;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;

import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacySaveConfigService implements SaveConfigService {
	/**
	 * Starts false and changes only through setAutoSaveConfig.
	 */
	private boolean saveEnabled;
	SymClientFactory client; 
    Logger debugLog;
    ObjectBundleCache2 obCache;
    LegacyStorageDevice device;
	

    public LegacySaveConfigService(LegacyStorageDevice device, ObjectBundleCache2 obCache, Logger debug) { 
    	this.client = device.blockingClientFactory;
    	this.device = device;
        this.debugLog = debug; 
        this.obCache = obCache;
    } 

	@Override
	public void saveConfig(Writer writer, boolean saveStorageArraySettings,
			boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology) throws SanModelException {
		// The bundle is fetched once here and handed to the helper.
		SaveConfig saveHelper =  new SaveConfig(client, obCache.getObjectBundle(), writer, debugLog);
		try { 
		    saveHelper.replicate(saveStorageArraySettings, saveVolConfig, saveLunMapping, saveTopology);
		} catch(SanModelException e) { 
	    	debugLog.log(Level.SEVERE, "Caught exception creating configuration file " + e.getLocalizedMessage());
	    	throw e;
		}
	}

	@Override
	public String getSaveConfigInfo() {
    	// The array's WWN, as a hex string, identifies the saved configuration.
    	String arrayWwn =  ByteUtils.getHexString(obCache.getObjectBundle().getSa().getSaData().getSaId().getWorldWideName());
		return arrayWwn;
	}

	@Override
	public void setAutoSaveConfig(boolean enable) {
		String arrayWwn = getSaveConfigInfo();
		// save can hold only while saveEnabled is false, so it equals enable only on a change from
		// off to on. The other cases (on to on, on to off, off to off) just store the flag.
		boolean save = !saveEnabled && (saveEnabled != enable);

    	if (save && enable) {
    		// The flag is set before the save runs, so a failed save still leaves auto-save on;
    		// the failure is only logged.
    		saveEnabled = enable;
    		try { 
    			saveConfig();
    		} catch(SanModelException e) { 
    	    	debugLog.log(Level.SEVERE, "Caught exception creating baseline file " + e.getLocalizedMessage());
    		}
			SaveConfigUtils.deleteCfgFiles(arrayWwn, false, debugLog);
		} else {
			saveEnabled = enable;
    	}
	}

	@Override
	public void saveConfig() throws SanModelException {
		String arrayname = UnicodeTranslator.getString(obCache.getObjectBundle().getSa().getSaData().getStorageArrayLabel().getValue());
		// The file name comes from the array label, not from its WWN.
		String filename = SaveConfigUtils.getSaveCfgFileName(arrayname);

		boolean success = false;
		FileWriter writer=null;
		
		try  {
			writer = new FileWriter(filename);
			saveConfig(writer, true, true, true, true);
			success = true;
		}  catch(Exception e) {
			success = false;
			SanModelException sme = (SanModelException) SanModelExceptionFactory.create(
					EnumeratedMsgTag.ErrorSavingConfig, e);
			debugLog.log(Level.SEVERE, sme.getMessage());
			throw sme;
		} finally  {
			if(writer!=null) {
				try {
					writer.close();
					// After a failed save, the partly written file is deleted once the writer is
					// closed. If the FileWriter could not be created, nothing is deleted.
					if(!success) {
						File f = new File(filename);
						if(f.exists()) {
							f.delete();
						}
					}
				} catch(Exception e) {
					debugLog.log(Level.SEVERE, "Caught exception " + e.getLocalizedMessage());
				}
			}
			debugLog.log(Level.INFO, "Save Configuration completed " + (success ? "successfully" : "unsuccessfully"));
		}
	}

	@Override
	public boolean isAutoSaveCfgEnabled() {
		return saveEnabled;
	}

}
