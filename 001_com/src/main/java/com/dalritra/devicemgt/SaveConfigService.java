package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

import java.io.Writer;

/**
 * Writes the configuration of a storage system as a script that can rebuild it,
 * on demand or automatically when the configuration changes.
 */
public interface SaveConfigService extends FeatureService {

	String getSaveConfigInfo();

	/**
	 * Saves the configuration script to its default file.
	 */
	void saveConfig() throws SanModelException;

	/**
	 * Writes the chosen parts of the configuration script to the writer.
	 */
	void saveConfig(Writer writer, boolean saveStorageArraySettings, boolean saveVolConfig,
			boolean saveLunMapping, boolean saveTopology) throws SanModelException;

	boolean isAutoSaveCfgEnabled();

	void setAutoSaveConfig(boolean enable);
}
