package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.SaveConfigUtils;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;

import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This is the implementation for the SaveConfigService interface.
 * 
 * It accesses the ObjectBundleCache directly to read the array data.
 */
public class LegacySaveConfigService implements SaveConfigService {
	LegacyStorageDevice device;
	SymClientFactory client;
	Logger debugLog;
	ObjectBundleCache2 obCache;
	private boolean saveEnabled;

	public LegacySaveConfigService(LegacyStorageDevice device,
			ObjectBundleCache2 obCache, Logger debug) {
		// The client is taken from the device once, at construction.
		this.client = device.client;
		this.device = device;
		this.debugLog = debug;
		this.obCache = obCache;
	}

	@Override
	public void saveConfig(Writer writer, boolean saveStorageArraySettings,
			boolean saveVolConfig, boolean saveLunMapping, boolean saveTopology)
			throws SanModelException {
		SaveConfig saveHelper = new SaveConfig(client,
				obCache.getObjectBundle(), writer, debugLog);
		try {
			saveHelper.replicate(saveStorageArraySettings, saveVolConfig,
					saveLunMapping, saveTopology);
		} catch (SanModelException e) {
			// The exception is logged and then rethrown unchanged.
			debugLog.log(Level.SEVERE,
					"Caught exception creating configuration file "
							+ e.getLocalizedMessage());
			throw e;
		}
	}

	@Override
	public String getSaveConfigInfo() {
		String arrayWwn = ByteUtils.getHexString(obCache.getObjectBundle()
				.getSa().getSaData().getSaId().getWorldWideName());
		return arrayWwn;
	}

	public void setAutoSaveConfig(boolean enable) {
		// use current states to decide what to do
		String arrayWwn = getSaveConfigInfo();
		// True only for a switch from off to on. On to on, on to off and off to off just record
		// the new state.
		boolean save = !saveEnabled && saveEnabled != enable;
		if (save && enable) {
			// The flag is set before saving, so it stays true even if the baseline save fails.
			saveEnabled = enable;
			// the config file is built in one of two conditions
			// a) explicit call from API
			// b) when config save is enabled
			// only build a config file when enableing, and not on a disable.
			try {
				// A failure here is logged, not thrown, and deleteCfgFiles still runs.
				this.saveConfig();
			} catch (SanModelException e) {
				debugLog.log(Level.SEVERE,
						"Caught exception creating baseline file "
								+ e.getLocalizedMessage());
			}
			SaveConfigUtils.deleteCfgFiles(arrayWwn, false, debugLog);

		} else {
			saveEnabled = enable;
		}

	}

	@Override
	public void saveConfig() throws SanModelException {
		String arrayname = UnicodeTranslator.getString(obCache.getObjectBundle()
				.getSa().getSaData().getStorageArrayLabel().getValue());
		String filename = SaveConfigUtils.getSaveCfgFileName(arrayname);
		boolean success = false;
		FileWriter writer = null;
		try {
			writer = new FileWriter(filename);
			saveConfig(writer, true, true, true, true);
			success = true;
		} catch (Exception e) {
			success = false;
			debugLog.log(Level.SEVERE,
					"Caught exception " + e.getLocalizedMessage());
			// Every exception, SanModelException included, is rethrown as a new SanModelException
			// carrying only the message.
			throw new SanModelException(e.getLocalizedMessage());
		} finally {
			if (writer != null)
				try {
					writer.close();
					// success is still false if the write threw. The partial file is then removed
					// after closing. Errors from close or delete are only logged, so they never
					// replace the exception from the try block.
					if (!success) {
						// delete the file i didn't make a complete job of it.
						File f = new File(filename);
						if (f.exists()) {
							f.delete();
						}
					}
				} catch (Exception e) {
					debugLog.log(Level.SEVERE,
							"Caught exception " + e.getLocalizedMessage());

				}
		}
	}

	public boolean isAutoSaveCfgEnabled() {
		return saveEnabled;
	}

}
