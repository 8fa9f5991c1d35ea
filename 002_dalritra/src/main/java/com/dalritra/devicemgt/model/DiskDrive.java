package com.dalritra.devicemgt.model;

/**
 * Contains information regarding a diskdrive component
 *
 *
 */
public class DiskDrive extends ManagedObject implements Comparable<DiskDrive>{

	/**
	 * Tray and slot define the order in compareTo; both stay 0 unless set, since the full
	 * constructor does not set them.
	 */
	int trayNumber;
	int slotNumber;

	int drawerNumber;
	int drawerSlot;

	/**
	 * Is this drive acting as a hot spare?
	 */
	@EventCompare
	boolean hotSpare;

	/**
	 * If this is a hot spare drive, is it being used?
	 */
	@EventCompare
	boolean isHotUsed = false;

	DriveType driveType;
	String serialNumber;

	DriveMediaType mediaType = DriveMediaType.unknown;

	private long capacity;
	private int speed;

	/**
	 * New drives count as available until set otherwise.
	 */
	@EventCompare
	boolean available = true;

	/**
	 * On which volume group is this drive acting? May be null
	 */
	@EventCompare
	String volGroupId;

	/**
	 * Used for FDE (Full Disk Encryption)
	 */
	boolean fdeCapable;
	boolean fdeEnabled;
	boolean fdeLocked;

	/**
	 * Data Assurance Capabilities
	 */
	boolean daCapable;
	int daProtectionType;

	/**
	 * Represents the general failure state of the drive itself, not its contents
	 * @see #getStatus ()
	 */
	@EventCompare
	DriveStatus status;

	public DiskDrive(){
	}

	/**
	 * Tray, slot, drawer, type and status are left at their defaults here.
	 */
	public DiskDrive(long capacity, int speed, boolean available, String volGroupId, String serialNumber, boolean hotSpare){
		this.capacity = capacity;
		this.speed = speed;
		this.available = available;
		this.volGroupId = volGroupId;
		this.serialNumber = serialNumber;
		this.hotSpare = hotSpare;
	}

	/**
	 * @return If this is a hot spare drive, is it being used?
	 */
	public boolean isUsedHotSpare() {
		return isHotUsed;
	}

	/**
	 * @param b If this is a hot spare drive, is it being used?
	 */
	public void setUsedHotSpare(boolean b) {
		isHotUsed = b;
	}

	public DriveType getDriveType() {
		return driveType;
	}

	public DriveMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(DriveMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public void setTrayNumber(int trayNumber) {
		this.trayNumber = trayNumber;
	}

	public int getDrawerNumber() {
		return drawerNumber;
	}

	public void setDrawerNumber(int drawerNumber) {
		this.drawerNumber = drawerNumber;
	}

	public int getDrawerSlot() {
		return drawerSlot;
	}

	public void setDrawerSlot(int drawerSlot) {
		this.drawerSlot = drawerSlot;
	}

	public void setDriveType(DriveType driveType) {
		this.driveType = driveType;
	}

	public int getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	public int getTrayNumber() {
		return trayNumber;
	}

	public boolean isHotSpare() {
		return hotSpare;
	}

	public void setHotSpare(boolean hotSpare) {
		this.hotSpare = hotSpare;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getVolGroupId() {
		return volGroupId;
	}

	public void setVolGroupId(String volGroupId) {
		this.volGroupId = volGroupId;
	}

	/**
	 * Same as the raw capacity
	 */
	public long getUsableCapacity() {
		return getCapacity();
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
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

	public boolean isFdeLocked() {
		return fdeLocked;
	}

	public void setFdeLocked(boolean fdeLocked) {
		this.fdeLocked = fdeLocked;
	}

	public boolean isDaCapable() {
		return daCapable;
	}

	public void setDaCapable(boolean capable) {
		daCapable=capable;
	}

	public int getDaProtectionType() {
		return daProtectionType;
	}

	public void setDaProtectionType(int daProtectionType) {
		this.daProtectionType = daProtectionType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Uses the same fields as equals, the inherited ones plus serial number, so equal drives
		// hash alike.
		int result = super.hashCode();
		result = prime * result + ((serialNumber == null) ? 0 : serialNumber.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class match: a subclass instance never equals a plain DiskDrive.
		if (getClass() != obj.getClass())
			return false;
		DiskDrive other = (DiskDrive) obj;
		// Two drives with null serial numbers count as equal here.
		if (serialNumber == null) {
			if (other.serialNumber != null)
				return false;
		} else if (!serialNumber.equals(other.serialNumber))
			return false;
		return true;
	}

	public int compareTo(DiskDrive o){
		// Orders by tray, then slot: tray 1 slot 3 against tray 1 slot 5 gives -2. Serial number
		// is ignored, so a 0 result does not imply equals.
		int ret = trayNumber-o.trayNumber ;
		if (ret==0){
			ret = slotNumber-o.slotNumber ;
		}
		return ret;
	}

	public DriveStatus getStatus() {
		return status;
	}

	public void setStatus(DriveStatus status) {
		this.status = status;
	}

	/**
	 * Is the drive in an ok state?
	 * @return true if its status is normal
	 */
	public boolean isUseable () {
		boolean ret;

		// No status yet counts as not usable; only optimal passes.
		if (status==null) {
			ret=false;
		} else {
			ret= (status == DriveStatus.optimal);
		}

		return ret;
	}

	@Override
	public String toString() {
		// The drive type prints its display text, e.g. "SAS"; a null type prints "null".
		return "Tray:" + this.getTrayNumber()+ "  Slot:" + this.getSlotNumber() + "  Type:"
				+ this.getDriveType()  + "  Cap:" + this.getCapacity() ;
	}
}
