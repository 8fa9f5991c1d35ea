package com.dalritra.devicemgt.events;

import java.util.Date;

/**
 * Base of the events a storage device posts about changes to its model. The device
 * stamps each event with its own id, the time it was received and a sequence number;
 * events sort by sequence number.
 */
public abstract class ModelEvent implements Comparable<ModelEvent> {

	private long sequenceNumber;
	private String internalId;
	private Date recievedTimestamp;

	public ModelEvent() {  }

	public long getSequenceNumber() { return sequenceNumber; }
	public void setSequenceNumber(long sequenceNumber) { this.sequenceNumber = sequenceNumber; }

	/** @return the id of the storage device that posted the event */
	public String getInternalId() { return internalId; }
	public void setInternalId(String internalId) { this.internalId = internalId; }

	public Date getRecievedTimestamp() { return recievedTimestamp; }
	public void setRecievedTimestamp(Date recievedTimestamp) { this.recievedTimestamp = recievedTimestamp; }

	@Override
	public int compareTo(ModelEvent other) {
		return Long.compare(sequenceNumber, other.sequenceNumber);
	}

}
