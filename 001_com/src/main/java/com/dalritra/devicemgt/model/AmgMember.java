/*
 * Holds one Amg member's data for JAXB binding. It carries wwn byte arrays for the member, its
 * local and remote volumes, a repository reference and capacities, and a primary flag. It also
 * holds state fields marked @EventCompare, such as member state, last recovery point time and
 * repository-full flag. Every accessor reads or writes a field directly. The exception is the int
 * overload of setMemberState, which turns a numeric code into an ArvmMemberState value.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AmgMember extends ManagedObject {

    /**
     * The byte-array fields here are stored and returned as the same array reference, with no
     * copy. A caller that changes an array after calling set or get also changes this object.
     */
    byte[] wwn;
    byte[] localVolumeWwn;
    String localVolumeName;
    byte[] repositoryRef;
    /**
     * The two capacity fields are primitive long, although their accessors use Long. An unset
     * capacity reads back as 0, never as null.
     */
    long repositoryCapacity;
    long availableRepositoryCapacity;
    byte[] remoteVolumeWwn;
    String remoteVolumeName;
    /**
     * Read through getIsPrimary and written through setIsPrimary, not the usual isX form, so
     * bean-style tools see the property as isPrimary.
     */
    boolean isPrimary;
    byte[] amgMemberRef;
    /**
     * Stays null until one of the setMemberState overloads is called. The int overload always
     * assigns a non-null value.
     */
    @EventCompare
    ArvmMemberState memberState;
    @EventCompare
    long lastRecoveryPointTime;
    @EventCompare
    boolean overUtilWarnThreshold;
    @EventCompare
    long localCapacity;
    @EventCompare
    int volumeHandle;

    @EventCompare
    boolean repositoryFull;
    
    /**
     * @return the wwn
     */
    public byte[] getWwn() {
        return wwn;
    }

    /**
     * @param wwn the wwn to set
     */
    public void setWwn(byte[] wwn) {
        this.wwn = wwn;
    }

    /**
     * @return the localVolumeWwn
     */
    public byte[] getLocalVolumeWwn() {
        return localVolumeWwn;
    }

    /**
     * @param localVolumeWwn the localVolumeWwn to set
     */
    public void setLocalVolumeWwn(byte[] localVolumeWwn) {
        this.localVolumeWwn = localVolumeWwn;
    }

    /**
     * @return the localVolumeName
     */
    public String getLocalVolumeName() {
        return localVolumeName;
    }

    /**
     * @param localVolumeName the localVolumeName to set
     */
    public void setLocalVolumeName(String localVolumeName) {
        this.localVolumeName = localVolumeName;
    }

    /**
     * @return the repositoryRef
     */
    public byte[] getRepositoryRef() {
        return repositoryRef;
    }

    /**
     * @param repositoryRef the repositoryRef to set
     */
    public void setRepositoryRef(byte[] repositoryRef) {
        this.repositoryRef = repositoryRef;
    }

    /**
     * @return the repositoryCapacity
     */
    public Long getRepositoryCapacity() {
        // Autoboxes the primitive field, so the result is never null.
        return repositoryCapacity;
    }

    /**
     * @param repositoryCapacity the repositoryCapacity to set
     */
    public void setRepositoryCapacity(Long repositoryCapacity) {
        // Unboxes the argument into the long field, so passing null throws NullPointerException
        // and the field keeps its old value.
        this.repositoryCapacity = repositoryCapacity;
    }

    public Long getAvailableRepositoryCapacity() {
        // Autoboxed like getRepositoryCapacity, so the result is never null; 0 when never set.
        return availableRepositoryCapacity;
    }

    /**
     * @param availableRepositoryCapacity the availableRepositoryCapacity to set
     */
    public void setAvailableRepositoryCapacity(Long availableRepositoryCapacity) {
        // Passing null throws NullPointerException on unboxing, as in setRepositoryCapacity.
        this.availableRepositoryCapacity = availableRepositoryCapacity;
    }

    /**
     * @return the remoteVolumeWwn
     */
    public byte[] getRemoteVolumeWwn() {
        return remoteVolumeWwn;
    }

    /**
     * @param remoteVolumeWwn the remoteVolumeWwn to set
     */
    public void setRemoteVolumeWwn(byte[] remoteVolumeWwn) {
        this.remoteVolumeWwn = remoteVolumeWwn;
    }

    /**
     * @return the remoteVolumeName
     */
    public String getRemoteVolumeName() {
        return remoteVolumeName;
    }

    /**
     * @param remoteVolumeName the remoteVolumeName to set
     */
    public void setRemoteVolumeName(String remoteVolumeName) {
        this.remoteVolumeName = remoteVolumeName;
    }

    /**
     * @return the isPrimary
     */
    public boolean getIsPrimary() {
        return isPrimary;
    }

    /**
     * @param isPrimary the isPrimary to set
     */
    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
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

    public ArvmMemberState getMemberState() {
        return memberState;
    }

    /**
     * Stores the enum as given, including null, which the int overload never does.
     */
    public void setMemberState(ArvmMemberState memberState) {
        this.memberState = memberState;
    }

    /**
     * Maps a numeric state code to ArvmMemberState: 0 gives unknown, 1 initialsync, 2 optimal, 3
     * failed, 4 incomplete, 5 orphan, 6 stopped.
     */
    public void setMemberState(int memberState) {
        switch (memberState) {
            case 0:
                this.memberState = ArvmMemberState.unknown;
                break;
            case 1:
                this.memberState = ArvmMemberState.initialsync;
                break;
            case 2:
                this.memberState = ArvmMemberState.optimal;
                break;
            case 3:
                this.memberState = ArvmMemberState.failed;
                break;
            case 4:
                this.memberState = ArvmMemberState.incomplete;
                break;
            case 5:
                this.memberState = ArvmMemberState.orphan;
                break;
            case 6:
                this.memberState = ArvmMemberState.stopped;
                break;
            // Any code outside 0 to 6, for example 7 or -1, also becomes unknown. Once set, an
            // explicit 0 and an unrecognised code therefore look the same.
            default:
                this.memberState = ArvmMemberState.unknown;
                break;
        }
    }

    public long getLastRecoveryPointTime() {
        return lastRecoveryPointTime;
    }

    public void setLastRecoveryPointTime(long lastRecoveryPointTime) {
        this.lastRecoveryPointTime = lastRecoveryPointTime;
    }

    public boolean isOverUtilWarnThreshold() {
        return overUtilWarnThreshold;
    }

    public void setOverUtilWarnThreshold(boolean overUtilWarnThreshold) {
        this.overUtilWarnThreshold = overUtilWarnThreshold;
    }

    /**
     * @return the localCapacity
     */
    public long getLocalCapacity() {
        return localCapacity;
    }

    /**
     * @param localCapacity the localCapacity to set
     */
    public void setLocalCapacity(long localCapacity) {
        this.localCapacity = localCapacity;
    }

    public int getVolumeHandle() {
        return volumeHandle;
    }

    public void setVolumeHandle(int volumeHandle) {
        this.volumeHandle = volumeHandle;
    }

    public boolean isRepositoryFull() {
        return repositoryFull;
    }

    public void setRepositoryFull(boolean repositoryFull) {
        this.repositoryFull = repositoryFull;
    }
}
