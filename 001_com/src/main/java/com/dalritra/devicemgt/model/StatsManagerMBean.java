/*
 * Exposes the stats manager's longest-collection figures and active poll count through JMX.
 */
package com.dalritra.devicemgt.model;

public interface StatsManagerMBean {
    long getLongestTotal();
    long getLongestVolumeTime();
    long getLongestDiskTime();
    String getLongestArrayLabel();
    int getNumberInActivePoll();
}
