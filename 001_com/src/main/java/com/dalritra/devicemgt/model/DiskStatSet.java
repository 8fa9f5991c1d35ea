/*
 * Holds two string-keyed maps of per-disk statistics, one of raw DiskIOStats and one of
 * AnalysedDiskStatistics. The no-argument constructor starts both as empty HashMaps, while the
 * two-argument constructor and the setters store the caller's maps as given, so a null argument
 * leaves that field null.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DiskStatSet implements Serializable {

    private Map<String, DiskIOStats> diskIoStats = new HashMap<String, DiskIOStats>();

    private Map<String, AnalysedDiskStatistics> analysedDiskStats = new HashMap<String, AnalysedDiskStatistics>();

    public DiskStatSet() {
        super();
    }

    /**
     * @param diskIoStats
     * @param analysedDiskStats
     */
    public DiskStatSet(Map<String, DiskIOStats> diskIoStats,
            Map<String, AnalysedDiskStatistics> analysedDiskStats) {
        super();
        // The references are kept, not copied, and the getters hand back the same map objects, so
        // edits made by any holder of a map show up in this set.
        this.diskIoStats = diskIoStats;
        this.analysedDiskStats = analysedDiskStats;
    }

    /**
     * @return the diskIoStats
     */
    public Map<String, DiskIOStats> getDiskIoStats() {
        return diskIoStats;
    }

    /**
     * @param diskIoStats
     *            the diskIoStats to set
     */
    public void setDiskIoStats(Map<String, DiskIOStats> diskIoStats) {
        this.diskIoStats = diskIoStats;
    }

    /**
     * @return the analysedDiskStats
     */
    public Map<String, AnalysedDiskStatistics> getAnalysedDiskStats() {
        return analysedDiskStats;
    }

    /**
     * @param analysedDiskStats
     *            the analysedDiskStats to set
     */
    public void setAnalysedDiskStats(Map<String, AnalysedDiskStatistics> analysedDiskStats) {
        this.analysedDiskStats = analysedDiskStats;
    }
}
