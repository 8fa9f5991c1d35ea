package com.dalritra.devicemgt.model;

/**
 * The drives and name of a disk pool to be created, with its utilization warning and critical thresholds
 * in percent.
 */
public class DiskPoolCandidate extends VolumeGroupCandidate {

	private static final long serialVersionUID = 1L;

	private int warningThreshold;
	private int criticalThreshold;

	public DiskPoolCandidate() {
		setRaid(RaidLevel.pool);
	}

	public int getWarningThreshold() {
		return warningThreshold;
	}

	public void setWarningThreshold(int warningThreshold) {
		this.warningThreshold = warningThreshold;
	}

	public int getCriticalThreshold() {
		return criticalThreshold;
	}

	public void setCriticalThreshold(int criticalThreshold) {
		this.criticalThreshold = criticalThreshold;
	}
}
