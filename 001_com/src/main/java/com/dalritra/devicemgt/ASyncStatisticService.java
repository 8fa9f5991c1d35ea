package com.dalritra.devicemgt;

import com.dalritra.devicemgt.model.DiskIOStats;
import com.dalritra.devicemgt.model.VolumeAndDiskStatsSet;
import com.dalritra.devicemgt.model.VolumeIOStats;

import java.util.Map;

/**
 * Results come through the ASyncCallback, not a return value. The caller passes the previous disk
 * and volume stats, keyed by String, together with the callback.
 */
public interface ASyncStatisticService extends FeatureService {
  /**
   * Gets all disk and volume statistics.
   *
   * @param lastDiskStats the last disk stats
   * @param lastVolStats the last vol stats
   * @param callback callback
   */
  void fetchAllDiskAndVolumeStats(Map<String, DiskIOStats> lastDiskStats,
                                  Map<String, VolumeIOStats> lastVolStats,
                                  ASyncCallback<VolumeAndDiskStatsSet> callback);
}
