/*
 * Holds one sample of I/O counters for a single volume, together with the names and identifiers of
 * the volume, its volume group and its array. It is a plain bean with a getter and setter for each
 * field. @XmlRootElement lets JAXB marshal it as a document root: JAXB's default access binds the
 * public getter/setter pairs, and the implicit no-argument constructor lets JAXB create instances.
 * Values are stored exactly as set, with no validation, and no field is derived from another.
 * toString renders them on one line for logging.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VolumeIOStats {

	/**
	 * Fields have package-private access, so code in com.dalritra.devicemgt.model can read or
	 * write them directly without going through the setters. The identifier strings stay null
	 * until they are set.
	 */
	String volumeId;
	String arrayId;
	String arrayWwn;
	String volumeGroupWwn;
	String volumeName;
	/**
	 * Both timestamps start as null. The getters and setters pass the same mutable Date instance
	 * in and out, so a caller that later changes a Date it set or received also changes this
	 * object.
	 */
	Date observedTime;
	Date lastResetTime;
	String volumeWwn;	
	/**
	 * Every numeric field is a double that defaults to 0.0, so an unset counter cannot be told
	 * apart from one that really read zero. A double holds whole numbers exactly only up to 2^53
	 * (9,007,199,254,740,992); larger counts lose their lowest digits.
	 */
	double readOps;
	double readHitOps;
	double readTimeTotal;
	double readHitTimeTotal;	
    double writeOps;
    /**
     * writeCacheHitOps and writeHitOps (declared further down) are two independent fields with
     * separate accessors, and setting one never updates the other.
     */
    double writeCacheHitOps;
    double writeTimeTotal;
    double writeHitTimeTotal;
    /**
     * The three redundancy-check read counts are kept as separate values; the class neither adds
     * them up nor compares them with readOps.
     */
    double errRedundancyChkIndeterminateReads;
    double errRedundancyChkRecoveredReads;
    double errRedundancyChkUnrecoveredReads;
    double idleTime;
    double otherOps;
    double otherTimeMax;
    double otherTimeTotal;
	/**
	 * Each *TimeTotalSq field sits beside a matching *TimeTotal and *TimeMax. The class stores all
	 * three as supplied and computes none of them, so anything derived from them is left to the
	 * caller.
	 */
	double otherTimeTotalSq;
	double readBytes;
	double readHitBytes;
	double readHitTimeMax;
	double readHitTimeTotalSq;
	double readTimeMax;
	double readTimeTotalSq;
	double writeBytes;
	double writeHitBytes;
	double writeHitOps;
	double writeHitTimeMax;
	double writeHitTimeTotalSq;
	double writeTimeMax;
	double writeTimeTotalSq;
	
	
	/**
	 * Under JAXB's default access, each public getter/setter pair like this one becomes an XML
	 * element named after the property, here volumeId.
	 */
	public String getVolumeId() {
		return volumeId;
	}
	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}
	public String getVolumeName() {
		return volumeName;
	}
	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}
	public String getArrayId() {
		return arrayId;
	}
	public void setArrayId(String arrayId) {
		this.arrayId = arrayId;
	}
	public String getArrayWwn() {
		return arrayWwn;
	}
	public void setArrayWwn(String arrayWwn) {
		this.arrayWwn = arrayWwn;
	}
	public String getVolumeGroupWwn() {
		return volumeGroupWwn;
	}
	public void setVolumeGroupWwn(String volumeGroupWwn) {
		this.volumeGroupWwn = volumeGroupWwn;
	}
	public Date getObservedTime() {
		return observedTime;
	}
	public void setObservedTime(Date observedTime) {
		this.observedTime = observedTime;
	}
	public Date getLastResetTime() {
		return lastResetTime;
	}
	public void setLastResetTime(Date lastResetTime) {
		this.lastResetTime = lastResetTime;
	}
	public String getVolumeWwn() {
		return volumeWwn;
	}
	public void setVolumeWwn(String volumeWwn) {
		this.volumeWwn = volumeWwn;
	}
	public double getReadOps() {
		return readOps;
	}
	public void setReadOps(double readOps) {
		this.readOps = readOps;
	}
	public double getReadHitOps() {
		return readHitOps;
	}
	public void setReadHitOps(double readHitOps) {
		this.readHitOps = readHitOps;
	}
	public double getReadTimeTotal() {
		return readTimeTotal;
	}
	public void setReadTimeTotal(double readTimeTotal) {
		this.readTimeTotal = readTimeTotal;
	}
	public double getReadHitTimeTotal() {
		return readHitTimeTotal;
	}
	public void setReadHitTimeTotal(double readHitTimeTotal) {
		this.readHitTimeTotal = readHitTimeTotal;
	}
	public double getWriteOps() {
		return writeOps;
	}
	public void setWriteOps(double writeOps) {
		this.writeOps = writeOps;
	}
	public double getWriteCacheHitOps() {
		return writeCacheHitOps;
	}
	public void setWriteCacheHitOps(double writeCacheHitOps) {
		this.writeCacheHitOps = writeCacheHitOps;
	}
	public double getWriteTimeTotal() {
		return writeTimeTotal;
	}
	public void setWriteTimeTotal(double writeTimeTotal) {
		this.writeTimeTotal = writeTimeTotal;
	}
	public double getWriteHitTimeTotal() {
		return writeHitTimeTotal;
	}
	public void setWriteHitTimeTotal(double writeHitTimeTotal) {
		this.writeHitTimeTotal = writeHitTimeTotal;
	}
	public double getErrRedundancyChkIndeterminateReads() {
		return errRedundancyChkIndeterminateReads;
	}
	public void setErrRedundancyChkIndeterminateReads(double errRedundancyChkIndeterminateReads) {
		this.errRedundancyChkIndeterminateReads = errRedundancyChkIndeterminateReads;
	}
	public double getErrRedundancyChkRecoveredReads() {
		return errRedundancyChkRecoveredReads;
	}
	public void setErrRedundancyChkRecoveredReads(double errRedundancyChkRecoveredReads) {
		this.errRedundancyChkRecoveredReads = errRedundancyChkRecoveredReads;
	}
	public double getErrRedundancyChkUnrecoveredReads() {
		return errRedundancyChkUnrecoveredReads;
	}
	public void setErrRedundancyChkUnrecoveredReads(double errRedundancyChkUnrecoveredReads) {
		this.errRedundancyChkUnrecoveredReads = errRedundancyChkUnrecoveredReads;
	}
	public double getIdleTime() {
		return idleTime;
	}
	public void setIdleTime(double idleTime) {
		this.idleTime = idleTime;
	}
	public double getOtherOps() {
		return otherOps;
	}
	public void setOtherOps(double otherOps) {
		this.otherOps = otherOps;
	}
	public double getOtherTimeMax() {
		return otherTimeMax;
	}
	public void setOtherTimeMax(double otherTimeMax) {
		this.otherTimeMax = otherTimeMax;
	}
	public double getOtherTimeTotal() {
		return otherTimeTotal;
	}
	public void setOtherTimeTotal(double otherTimeTotal) {
		this.otherTimeTotal = otherTimeTotal;
	}
	public double getOtherTimeTotalSq() {
		return otherTimeTotalSq;
	}
	public void setOtherTimeTotalSq(double otherTimeTotalSq) {
		this.otherTimeTotalSq = otherTimeTotalSq;
	}
	public double getReadBytes() {
		return readBytes;
	}
	public void setReadBytes(double readBytes) {
		this.readBytes = readBytes;
	}
	public double getReadHitBytes() {
		return readHitBytes;
	}
	public void setReadHitBytes(double readHitBytes) {
		this.readHitBytes = readHitBytes;
	}
	public double getReadHitTimeMax() {
		return readHitTimeMax;
	}
	public void setReadHitTimeMax(double readHitTimeMax) {
		this.readHitTimeMax = readHitTimeMax;
	}
	public double getReadHitTimeTotalSq() {
		return readHitTimeTotalSq;
	}
	public void setReadHitTimeTotalSq(double readHitTimeTotalSq) {
		this.readHitTimeTotalSq = readHitTimeTotalSq;
	}
	public double getReadTimeMax() {
		return readTimeMax;
	}
	public void setReadTimeMax(double readTimeMax) {
		this.readTimeMax = readTimeMax;
	}
	public double getReadTimeTotalSq() {
		return readTimeTotalSq;
	}
	public void setReadTimeTotalSq(double readTimeTotalSq) {
		this.readTimeTotalSq = readTimeTotalSq;
	}
	public double getWriteBytes() {
		return writeBytes;
	}
	public void setWriteBytes(double writeBytes) {
		this.writeBytes = writeBytes;
	}
	public double getWriteHitBytes() {
		return writeHitBytes;
	}
	public void setWriteHitBytes(double writeHitBytes) {
		this.writeHitBytes = writeHitBytes;
	}
	public double getWriteHitOps() {
		return writeHitOps;
	}
	public void setWriteHitOps(double writeHitOps) {
		this.writeHitOps = writeHitOps;
	}
	public double getWriteHitTimeMax() {
		return writeHitTimeMax;
	}
	public void setWriteHitTimeMax(double writeHitTimeMax) {
		this.writeHitTimeMax = writeHitTimeMax;
	}
	public double getWriteHitTimeTotalSq() {
		return writeHitTimeTotalSq;
	}
	public void setWriteHitTimeTotalSq(double writeHitTimeTotalSq) {
		this.writeHitTimeTotalSq = writeHitTimeTotalSq;
	}
	public double getWriteTimeMax() {
		return writeTimeMax;
	}
	public void setWriteTimeMax(double writeTimeMax) {
		this.writeTimeMax = writeTimeMax;
	}
	public double getWriteTimeTotalSq() {
		return writeTimeTotalSq;
	}
	public void setWriteTimeTotalSq(double writeTimeTotalSq) {
		this.writeTimeTotalSq = writeTimeTotalSq;
	}
	
	@Override
	public String toString() {
		// Concatenates the fields into one bracketed line. Null strings and dates appear as the
		// text null, and dates use Date.toString in the JVM's default time zone. Doubles print in
		// Java's default form, so a count of 10000000 shows as 1.0E7 and 500 shows as 500.0.
		return "VolumeIOStats [volumeId=" + volumeId + ", arrayId=" + arrayId
				+ ", arrayWwn=" + arrayWwn + ", volumeGroupWwn="
				+ volumeGroupWwn + ", observedTime=" + observedTime
				+ ", lastResetTime=" + lastResetTime + ", volumeWwn="
				+ volumeWwn + ", readOps=" + readOps + ", readHitOps="
				+ readHitOps + ", readTimeTotal=" + readTimeTotal
				+ ", readHitTimeTotal=" + readHitTimeTotal + ", writeOps="
				+ writeOps + ", writeCacheHitOps=" + writeCacheHitOps
				+ ", writeTimeTotal=" + writeTimeTotal + ", writeHitTimeTotal="
				+ writeHitTimeTotal + ", errRedundancyChkIndeterminateReads="
				+ errRedundancyChkIndeterminateReads
				+ ", errRedundancyChkRecoveredReads="
				+ errRedundancyChkRecoveredReads
				+ ", errRedundancyChkUnrecoveredReads="
				+ errRedundancyChkUnrecoveredReads + ", idleTime=" + idleTime
				+ ", otherOps=" + otherOps + ", otherTimeMax=" + otherTimeMax
				+ ", otherTimeTotal=" + otherTimeTotal + ", otherTimeTotalSq="
				+ otherTimeTotalSq + ", readBytes=" + readBytes
				+ ", readHitBytes=" + readHitBytes + ", readHitTimeMax="
				+ readHitTimeMax + ", readHitTimeTotalSq="
				+ readHitTimeTotalSq + ", readTimeMax=" + readTimeMax
				+ ", readTimeTotalSq=" + readTimeTotalSq + ", writeBytes="
				+ writeBytes + ", writeHitBytes=" + writeHitBytes
				+ ", writeHitOps=" + writeHitOps + ", writeHitTimeMax="
				+ writeHitTimeMax + ", writeHitTimeTotalSq="
				+ writeHitTimeTotalSq + ", writeTimeMax=" + writeTimeMax
				+ ", writeTimeTotalSq=" + writeTimeTotalSq + "]";
	}
	
	
}
