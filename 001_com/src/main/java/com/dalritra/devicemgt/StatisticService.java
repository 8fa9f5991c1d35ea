package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.DiskIOStats;
import com.dalritra.devicemgt.model.IbInterfaceStats;
import com.dalritra.devicemgt.model.VolumeIOStats;

import java.util.Collection;
import java.util.List;

/**
 * Methods for getting statistics.
 */
public interface StatisticService extends FeatureService {

    public long getConfigGen();

    /**
     * Gets the disk IO stats for the array
     *
     * @param diskId The device ID of the disk to get the statistics.
     * @return The struct for disk statistics.
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<DiskIOStats> getDiskIOStats(String diskId) throws SanModelException;

    /**
     * Collection form of getDiskIOStats(String). Results for all ids come back in one list.
     */
    public List<DiskIOStats> getDiskIOStats(Collection<String> diskIds) throws SanModelException;
    
    /**
     * Takes no ids, like getAllVolumeIOStats does for volumes.
     */
    public List<DiskIOStats> getAllDiskIOStats() throws SanModelException;

    public void resetCumulativeStatistics() throws SanModelException;

    /**
     * Get volume IO stats for the specified volume ids.
     *
     * @param volumeId The ids of the volumes to get statistics for.
     * @return The volume statistics structures.
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<VolumeIOStats> getVolumeIOStats(Collection<String> volumeId) throws SanModelException;

    /**
     * Get volume IO stats for the specified volume id.
     *
     * @param volumeId The id of the volume to get statistics.
     * @return The statistics
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<VolumeIOStats> getVolumeIOStats(String volumeId) throws SanModelException;

    /**
     * Gets the volume IO stats for the array.
     * 
     * @return The statistics
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<VolumeIOStats> getAllVolumeIOStats() throws SanModelException;

    /**
     * Has no per-id form, unlike the disk and volume methods.
     */
    public List<IbInterfaceStats> getIbInterfaceStats() throws SanModelException;
    
    /**
     * A separate call from resetCumulativeStatistics.
     */
    public void resetIBStatsBaseline() throws SanModelException;
}
