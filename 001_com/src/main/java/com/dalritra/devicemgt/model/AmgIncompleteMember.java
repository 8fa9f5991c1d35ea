package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The byte array fields are stored and returned as the same array, with no copy, so a caller
 * changing one changes this object.
 */
@XmlRootElement
public class AmgIncompleteMember extends ManagedObject {

    /**
     * Stays null until setPrimaryVolumeWwn is called; the other arrays and the label behave the
     * same.
     */
    byte[] primaryVolumeWwn;
    String primaryVolumeLabel;
    byte[] amgRef;
    byte[] amgMemberRef;
    /**
     * The annotated fields are primitives, so an instance that was never set reads 0 or false
     * rather than null.
     */
    @EventCompare
    long primaryVolCapacity;
    @EventCompare
    int raidLevel;
    @EventCompare
    int protectionType;
    @EventCompare
    int securityType;
    @EventCompare
    boolean orphanIncompleteMember;

   
    /**
     * @return the primaryVolumeWwn
     */
    public byte[] getPrimaryVolumeWwn() {
        return primaryVolumeWwn;
    }

    /**
     * @param primaryVolumeWwn the primaryVolumeWwn to set
     */
    public void setPrimaryVolumeWwn(byte[] primaryVolumeWwn) {
        this.primaryVolumeWwn = primaryVolumeWwn;
    }

    /**
     * @return the primaryVolumeLabel
     */
    public String getPrimaryVolumeLabel() {
        return primaryVolumeLabel;
    }

    /**
     * @param primaryVolumeLabel the primaryVolumeLabel to set
     */
    public void setPrimaryVolumeLabel(String primaryVolumeLabel) {
        this.primaryVolumeLabel = primaryVolumeLabel;
    }

    /**
     * @return the amgRef
     */
    public byte[] getAmgRef() {
        return amgRef;
    }

    /**
     * @param amgRef the amgRef to set
     */
    public void setAmgRef(byte[] amgRef) {
        this.amgRef = amgRef;
    }

    /**
     * @return the amgMemberRef
     */
    public byte[] getAmgMemberRef() {
        return amgMemberRef;
    }

    /**
     * @param amgMemberRef the amgMemberRef to set
     */
    public void setAmgMemberRef(byte[] amgMemberRef) {
        this.amgMemberRef = amgMemberRef;
    }

    /**
     * @return the primaryVolCapacity
     */
    public long getPrimaryVolCapacity() {
        return primaryVolCapacity;
    }

    /**
     * @param primaryVolCapacity the primaryVolCapacity to set
     */
    public void setPrimaryVolCapacity(long primaryVolCapacity) {
        this.primaryVolCapacity = primaryVolCapacity;
    }

    /**
     * @return the raidLevel
     */
    public int getRaidLevel() {
        return raidLevel;
    }

    /**
     * @param raidLevel the raidLevel to set
     */
    public void setRaidLevel(int raidLevel) {
        this.raidLevel = raidLevel;
    }

    /**
     * @return the protectionType
     */
    public int getProtectionType() {
        return protectionType;
    }

    /**
     * @param protectionType the protectionType to set
     */
    public void setProtectionType(int protectionType) {
        this.protectionType = protectionType;
    }

    /**
     * @return the securityType
     */
    public int getSecurityType() {
        return securityType;
    }

    /**
     * @param securityType the securityType to set
     */
    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    /**
     * The is prefix makes the bean property name orphanIncompleteMember.
     */
    public boolean isOrphanIncompleteMember() {
        return orphanIncompleteMember;
    }

    public void setOrphanIncompleteMember(boolean orphanIncompleteMember) {
        this.orphanIncompleteMember = orphanIncompleteMember;
    }
}
