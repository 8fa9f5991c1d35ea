package com.dalritra.devicemgt.model;

/**
 * RAID levels with a display name and the allowed drive counts.
 * RaidLevel names contain the number of the traditional RAID level.
 *
 */
public enum RaidLevel {
	/**
	 * Arguments are the display name, the minimum and maximum drive counts, and whether the count
	 * must be even. For example, one allows 2 to 30 drives, even only. unknown has 0 and 0.
	 */
	zero("RAID 0", 1, 128, false), one("RAID 1", 2, 30, true),
	three("RAID 3", 3, 30, false), five("RAID 5", 3, 30, false),
	six("RAID 6", 5, 30, false), unknown("Unknown", 0, 0, false);

	private String displayName;
	private int minDriveCount;
	private int maxDriveCount;
	private boolean requiresEvenNumber;

	RaidLevel(String displayName, int min, int max, boolean needEvenNumber) {
		this.displayName = displayName;
		this.minDriveCount = min;
		this.maxDriveCount = max;
		this.requiresEvenNumber = needEvenNumber;
	}

	public int getMaxDriveCount() {
		return maxDriveCount;
	}

	public int getMinDriveCount() {
		return minDriveCount;
	}

	public boolean isRequiresEvenNumber() {
		return requiresEvenNumber;
	}

	/**
	 * Gives a display name such as RAID 5, which valueOf does not accept.
	 */
	@Override
	public String toString() {
		return displayName ;
	}

}
