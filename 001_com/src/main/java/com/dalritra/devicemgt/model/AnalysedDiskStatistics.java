/*
 * A serializable, JAXB-bound record of one disk's computed statistics at one observed time. It
 * holds rates for I/O operations, throughput and response time for reads, writes and combined,
 * plus other I/O operations. Each metric is a nullable Double that the accessors read or write
 * directly, with no derivation or checks. toString joins every field into one brace-delimited line
 * for logging.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AnalysedDiskStatistics implements Serializable{
    
    private String diskId;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * without the accessors.
     */
    Date observedTime;
    /**
     * Every metric starts as null, not 0, until its setter is called. Callers must tell an absent
     * value apart from a measured zero before doing arithmetic, since unboxing null throws
     * NullPointerException.
     */
    private Double readIOps ;
    private Double writeIOps ;
    private Double otherIOps;
    /**
     * The combined values are stored, not computed. Nothing here keeps combinedIOps equal to the
     * sum of readIOps, writeIOps and otherIOps, so each must be set on its own.
     */
    private Double combinedIOps ;
    private Double readThroughput;
    private Double writeThroughput ;
    private Double combinedThroughput;
    private Double readResponseTime ;
    private Double writeResponseTime ;
    private Double combinedResponseTime ;

    /**
     * Returns the held Date instance itself. Changing it through the returned reference changes
     * this record's time as well.
     */
    public Date getObservedTime() {
        return observedTime;
    }

    /**
     * Keeps the caller's Date reference without copying it. A later change to that Date shows up
     * here.
     */
    public void setObservedTime(Date observedTime) {
        this.observedTime = observedTime;
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public Double getReadIOps() {
        return readIOps;
    }

    public void setReadIOps(Double readIOps) {
        this.readIOps = readIOps;
    }

    public Double getWriteIOps() {
        return writeIOps;
    }

    public void setWriteIOps(Double writeIOps) {
        this.writeIOps = writeIOps;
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

    @Override
    public String toString() {
        // diskId is quoted and unset fields print as null. Example: diskId d1 with readIOps 12.5
        // and nothing else set gives AnalysedDiskStatistics{diskId='d1', observedTime=null,
        // readIOps=12.5, writeIOps=null, and so on through combinedResponseTime=null}.
        return "AnalysedDiskStatistics{" +
                "diskId='" + diskId + '\'' +
                ", observedTime=" + observedTime +
                ", readIOps=" + readIOps +
                ", writeIOps=" + writeIOps +
                ", otherIOps=" + otherIOps +
                ", combinedIOps=" + combinedIOps +
                ", readThroughput=" + readThroughput +
                ", writeThroughput=" + writeThroughput +
                ", combinedThroughput=" + combinedThroughput +
                ", readResponseTime=" + readResponseTime +
                ", writeResponseTime=" + writeResponseTime +
                ", combinedResponseTime=" + combinedResponseTime +
                '}';
    }
}
