package com.dalritra.devicemgt.model;

/**
 * Synchronisation progress of one member of an asynchronous mirror group; the id is the member's mirror reference.
 */
public class AsyncMirrorGroupMemberSyncProgress {

	private byte[] id;
	private int percentComplete;
	private int timeToCompletion;

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}

	public int getTimeToCompletion() {
		return timeToCompletion;
	}

	public void setTimeToCompletion(int timeToCompletion) {
		this.timeToCompletion = timeToCompletion;
	}
}
