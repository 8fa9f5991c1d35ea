package com.dalritra.devicemgt.model;

/**
 * One statistics collection of an array: its disk and volume statistics, the array's label and how long the
 * collection took in total, for the disks and for the volumes.
 */
public class VolumeAndDiskStatsSet {

	private final DiskStatSet diskStats;
	private final VolumeStatSet volumeStats;
	private long totalCollectTime;
	private long diskCollectTime;
	private long volumeCollectTime;
	private String arrayLabel;

	public VolumeAndDiskStatsSet(DiskStatSet diskStats, VolumeStatSet volumeStats) {
		this.diskStats = diskStats;
		this.volumeStats = volumeStats;
	}

	public DiskStatSet getDiskStats() {
		return diskStats;
	}

	public VolumeStatSet getVolumeStats() {
		return volumeStats;
	}

	public long getTotalCollectTime() {
		return totalCollectTime;
	}

	public void setTotalCollectTime(long totalCollectTime) {
		this.totalCollectTime = totalCollectTime;
	}

	public long getDiskCollectTime() {
		return diskCollectTime;
	}

	public void setDiskCollectTime(long diskCollectTime) {
		this.diskCollectTime = diskCollectTime;
	}

	public long getVolumeCollectTime() {
		return volumeCollectTime;
	}

	public void setVolumeCollectTime(long volumeCollectTime) {
		this.volumeCollectTime = volumeCollectTime;
	}

	public String getArrayLabel() {
		return arrayLabel;
	}

	public void setArrayLabel(String arrayLabel) {
		this.arrayLabel = arrayLabel;
	}
}
