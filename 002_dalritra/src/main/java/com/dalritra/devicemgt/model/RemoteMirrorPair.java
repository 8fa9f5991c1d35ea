/*
 * Remote mirror pair model that links a base and a target Volume with the names of their arrays.
 * It also stores priority, write mode, state, the auto-resync and feature-active flags, the last
 * start and complete times, and three statuses: overall, base side and target side. The two
 * volumes and two array names are the only fields without @EventCompare. The int fields are stored
 * as given, with no range check.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

public class RemoteMirrorPair extends ManagedObject {
	// Use "unknown" as default rather than null, so that status comparisons
	// between two objects do not fail on a missing status.
	@EventCompare MirrorStatus mirrorStatus = MirrorStatus.unknown;
	/**
	 * The base-side and target-side statuses get the same unknown default as the overall status,
	 * for the same reason.
	 */
	@EventCompare MirrorStatus baseMirrorStatus = MirrorStatus.unknown;
	@EventCompare MirrorStatus targetMirrorStatus = MirrorStatus.unknown;
	@EventCompare boolean autoResync;
	Volume base;
	String baseArray;
	@EventCompare boolean featureActive;
	@EventCompare Date lastCompleteTime;
	@EventCompare Date lastStartTime;
	@EventCompare int priority;
	@EventCompare int state;
	Volume target;
	String targetArray;
	@EventCompare int writeMode;



	public Date getLastCompleteTime() {
		return lastCompleteTime;
	}
	public void setLastCompleteTime(Date lastCompleteTime) {
		this.lastCompleteTime = lastCompleteTime;
	}
	public Date getLastStartTime() {
		return lastStartTime;
	}
	public void setLastStartTime(Date lastStartTime) {
		this.lastStartTime = lastStartTime;
	}
	public Volume getBase() {
		return base;
	}
	public void setBase(Volume base) {
		this.base = base;
	}
	public Volume getTarget() {
		return target;
	}
	public void setTarget(Volume target) {
		this.target = target;
	}

	public void setState(int state) {
		this.state = state;
	}
	public int getState() {
		return state;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getPriority() {
		return priority;
	}

	public void setBaseArray(String baseArrayName) {
		this.baseArray = baseArrayName;
	}

	public String getBaseArray() {
		return baseArray;
	}

	public void setTargetArray(String targetArrayName) {
		this.targetArray = targetArrayName;
	}

	public String getTargetArray() {
		return targetArray;
	}

	/**
	 * getStatus and setStatus work on mirrorStatus, the overall status, not the base-side or
	 * target-side status.
	 */
	public MirrorStatus getStatus() {
		return mirrorStatus;
	}

	public void setStatus(MirrorStatus status) {
		this.mirrorStatus = status;
	}

	public MirrorStatus getBaseStatus() {
		return baseMirrorStatus;
	}

	public void setBaseStatus(MirrorStatus status) {
		this.baseMirrorStatus = status;
	}

	public MirrorStatus getTargetStatus() {
		return targetMirrorStatus;
	}

	public void setTargetStatus(MirrorStatus status) {
		this.targetMirrorStatus = status;
	}
	public int getWriteMode() {
		return writeMode;
	}
	public void setWriteMode(int writeMode) {
		this.writeMode = writeMode;
	}
	public boolean isAutoResync() {
		return autoResync;
	}
	public void setAutoResync(boolean autoResync) {
		this.autoResync = autoResync;
	}
	public boolean isFeatureActive() {
		return featureActive;
	}
	public void setFeatureActive(boolean featureActive) {
		this.featureActive = featureActive;
	}
	
	@Override
	public String toString() {
		// base and target are dereferenced here, so toString throws NullPointerException until
		// both volumes are set. The status part prints the MirrorStatus label, such as "Optimal".
		return "Base:" + base.getName() + 
				"  Target:" + target.getName() + 
				"  Priority:" + priority +
				"  WriteMode:" + writeMode + 
				"  AutoResync:" + autoResync + 
				"  Status:" + getStatus();	
	}

}
