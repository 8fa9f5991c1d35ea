package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A point-in-time image of a base volume, kept in a point-in-time group.
 */
@XmlRootElement
public class Pit extends ManagedObject {

	private static final long serialVersionUID = 1L;

	@EventCompare
	private String groupId;
	private String groupName;
	private String baseVolId;
	@EventCompare
	private PitStatus status;
	@EventCompare
	private boolean activeCopyOnWrite;
	@EventCompare
	private long capacity;
	@EventCompare
	private long repositoryUtilization;
	@EventCompare
	private boolean rollbackSource;
	private long seqNumber;
	private long timeStamp;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getBaseVolId() {
		return baseVolId;
	}

	public void setBaseVolId(String baseVolId) {
		this.baseVolId = baseVolId;
	}

	public PitStatus getStatus() {
		return status;
	}

	public void setStatus(PitStatus status) {
		this.status = status;
	}

	public boolean isActiveCopyOnWrite() {
		return activeCopyOnWrite;
	}

	public void setActiveCopyOnWrite(boolean activeCopyOnWrite) {
		this.activeCopyOnWrite = activeCopyOnWrite;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public long getRepositoryUtilization() {
		return repositoryUtilization;
	}

	public void setRepositoryUtilization(long repositoryUtilization) {
		this.repositoryUtilization = repositoryUtilization;
	}

	public boolean isRollbackSource() {
		return rollbackSource;
	}

	public void setRollbackSource(boolean rollbackSource) {
		this.rollbackSource = rollbackSource;
	}

	public long getSeqNumber() {
		return seqNumber;
	}

	public void setSeqNumber(long seqNumber) {
		this.seqNumber = seqNumber;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
