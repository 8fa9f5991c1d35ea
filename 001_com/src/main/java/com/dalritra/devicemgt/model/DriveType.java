package com.dalritra.devicemgt.model;

/**
 * Class to represent type of physical drive.
 * This contains the extent of drive interfaces we can support.<br>
 * This does not take into account drive encryption or type of
 * dual port.<br>
 * This may be unsuitable if you need exact information about the drive
 * 
 * 
 */
public enum DriveType
{
    /**
     * Pairs unknown media with the ALL interface; its display text is "Alls".
     */
    all(DriveMediaType.unknown,DriveInterfaceType.ALL, "Alls"), 
    fibre(DriveMediaType.hdd,DriveInterfaceType.FIBRE, "Fibre"),
    /**
     * Shares the display text "Fibre" with fibre, so toString cannot tell the two apart.
     */
    fibre520b(DriveMediaType.hdd,DriveInterfaceType.FIBRE520B, "Fibre"),
    fibreSSD(DriveMediaType.ssd,DriveInterfaceType.FIBRE, "SSD Fibre"), 
    sas(DriveMediaType.hdd,DriveInterfaceType.SAS, "SAS"),
    sasSSD(DriveMediaType.ssd,DriveInterfaceType.SAS, "SSD SAS"),
    sata(DriveMediaType.hdd,DriveInterfaceType.SATA, "SATA"),
    sataSSD(DriveMediaType.ssd,DriveInterfaceType.SATA, "SSD SATA"),
    scsi(DriveMediaType.hdd,DriveInterfaceType.SCSI, "SCSI"), 
    scsiSSD(DriveMediaType.ssd,DriveInterfaceType.SCSI, "SSD SCSI"),    
    unknown(DriveMediaType.unknown,DriveInterfaceType.UNKNOWN, "Unknown");

    /**
     * The type of physical drive interface that is used.
     * 
     * 
     */
    public enum DriveInterfaceType
    {
        ALL("All"), 
        FIBRE("Fibre"), 
        /**
         * Shares the display "Fibre" with FIBRE. PATA has no matching DriveType constant.
         */
        FIBRE520B("Fibre") , 
        PATA("PATA"), 
        SAS("SAS"), 
        SATA("SATA"), 
        SCSI("SCSI"), 
        /**
         * Displays lowercase "unknown", while DriveType.unknown displays "Unknown".
         */
        UNKNOWN("unknown");   
        
        private String display;
       
        private DriveInterfaceType( String display )
        {
            this.display = display;
        }
        public String toString()
        {
        	return display;
        }
    }

    private String displayText;
    private DriveInterfaceType interfaceType;
    private DriveMediaType mediaType;
    /**
     * Enum constants are single shared instances, so this flag holds for every use of the constant
     * in the JVM, not for one drive.
     */
    private boolean mixedDrive = false;
    
    private DriveType(DriveMediaType mediaType, DriveInterfaceType interfaceType, String displayText )
    {
        this.displayText = displayText;
        this.interfaceType = interfaceType;
        this.mediaType = mediaType;
    }
    


	public DriveInterfaceType getInterfaceType()
    {
        return this.interfaceType;
    }

    public DriveMediaType getMediaType() {
		return mediaType;
	}

	public String toString(){
        return this.displayText;
    }
    
    // only hdd types can be marked as mixed
    
    public void setMixedDrive()
    {
    	// Calls on ssd or unknown media types are ignored, so those types never become mixed.
    	if ((mediaType.equals(DriveMediaType.hdd)) && (mixedDrive == false)){
    		mixedDrive = true;
    	}
    }
    
    public void desetMixedDrive()
    {
    	// Only hdd types can be cleared, matching setMixedDrive.
    	if ((mediaType.equals(DriveMediaType.hdd)) && (mixedDrive == true)){
    		mixedDrive = false;
    	}
    }
    
    public boolean isMixedDrive()
    {
    	// Reports mixed only for hdd types, and only after setMixedDrive.
    	if ((mixedDrive == true) && (mediaType.equals(DriveMediaType.hdd)))
    		return true;
    	else {
    		return false;
    	}
    	
    }
    
    
	
}
