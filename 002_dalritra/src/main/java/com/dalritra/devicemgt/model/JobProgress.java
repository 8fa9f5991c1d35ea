/*
 * Serializable pair of an object id and its completion percentage for a job. The constructor and
 * setters store values as given, with no range check.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

public class JobProgress implements Serializable {

	private String objectId;
	private int percentComplete;

	public JobProgress() {}

	public JobProgress(String objectId, int percentComplete) {
		this.objectId = objectId;
		this.percentComplete = percentComplete;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}

}
