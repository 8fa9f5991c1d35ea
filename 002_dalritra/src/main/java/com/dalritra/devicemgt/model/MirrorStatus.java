/*
 * Mirror states, each with a source icon, a target icon and a display label. getIconName (from
 * IconStatus) returns the source icon and getTargetIconName returns the target one. toString
 * returns the label, so normal prints as "Optimal".
 */
package com.dalritra.devicemgt.model;

/**
 * Mirror status enum. 
 */
public enum MirrorStatus implements IconStatus {
	normal("rvm_pri_opt_vol.gif", "rvm_sec_opt_vol.gif", "Optimal"),
	unsynched("rvm_pri_opt_vol_unsync.gif", "rvm_sec_opt_vol_unsync.gif", "Unsyncronized"),
	synching("rvm_pri_opt_vol_syncing.gif", "rvm_sec_opt_vol_syncing.gif", "Synchronizing"),
	failed("rvm_pri_failed_vol.gif", "rvm_sec_failed_vol.gif", "Failed"),
	/**
	 * unknown uses the same icon files as failed, so only the label tells the two apart.
	 */
	unknown("rvm_pri_failed_vol.gif", "rvm_sec_failed_vol.gif", "Unknown"),
	suspended("rvm_pri_opt_suspended.gif", "rvm_sec_opt_suspended.gif", "Suspended"),
	degraded("rvm_pri_degr_vol.gif", "rvm_sec_degr_vol.gif", "Degraded"),
	/**
	 * All three degraded states share the label "Degraded"; compare the constants or their icons
	 * to tell them apart.
	 */
	degraded_synching("rvm_pri_degr_vol_syncing.gif", "rvm_sec_degr_vol_syncing.gif", "Degraded"),
	degraded_unsynched("rvm_pri_degr_vol_unsync.gif","rvm_sec_degr_vol_unsync.gif", "Degraded");

	private String sourceIcon;
	private String targetIcon;
	private String status;

	MirrorStatus(String sourceName, String targetName, String status) {
		this.sourceIcon = sourceName;
		this.targetIcon = targetName;
		this.status = status;
	}

	@Override
	public String getIconName() {
		return this.sourceIcon;
	}

	public String getTargetIconName() {
		return this.targetIcon;
	}

	public String getStatusString() {
		return this.status;
	}

	@Override
	public String toString() {
		return status ;
	}
}
