/*
 * Volume and pool management operations for one array, offered as a FeatureService so that a
 * device worker's getService(Class) can return an implementation of it. Callers list pools,
 * volumes, access volumes and free extents, then create, rename or remove pools and volumes. Every
 * method declares SanModelException for platform failures.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AccessVolume;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.List;

/**
 * Interface to model operations needed to manage volumes on the arrays.The methods
 * defined in thi interface can be implemented per platform and support techology.
 *
 */
public interface VolumeManagmentService extends FeatureService {

    List<StoragePool> getPools() throws SanModelException;

    /**
     * Same listing as getPools(), with a flag the caller passes to request a refresh.
     */
    List<StoragePool> getPools(boolean refresh) throws SanModelException;

    List<Volume> getVolumes(StoragePool pool) throws SanModelException;

    List<Volume> getVolumes(StoragePool pool, boolean refresh) throws SanModelException;

    List<Volume> getVolumes() throws SanModelException;

    List<AccessVolume> getAccessVolumes() throws SanModelException;

    /**
     * The size is a byte count and the RAID type is a plain int here, while addPool takes a
     * RaidLevel.
     */
    void addVolume(String name, String poolId, long sizeByteCount, int raidtype) throws SanModelException;
    void addPool(String name, RaidLevel raidlevel, List<DiskDrive> disks ) throws SanModelException;
    /**
     * Pools are removed by passing the pool object, whereas volumes are removed and renamed by
     * their id string.
     */
    public void removePool( StoragePool pool )throws SanModelException;
    public void removeVolume( String volumeId )throws SanModelException;
    public List<FreeExtent> getFreeExtents( StoragePool pool ) throws SanModelException;

    public void renamePool( String poolId, String newName )throws SanModelException;
    public void renameVolume( String volumeId, String newName )throws SanModelException;

}
