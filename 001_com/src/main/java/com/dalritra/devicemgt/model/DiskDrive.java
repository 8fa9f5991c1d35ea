package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 ** class DiskDrive
 **
 ** This class describes a physical disk drive.
 **
 **/
@XmlRootElement
public class DiskDrive extends ManagedObject implements Comparable<DiskDrive>
{
    /**
     * Sentinel for a drive that sits in no drawer; hasDrawer() tests against this value.
     */
    public static final int   NODRAWER  = -1;

    @EventCompare
    boolean                   available = true;                // if
                                                               // available
    @EventCompare
    String                    volGroupId;                      // if used
    String                    serialNumber;		       // serial number
    
    @EventCompare
    boolean                   hotSpare;                        // if a hot
                                                               // spare
    @EventCompare
    boolean                   isHotUsed = false;               // if used as a
                                                               // hotspare
    int                       slotNumber;                      // slot
    DriveType                 driveType;                       // SATA,SCSI,FC
    int                       trayNumber;                      // tray
    /**
     * Starts at NODRAWER, so a drive reports no drawer until setDrawerNumber is called with
     * another value.
     */
    int                       drawerNumber = NODRAWER;         // drawer
    int                       drawerSlot;                      // drawer slot
    boolean                   fdeCapable;
    boolean                   fdeEnabled;
    boolean                   fdeLocked;
    String                    model;
    String                    wwn;                             // wwn
    String                    manufacturer;
    String                    firmwareVersion;                 // software
                                                               // version
                       
    String 					  sataTranslatorFWVersion;

    @EventCompare
    DriveStatus               status;            // status    
    
    boolean                   daCapable;                       // Data Assurance capable
    int						  daProtectionType;			       // Data Assurance Protection Type
    
    private long              capacity;                        // capacity of
                                                               // drive
    private int               speed;                           // max speed in
                                                               // RPM
    
    DriveMediaType			  mediaType = DriveMediaType.unknown;
    

    /**
     * No-argument constructor needed for JAXB unmarshalling.
     */
    public DiskDrive()
    {

    }

    /**
     * @param capacity Capacity of the disk drive.
     * @param speed RPM of the drive
     * @param available flag available/not in use
     * @param volGroupId Group ID to which this Drive belongs to
     * @param serialNumber The serial number of this disk drive
     * @param hotSpare If used as a HotSpare
     */
    public DiskDrive(long capacity, int speed, boolean available, String volGroupId, String serialNumber,
            boolean hotSpare)
    {

        this.capacity = capacity;
        this.speed = speed;
        this.available = available;
        this.volGroupId = volGroupId;
        // Goes through the setter so the serial number is trimmed here too; a direct assignment
        // would keep padding that equals and hashCode then see.
        this.setSerialNumber(serialNumber);
        this.hotSpare = hotSpare;

    }
    
    /**
     * @return the wwn
     */
    public String getWwn()
    {
        return wwn;
    }

    /**
     * @param wwn
     *            the wwn to set
     */
    public void setWwn(String wwn)
    {
        this.wwn = wwn;
    }

    public boolean isUsedHotSpare()
    {
        return isHotUsed;
    }

    public void setUsedHotSpare(boolean used)
    {
        this.isHotUsed = used;
    }
    
    /**
     * @return the driveType
     */
    public DriveType getDriveType()
    {
        return driveType;
    }
    
	public DriveMediaType getMediaType()
	{
		return mediaType;
	}

	public void setMediaType(DriveMediaType mediaType)
	{
		this.mediaType = mediaType;
	}

    /**
     * @param trayNumber
     *            the tray number to set
     */
    public void setTrayNumber(int trayNumber)
    {
        this.trayNumber = trayNumber;
    }

    /**
     * @return the drawer number if present otherwise -1
     */
    public int getDrawerNumber()
    {
        return drawerNumber;
    }

    /**
     * @param drawerNumber
     *            the drawer number to set If not supported set to -1 or leave
     *            unset
     */
    public void setDrawerNumber(int drawerNumber)
    {
        this.drawerNumber = drawerNumber;
    }

    /**
     * @return true if a drawer number is set
     */
    public boolean hasDrawer()
    {
        // Any value other than -1 counts as a drawer, including 0.
        return (drawerNumber != NODRAWER);
    }

    /**
     * @return the drawerSlot
     */
    public int getDrawerSlot()
    {
        return drawerSlot;
    }

    /**
     * @param drawerSlot
     *            the drawerSlot to set
     */
    public void setDrawerSlot(int drawerSlot)
    {
        this.drawerSlot = drawerSlot;
    }

    /**
     * @param driveType
     *            the driveType to set
     */
    public void setDriveType(DriveType driveType)
    {
        this.driveType = driveType;
    }

    /**
     * @return the slotNumber
     */
    public int getSlotNumber()
    {
        return slotNumber;
    }

    /**
     * @param slotNumber
     *            the slotNumber to set
     */
    public void setSlotNumber(int slotNumber)
    {
        this.slotNumber = slotNumber;
    }

    /**
     * @return the trayNumber
     */
    public int getTrayNumber()
    {
        return trayNumber;
    }

    /**
     * @return the hotSpare
     */
    public boolean isHotSpare()
    {
        return hotSpare;
    }

    /**
     * @param hotSpare
     *            the hotSpare to set
     */
    public void setHotSpare(boolean hotSpare)
    {
        this.hotSpare = hotSpare;
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * @param serialNumber
     *            the serialNumber to set
     */
    public void setSerialNumber(String serialNumber)
    {
        // Trimming makes " ABC " and "ABC" equal for equals and hashCode; null is kept as null.
        this.serialNumber = (serialNumber != null) ? serialNumber.trim() : serialNumber;
    }

    /**
     * @return the volGroupId
     */
    public String getVolGroupId()
    {
        return volGroupId;
    }

    /**
     * @param volGroupId
     *            the volGroupId to set
     */
    public void setVolGroupId(String volGroupId)
    {
        this.volGroupId = volGroupId;
    }

    /**
     * @return the usableCapacity
     */
    public long getUsableCapacity()
    {
        // Usable capacity is the raw capacity, with nothing deducted.
        return getCapacity();
    }

    /**
     * @return the capacity
     */
    public long getCapacity()
    {
        return capacity;
    }

    /**
     * @param capacity
     *            the capacity to set
     */
    public void setCapacity(long capacity)
    {
        this.capacity = capacity;
    }

    /**
     * @return the speed
     */
    public int getSpeed()
    {
        return speed;
    }

    /**
     * @param speed
     *            the speed to set
     */
    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    /**
     * @return the available
     */
    public boolean isAvailable()
    {
        return available;
    }

    /**
     * @param available
     *            the available to set
     */
    public void setAvailable(boolean available)
    {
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
	
	
	public boolean isDaCapable()
	{
		return daCapable;
	}

	public void setDaCapable(boolean capable)
	{
		daCapable = capable;
	}

	public int getDaProtectionType()
	{
		return daProtectionType;
	}

	public void setDaProtectionType(int daProtectionType)
	{
		this.daProtectionType = daProtectionType;
	}
	
	/**
	 * Built from the superclass hash plus the serial number, the same parts equals checks; a null
	 * serial adds 0.
	 */
	@Override
    public int hashCode(){
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((serialNumber == null) ? 0 : serialNumber.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // Superclass equality is checked first; the class check then keeps a subclass instance
        // from equalling a plain DiskDrive.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DiskDrive other = (DiskDrive) obj;
        // Two drives with null serial numbers count as equal here.
        if (serialNumber == null) {
            if( other.serialNumber != null )
                return false;
        }
        else if (!serialNumber.equals(other.serialNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(DiskDrive o)
    {
        // Orders by tray, then slot; drawer number, drawer slot and serial number play no part.
        // Tray 1 slot 5 sorts before tray 2 slot 0.
        int ret = this.trayNumber - o.trayNumber;
        
        if( ret == 0 )
        {
            ret = this.slotNumber - o.slotNumber; 
        }
        return ret;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // With a drawer this gives "Drive: 1/2/7  Type:SAS  Cap:..." using the drawer slot;
        // without one, "Drive: 1/7 ..." using the slot number.
        sb.append("Drive: ").append(getTrayNumber()).append("/")
                .append(hasDrawer() ? getDrawerNumber() + "/" : "")
                .append(hasDrawer() ? getDrawerSlot() : getSlotNumber()).append("  Type:")
                .append(getDriveType()).append("  Cap:").append(getCapacity());
        return sb.toString();
    }
    
    public DriveStatus getStatus()
    {
        return status;
    }

    public void setStatus(DriveStatus status)
    {
        this.status = status;
    }
    
    public boolean isUseable()
    {
         // A null status counts as not usable; only optimal does.
         return status == null ? false : status.equals( DriveStatus.optimal);
    }
    
    /**
	 * @return the manufacturer
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * @param manufacturer the manufacturer to set
	 */
	public void setManufacturer(String manufacturer) {
		// Trimmed like the serial number and model; firmware versions are stored as given.
		this.manufacturer = manufacturer != null ? manufacturer.trim() : manufacturer;
	}

	/**
	 * @return the firmwareVersion
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * @param firmwareVersion the firmwareVersion to set
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getSataTranslatorFWVersion() {
		return sataTranslatorFWVersion;
	}

	public void setSataTranslatorFWVersion(String sataTranslatorFWVersion) {
		this.sataTranslatorFWVersion = sataTranslatorFWVersion;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		// Null is kept as null; other values are trimmed.
		this.model = model != null ? model.trim() : model;
	}
}
