/*
 * Snapshot states, each with display text returned by toString and an icon file name. unknown uses
 * the failed icon. Unlike MirrorStatus, this enum does not implement IconStatus, although it has
 * getIconName.
 */
package com.dalritra.devicemgt.model;

/** 
 * Snapshot status with its display text and icon name.
 */
public enum SnapShotStatus {
	active("Active", "snapshot_opt.png"),
	disabled("Disabled", "snapshot_disabled.png"), 
	failed("Failed", "snapshot_failed.gif"), 
	offline("Offline", "snapshot_offline.gif"), 
	unknown("Unknown", "snapshot_failed.gif");

	private String userText;
	private String icon;

	SnapShotStatus(String userText, String icon) {
		this.userText = userText;
		this.icon = icon;
	}

	@Override
	public String toString() {
		return userText;
	}

	public String getIconName() {
		return icon;
	}

}
