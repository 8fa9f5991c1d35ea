/*
 * Adds thin-volume creation, listing and removal, plus dynamic disk pool creation, on top of every
 * VolumeManagmentService operation, under the same FeatureService lookup.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.ThinVolume;

import java.util.List;

public interface VolumeManagmentService2 extends VolumeManagmentService {
	
	void addThinVolume(String newname, String name, long cachedByte, long size, long committedByte, int numberOfPieces) throws SanModelException; 

	List<ThinVolume> getThinVolumes() throws SanModelException; 
	
	List<ThinVolume> getThinVolumes(StoragePool pool) throws SanModelException; 	
	
	/**
	 * Thin volumes are removed by name, as removeVolume does in the base interface.
	 */
	void removeThinVolume(String volumeName) throws SanModelException; 

	void addDynamicDiskPool(String spname,
			List<DiskDrive> greater, int hotSpareDisks, int redundantDisks) 
			throws SanModelException;
	
	
	
}
