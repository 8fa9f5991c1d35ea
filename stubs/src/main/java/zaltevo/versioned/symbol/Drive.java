// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol drive structure.
 */
public class Drive extends XDRType {
	private boolean available;
	private VolumeGroupRef currentVolumeGroupRef;
	private DriveMediaType driveMediaType;
	private DriveRef driveRef;
	private boolean fdeCapable;
	private boolean fdeEnabled;
	private boolean fdeLocked;
	private boolean hotSpare;
	private String manufacturer;
	private boolean offline;
	private PhysicalDriveType phyDriveType;
	private PhysicalDriveTypeData phyDriveTypeData;
	private Location physicalLocation;
	private String productID;
	private ProtectionInformationCapabilities protectionInformationCapabilities;
	private String serialNumber;
	private String softwareVersion;
	private DriveRef sparedForDriveRef;
	private int spindleSpeed;
	private DriveStatus status;
	private long usableCapacity;
	private int volumeGroupIndex;
	private byte[] worldWideName;

	public boolean getAvailable() { return available; }
	public void setAvailable(boolean available) { this.available = available; }
	public VolumeGroupRef getCurrentVolumeGroupRef() { return currentVolumeGroupRef; }
	public void setCurrentVolumeGroupRef(VolumeGroupRef currentVolumeGroupRef) { this.currentVolumeGroupRef = currentVolumeGroupRef; }
	public DriveMediaType getDriveMediaType() { return driveMediaType; }
	public void setDriveMediaType(DriveMediaType driveMediaType) { this.driveMediaType = driveMediaType; }
	public DriveRef getDriveRef() { return driveRef; }
	public void setDriveRef(DriveRef driveRef) { this.driveRef = driveRef; }
	public boolean getFdeCapable() { return fdeCapable; }
	public void setFdeCapable(boolean fdeCapable) { this.fdeCapable = fdeCapable; }
	public boolean getFdeEnabled() { return fdeEnabled; }
	public void setFdeEnabled(boolean fdeEnabled) { this.fdeEnabled = fdeEnabled; }
	public boolean getFdeLocked() { return fdeLocked; }
	public void setFdeLocked(boolean fdeLocked) { this.fdeLocked = fdeLocked; }
	public boolean getHotSpare() { return hotSpare; }
	public void setHotSpare(boolean hotSpare) { this.hotSpare = hotSpare; }
	public String getManufacturer() { return manufacturer; }
	public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
	public boolean getOffline() { return offline; }
	public void setOffline(boolean offline) { this.offline = offline; }
	public PhysicalDriveType getPhyDriveType() { return phyDriveType; }
	public void setPhyDriveType(PhysicalDriveType phyDriveType) { this.phyDriveType = phyDriveType; }
	public PhysicalDriveTypeData getPhyDriveTypeData() { return phyDriveTypeData; }
	public void setPhyDriveTypeData(PhysicalDriveTypeData phyDriveTypeData) { this.phyDriveTypeData = phyDriveTypeData; }
	public Location getPhysicalLocation() { return physicalLocation; }
	public void setPhysicalLocation(Location physicalLocation) { this.physicalLocation = physicalLocation; }
	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }
	public ProtectionInformationCapabilities getProtectionInformationCapabilities() { return protectionInformationCapabilities; }
	public void setProtectionInformationCapabilities(ProtectionInformationCapabilities protectionInformationCapabilities) { this.protectionInformationCapabilities = protectionInformationCapabilities; }
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public String getSoftwareVersion() { return softwareVersion; }
	public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
	public DriveRef getSparedForDriveRef() { return sparedForDriveRef; }
	public void setSparedForDriveRef(DriveRef sparedForDriveRef) { this.sparedForDriveRef = sparedForDriveRef; }
	public int getSpindleSpeed() { return spindleSpeed; }
	public void setSpindleSpeed(int spindleSpeed) { this.spindleSpeed = spindleSpeed; }
	public DriveStatus getStatus() { return status; }
	public void setStatus(DriveStatus status) { this.status = status; }
	public long getUsableCapacity() { return usableCapacity; }
	public void setUsableCapacity(long usableCapacity) { this.usableCapacity = usableCapacity; }
	public int getVolumeGroupIndex() { return volumeGroupIndex; }
	public void setVolumeGroupIndex(int volumeGroupIndex) { this.volumeGroupIndex = volumeGroupIndex; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
