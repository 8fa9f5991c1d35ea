/*
 * A serializable, JAXB-bound record of one volume's computed statistics at one observed time. It
 * holds the volume's id and name, read and write I/O rates with their physical counterparts, other
 * and combined I/O rates, throughput and response time. The accessors only read or write fields,
 * with no checks or derivation. toString lists the fields in declaration order inside square
 * brackets.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AnalysedVolumeStatistics implements Serializable{

	private String volumeId;
	private String volumeName;
	/**
	 * The field and its accessors are spelled obseredTime. Renaming any of them changes the JAXB
	 * element name and the bean property that callers use.
	 */
	private Date obseredTime;
	/**
	 * Every metric is a nullable Double and starts as null. A missing value stays distinct from 0,
	 * and unboxing an unset one throws NullPointerException.
	 */
	private Double readIOps;
	/**
	 * The physical counterpart is set on its own; no relation to readIOps is enforced here, and
	 * likewise for writePhysicalIOps and writeIOps.
	 */
	private Double readPhysicalIOps;
	private Double writeIOps;
	private Double writePhysicalIOps;
	private Double otherIOps;
	/**
	 * Stored, not summed from the read, write and other rates, so it can disagree with them if
	 * callers set them separately.
	 */
	private Double combinedIOps;
	private Double readThroughput;
	private Double writeThroughput;
	private Double combinedThroughput;
	private Double readResponseTime;
	private Double writeResponseTime;
	private Double combinedResponseTime;

	public Double getReadIOps() {
		return readIOps;
	}

	public void setReadIOps(Double readIOps) {
		this.readIOps = readIOps;
	}

	public Double getReadPhysicalIOps() {
		return readPhysicalIOps;
	}

	public void setReadPhysicalIOps(Double readPhysicalIOps) {
		this.readPhysicalIOps = readPhysicalIOps;
	}

	public Double getWriteIOps() {
		return writeIOps;
	}

	public void setWriteIOps(Double writeIOps) {
		this.writeIOps = writeIOps;
	}

	public Double getWritePhysicalIOps() {
		return writePhysicalIOps;
	}

	public void setWritePhysicalIOps(Double writePhysicalIOps) {
		this.writePhysicalIOps = writePhysicalIOps;
	}

	public Double getOtherIOps() {
		return otherIOps;
	}

	public void setOtherIOps(Double otherIOps) {
		this.otherIOps = otherIOps;
	}

	public Double getCombinedIOps() {
		return combinedIOps;
	}

	public void setCombinedIOps(Double combinedIOps) {
		this.combinedIOps = combinedIOps;
	}

	public Double getReadThroughput() {
		return readThroughput;
	}

	public void setReadThroughput(Double readThroughput) {
		this.readThroughput = readThroughput;
	}

	public Double getWriteThroughput() {
		return writeThroughput;
	}

	public void setWriteThroughput(Double writeThroughput) {
		this.writeThroughput = writeThroughput;
	}

	public Double getCombinedThroughput() {
		return combinedThroughput;
	}

	public void setCombinedThroughput(Double combinedThroughput) {
		this.combinedThroughput = combinedThroughput;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	/**
	 * Returns the held Date instance, so changes through it alter this record's time.
	 */
	public Date getObseredTime() {
		return obseredTime;
	}

	/**
	 * Stores the caller's Date reference as is, without a copy.
	 */
	public void setObseredTime(Date obseredTime) {
		this.obseredTime = obseredTime;
	}

	public Double getReadResponseTime() {
		return readResponseTime;
	}

	public void setReadResponseTime(Double readResponseTime) {
		this.readResponseTime = readResponseTime;
	}

	public Double getWriteResponseTime() {
		return writeResponseTime;
	}

	public void setWriteResponseTime(Double writeResponseTime) {
		this.writeResponseTime = writeResponseTime;
	}

	public Double getCombinedResponseTime() {
		return combinedResponseTime;
	}

	public void setCombinedResponseTime(Double combinedResponseTime) {
		this.combinedResponseTime = combinedResponseTime;
	}

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    @Override
    public String toString() {
        // Unlike the disk record, the id and name are not quoted and the output is enclosed in
        // square brackets. Example: volumeId v1 and volumeName data gives AnalysedVolumeStatistics
        // [volumeId=v1, volumeName=data, obseredTime=null, ...], with every unset metric printed
        // as null.
        return "AnalysedVolumeStatistics [volumeId=" + volumeId + ", volumeName=" + volumeName + ", obseredTime="
                + obseredTime + ", readIOps=" + readIOps + ", readPhysicalIOps=" + readPhysicalIOps + ", writeIOps="
                + writeIOps + ", writePhysicalIOps=" + writePhysicalIOps + ", otherIOps=" + otherIOps
                + ", combinedIOps=" + combinedIOps + ", readThroughput=" + readThroughput + ", writeThroughput="
                + writeThroughput + ", combinedThroughput=" + combinedThroughput + ", readResponseTime="
                + readResponseTime + ", writeResponseTime=" + writeResponseTime + ", combinedResponseTime="
                + combinedResponseTime + "]";
    }
}
