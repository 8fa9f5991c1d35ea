/*
 * Plain data holder for one disk's I/O statistics sample: identity strings that place the disk in
 * its array, volume group, tray and slot, two timestamps, and a set of double counters for reads,
 * writes, other operations, errors, retries, timeouts and idle time. It computes nothing: values
 * come in through setters or direct package access and go out through getters, clone and toString.
 * The JAXB root annotation and the public getter/setter pairs let the whole record be marshalled
 * as XML. Clone gives a field-by-field copy whose Date objects are shared with the source.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB needs the public no-argument constructor below to build instances while unmarshalling.
 */
@XmlRootElement
public class DiskIOStats {

    /**
     * The twelve identity fields are private and reach other code only through their getters and
     * setters; none is checked, so any String may be null or empty.
     */
    private String diskId;
    private String serialNumber;
    private String arrayId;
    private String arrayWWN;
    private String driveWWN;
    private String volGroupId;
    private String volGroupName;
    private String volGroupWWN;
    private String trayId;
    /**
     * Slot is a primitive int while trayId is a String, so an unset slot reads as 0 rather than
     * null and looks the same as a slot explicitly set to 0.
     */
    private int slot;
    private String diskManufacture;
    private String diskSoftwareVersion;
    /**
     * From here on the fields have package access, so classes in this package can read and write
     * them without the accessors; clone and toString reach them the same way.
     */
    Date lastResetTime;
    Date observedTime;
    /**
     * All counters are doubles: an unset one reads 0.0, and whole counts above 2^53
     * (9,007,199,254,740,992) can no longer be held exactly.
     */
    double idleTime;
    double otherOps;
    double otherTimeMax;
    double otherTimeTotal;
    /**
     * The TotalSq fields are only stored, copied and printed here; nothing in this class combines
     * them with the Total or Ops values.
     */
    double otherTimeTotalSq;
    double readBytes;
    double readOps;
    double readTimeMax;
    double readTimeTotal;
    double readTimeTotalSq;
    double recoveredErrors;
    double retriedIos;
    double timeouts;
    double unrecoveredErrors;
    double writeBytes;
    double writeOps;
    double writeTimeMax;
    double writeTimeTotal;
    double writeTimeTotalSq;

    /**
     * Leaves every String and Date null and every number zero; clone relies on this starting state
     * before copying fields over.
     */
    public DiskIOStats() {
        super();
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that calls setTime on it changes
     * this record too; the same holds for the setter and for observedTime.
     */
    public Date getLastResetTime() {
        return lastResetTime;
    }

    public void setLastResetTime(Date lastResetTime) {
        this.lastResetTime = lastResetTime;
    }

    public Date getObservedTime() {
        return observedTime;
    }

    public void setObservedTime(Date observedTime) {
        this.observedTime = observedTime;
    }

    public String getArrayId() {
        return arrayId;
    }

    public void setArrayId(String arrayId) {
        this.arrayId = arrayId;
    }

    public String getArrayWWN() {
        return arrayWWN;
    }

    public void setArrayWWN(String arrayWWN) {
        this.arrayWWN = arrayWWN;
    }

    public String getDiskManufacture() {
        return diskManufacture;
    }

    public void setDiskManufacture(String diskManufacture) {
        this.diskManufacture = diskManufacture;
    }

    public String getDriveWWN() {
        return driveWWN;
    }

    public void setDriveWWN(String driveWWN) {
        this.driveWWN = driveWWN;
    }

    public String getDiskSoftwareVersion() {
        return diskSoftwareVersion;
    }

    public void setDiskSoftwareVersion(String diskSoftwareVersion) {
        this.diskSoftwareVersion = diskSoftwareVersion;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * No range check is made, so a negative or any other int is stored as given.
     */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getTrayId() {
        return trayId;
    }

    public void setTrayId(String trayId) {
        this.trayId = trayId;
    }

    public String getVolGroupName() {
        return volGroupName;
    }

    public void setVolGroupName(String volGroupName) {
        this.volGroupName = volGroupName;
    }

    public String getVolGroupWWN() {
        return volGroupWWN;
    }

    public void setVolGroupWWN(String volGroupWWN) {
        this.volGroupWWN = volGroupWWN;
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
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

    public double getReadOps() {
        return readOps;
    }

    public void setReadOps(double readOps) {
        this.readOps = readOps;
    }

    public double getReadTimeMax() {
        return readTimeMax;
    }

    public void setReadTimeMax(double readTimeMax) {
        this.readTimeMax = readTimeMax;
    }

    public double getReadTimeTotal() {
        return readTimeTotal;
    }

    public void setReadTimeTotal(double readTimeTotal) {
        this.readTimeTotal = readTimeTotal;
    }

    public double getReadTimeTotalSq() {
        return readTimeTotalSq;
    }

    public void setReadTimeTotalSq(double readTimeTotalSq) {
        this.readTimeTotalSq = readTimeTotalSq;
    }

    public double getRecoveredErrors() {
        return recoveredErrors;
    }

    public void setRecoveredErrors(double recoveredErrors) {
        this.recoveredErrors = recoveredErrors;
    }

    public double getRetriedIos() {
        return retriedIos;
    }

    public void setRetriedIos(double retriedIos) {
        this.retriedIos = retriedIos;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(double timeouts) {
        this.timeouts = timeouts;
    }

    public double getUnrecoveredErrors() {
        return unrecoveredErrors;
    }

    public void setUnrecoveredErrors(double unrecoveredErrors) {
        this.unrecoveredErrors = unrecoveredErrors;
    }

    public String getVolGroupId() {
        return volGroupId;
    }

    public void setVolGroupId(String volGroupId) {
        this.volGroupId = volGroupId;
    }

    public double getWriteBytes() {
        return writeBytes;
    }

    public void setWriteBytes(double writeBytes) {
        this.writeBytes = writeBytes;
    }

    public double getWriteOps() {
        return writeOps;
    }

    public void setWriteOps(double writeOps) {
        this.writeOps = writeOps;
    }

    public double getWriteTimeMax() {
        return writeTimeMax;
    }

    public void setWriteTimeMax(double writeTimeMax) {
        this.writeTimeMax = writeTimeMax;
    }

    public double getWriteTimeTotal() {
        return writeTimeTotal;
    }

    public void setWriteTimeTotal(double writeTimeTotal) {
        this.writeTimeTotal = writeTimeTotal;
    }

    public double getWriteTimeTotalSq() {
        return writeTimeTotalSq;
    }

    public void setWriteTimeTotalSq(double writeTimeTotalSq) {
        this.writeTimeTotalSq = writeTimeTotalSq;
    }

    /**
     * Builds the copy through the constructor instead of super.clone, so no
     * CloneNotSupportedException can arise even though Cloneable is not implemented; the result is
     * typed Object and callers must cast it to DiskIOStats.
     */
    @Override
    public Object clone() {
        DiskIOStats ret = new DiskIOStats();

        // Every field must be copied by hand: a field added to the class but not listed here comes
        // back as null or 0 in the copy.
        ret.diskId = this.diskId;
        ret.serialNumber = this.serialNumber;
        ret.arrayId = this.arrayId;
        ret.arrayWWN = this.arrayWWN;
        ret.driveWWN = this.driveWWN;
        ret.volGroupId = this.volGroupId;
        ret.volGroupName = this.volGroupName;
        ret.volGroupWWN = this.volGroupWWN;
        ret.trayId = this.trayId;
        ret.slot = this.slot;
        ret.diskManufacture = this.diskManufacture;
        ret.diskSoftwareVersion = this.diskSoftwareVersion;
        // Dates are copied by reference, so the copy and the source share the same two Date
        // objects; Strings are immutable, so sharing them lets no change pass between the two.
        ret.lastResetTime = this.lastResetTime;
        ret.observedTime = this.observedTime;
        // Primitive doubles are copied by value, so later setter calls on either object leave the
        // other unchanged.
        ret.idleTime = this.idleTime;
        ret.otherOps = this.otherOps;
        ret.otherTimeMax = this.otherTimeMax;
        ret.otherTimeTotal = this.otherTimeTotal;
        ret.otherTimeTotalSq = this.otherTimeTotalSq;
        ret.readBytes = this.readBytes;
        ret.readOps = this.readOps;
        ret.readTimeMax = this.readTimeMax;
        ret.readTimeTotal = this.readTimeTotal;
        ret.readTimeTotalSq = this.readTimeTotalSq;
        ret.recoveredErrors = this.recoveredErrors;
        ret.retriedIos = this.retriedIos;
        ret.timeouts = this.timeouts;
        ret.unrecoveredErrors = this.unrecoveredErrors;
        ret.writeBytes = this.writeBytes;
        ret.writeOps = this.writeOps;
        ret.writeTimeMax = this.writeTimeMax;
        ret.writeTimeTotal = this.writeTimeTotal;
        ret.writeTimeTotalSq = this.writeTimeTotalSq;

        return ret;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and print as 'null' when unset; Dates use
        // Date.toString and doubles Java's default form, so a count of 3 prints as 3.0.
        return "DiskIOStats{" + "diskId='" + diskId + '\'' + ", serialNumber='" + serialNumber + '\'' + ", arrayId='"
                + arrayId + '\'' + ", arrayWWN='" + arrayWWN + '\'' + ", driveWWN='" + driveWWN + '\''
                + ", volGroupId='" + volGroupId + '\'' + ", volGroupName='" + volGroupName + '\'' + ", volGroupWWN='"
                + volGroupWWN + '\'' + ", trayId='" + trayId + '\'' + ", slot=" + slot + ", diskManufacture='"
                + diskManufacture + '\'' + ", diskSoftwareVersion='" + diskSoftwareVersion + '\'' + ", lastResetTime="
                + lastResetTime + ", observedTime=" + observedTime + ", idleTime=" + idleTime + ", otherOps="
                + otherOps + ", otherTimeMax=" + otherTimeMax + ", otherTimeTotal=" + otherTimeTotal
                + ", otherTimeTotalSq=" + otherTimeTotalSq + ", readBytes=" + readBytes + ", readOps=" + readOps
                + ", readTimeMax=" + readTimeMax + ", readTimeTotal=" + readTimeTotal + ", readTimeTotalSq="
                + readTimeTotalSq + ", recoveredErrors=" + recoveredErrors + ", retriedIos=" + retriedIos
                + ", timeouts=" + timeouts + ", unrecoveredErrors=" + unrecoveredErrors + ", writeBytes=" + writeBytes
                + ", writeOps=" + writeOps + ", writeTimeMax=" + writeTimeMax + ", writeTimeTotal=" + writeTimeTotal
                + ", writeTimeTotalSq=" + writeTimeTotalSq + '}';
    }
}
