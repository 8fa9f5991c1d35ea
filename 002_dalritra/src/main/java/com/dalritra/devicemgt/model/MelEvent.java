/*
 * Serializable, comparable record of one event-log entry. It holds category, component and event
 * type, priority, sequence number, timestamp, location, description, asc, source controller, a
 * critical flag and a repeat count. Sorting with compareTo puts higher sequence numbers first.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Date;

public class MelEvent implements Serializable, Comparable<MelEvent> {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable by later builds of
	 * this class as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -6003571047746794640L;
	private int index;
	private String eventCategory;
	private String componentType;
	private String eventType;
	private String priority;
	
	private long sequenceNumber; 
	private Date timeStamp;
	private String location;
	private String description;
	private String asc;
	private String sourceController;
	private boolean isCritical;
	/**
	 * Starts at zero and changes only through incrementRepeatCount; there is no setter to reset
	 * it.
	 */
	private int repeatCount = 0;
	
	public String getEventCategory() {
		return eventCategory;
	}
	public String getComponentType() {
		return componentType;
	}
	public String getEventType() {
		return eventType;
	}
	public String getPriority() {
		return priority;
	}
	public long getSequenceNumber() {
		return sequenceNumber;
	}
	public Date getTimeStamp() {
		return timeStamp;
	}
	public String getLocation() {
		return location;
	}
	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}
	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAsc() {
		return asc;
	}
	public void setAsc(String asc) {
		this.asc = asc;
	}
	public String getSourceController() {
		return sourceController;
	}
	public void setSourceController(String sourceController) {
		this.sourceController = sourceController;
	}
	
	@Override
	public String toString() {
		return "SeqNum:" + getSequenceNumber() + 
				"  Date:" + getTimeStamp() + 
				"  Component:" + getComponentType() +
				"  Location:" + getLocation() + 
				"  Desc:" + getDescription();
	}

	public void setCritical(boolean isCritical) {
		this.isCritical = isCritical;
	}
	
	public boolean isCritical() {
		return this.isCritical;
	}
	
	public int getRepeatCount() {
		return repeatCount;
	}
	
	public void incrementRepeatCount() {
		repeatCount++;
	}
	
	/**
	 * The long difference is cast to int. For example, this=7 and another=10 gives 10-7=3, which
	 * is positive, so 10 sorts ahead of 7. A difference outside the int range is truncated by the
	 * cast and can change sign.
	 */
	@Override
	public int compareTo(MelEvent anotherEvent) {
		// Higher sequence numbers (newer events) sort first.
		return (int)(anotherEvent.getSequenceNumber() - this.getSequenceNumber());
	}
	/**
	 * index is stored as given and plays no part in compareTo, equality or toString.
	 */
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

}
