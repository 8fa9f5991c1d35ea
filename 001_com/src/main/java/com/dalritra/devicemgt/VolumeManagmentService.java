/*
 * Feature service for pool and volume administration on one array, reached through a device's
 * getService lookup because it extends FeatureService. Reads return lists of pools, volumes,
 * access volumes and free extents, with getPools and getVolumes overloads that take a reallyForce
 * flag. Writes add, remove and rename pools and volumes, build meta volumes, redistribute volumes
 * and assign ownership to a host or group. Each operation reports failure through
 * SanModelException.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AccessVolume;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.List;

public interface VolumeManagmentService extends FeatureService {
	public List<StoragePool> getPools() throws SanModelException;

	public List<StoragePool> getPools(boolean reallyForce)
			throws SanModelException;

	public List<Volume> getVolumes(StoragePool pool) throws SanModelException;

	public List<Volume> getVolumes(StoragePool pool, boolean reallyForce)
			throws SanModelException;

	public List<Volume> getVolumes() throws SanModelException;

	List<AccessVolume> getAccessVolumes() throws SanModelException;

	/**
	 * The pool is named by string here, while removePool, getVolumes and getFreeExtents take a
	 * StoragePool object.
	 */
	void addVolume(String nameOfPool, String nameOfVolume, long size,
			int numOfPieces) throws SanModelException;

	void addPool(String name, RaidLevel level, List<DiskDrive> disk)
			throws SanModelException;

	void removePool(StoragePool pool) throws SanModelException;

	void removeVolume(String name) throws SanModelException;

	void renamePool(String name, String newName) throws SanModelException;

	void renameVolume(String name, String newName) throws SanModelException;

	List<FreeExtent> getFreeExtents(StoragePool pool) throws SanModelException;

	void addMetaVolume(String pool, String firstStrip) throws SanModelException;

	void redistributeVolumes() throws SanModelException;

	void assignVolumeOwnership(MappableObject obj, String hostOrGroup)
			throws SanModelException;

}
