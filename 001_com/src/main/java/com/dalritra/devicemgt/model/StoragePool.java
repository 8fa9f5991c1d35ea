/*
 * Models a storage pool with name, RAID level, state, used and total raided space, encryption and
 * data assurance flags, security type, sequence number, wwn and volume count, on top of a managed
 * object id. It serialises as a JAXB root element, and it also offers the two space figures as
 * decimal-string elements.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StoragePool extends ManagedObject {
    
    @EventCompare    
    private String name;
    
    @EventCompare
    private RaidLevel raidLevel;
    
    @EventCompare
    private VolumeGroupState state;
    
    @EventCompare 
    private long usedSpace;
    
    @EventCompare 
    private long totalRaidedSpace;

    @EventCompare 
    boolean fdeCapable = false;
    
    @EventCompare
    boolean fdeEnabled = false;
    
	boolean dataAssuranceCapable = false;

    private VolumeSecurityType security;

    private int sequenceNumber;

    private String wwn;
    
    private int numberOfVolumes;
    
    /**
     * Leaves every field at its default: null references, zero sizes and counts, and false flags.
     */
    public StoragePool() {
        // required by JAX
    }
    
    public StoragePool(String id) {
        super(id);
    }

    /**
     * Security, flags, sequence number, wwn and volume count keep their defaults and must be set
     * separately.
     */
    public StoragePool(String id, String name, RaidLevel raidLevel, VolumeGroupState state,
            long usedSpace, long totalRaidedSpace) {
        super(id);
        this.name = name;
        this.raidLevel = raidLevel;
        this.state = state;
        this.usedSpace = usedSpace;
        this.totalRaidedSpace = totalRaidedSpace;
    }

    public long getTotalRaidedSpace() {
        return totalRaidedSpace;
    }
    
    @XmlElement
    public String getTotalRaidedSpaceAsString() {
        // Concatenating with "" gives the decimal form, so 1099511627776 becomes "1099511627776".
        return "" + totalRaidedSpace;
    }
    
    public void setTotalRaidedSpace(long size) {
        this.totalRaidedSpace = size;
    }

    public long getUsedSpace() {
        return usedSpace;
    }
    
    /**
     * Decimal string form of usedSpace, built the same way as the total.
     */
    @XmlElement
    public String getUsedSpaceAsString() {
        return "" + usedSpace;
    }

    /**
     * The argument is stored as usedSpace, the same field getUsedSpace returns.
     */
    public void setUsedSpace(long freeSpace) {
        this.usedSpace = freeSpace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VolumeGroupState getState() {
        return state;
    }

    public void setState(VolumeGroupState state) {
        this.state = state;
    }
    
    public RaidLevel getRaidLevel() {
        return raidLevel;
    }
    
    public void setRaidLevel(RaidLevel level) {
        this.raidLevel = level;
    }

    public VolumeSecurityType getSecurityType() {
        return security;
    }

    public void setSecurityType(VolumeSecurityType securityType) {
        this.security = securityType;
    }
    
    public boolean isFdeCapable() {
        return fdeCapable;
    }

    public void setFdeCapable(boolean fdeCapable) {
        this.fdeCapable = fdeCapable;
    }

    public boolean isFdeEnabled() {
        return fdeEnabled;
    }

    public void setFdeEnabled(boolean fdeEnabled) {
        this.fdeEnabled = fdeEnabled;
    }

    public boolean isDataAssuranceCapable() {
        return dataAssuranceCapable;
    }

    public void setDataAssuranceCapable(boolean dataAssuranceCapable) {
        this.dataAssuranceCapable = dataAssuranceCapable;
    }
    
    public int getSequenceNum() {
        return this.sequenceNumber;
    }

    public void setSequenceNum(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getWwn() {
        return this.wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    /**
     * Fixed at false in this class; no field affects it.
     */
    public boolean isDynamicDiskPool() {
        return false;
    }
    public int getNumberOfVolumes() {
        return numberOfVolumes;
    }
    public void setNumberOfVolumes(int numberOfVolumes) {
        this.numberOfVolumes = numberOfVolumes;
    } 
}
