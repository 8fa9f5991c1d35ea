// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume structure.
 */
public class Volume extends XDRType {
	private VolumeAction action;
	private long blkSize;
	private VolumeCache cache;
	private long capacity;
	private ControllerRef currentManager;
	private boolean dssPreallocEnabled;
	private UserAssignedLabel label;
	private VolumeMediaScanParams mediaScan;
	private boolean offline;
	private VolumePerms perms;
	private boolean preReadRedundancyCheckEnabled;
	private ControllerRef preferredManager;
	private ProtectionType protectionType;
	private RAIDLevel raidLevel;
	private int reconPriority;
	private long sectorOffset;
	private int segmentSize;
	private VolumeStatus status;
	private VolumeGroupRef volumeGroupRef;
	private VolumeRef volumeRef;
	private byte[] worldWideName;

	public VolumeAction getAction() { return action; }
	public void setAction(VolumeAction action) { this.action = action; }
	public long getBlkSize() { return blkSize; }
	public void setBlkSize(long blkSize) { this.blkSize = blkSize; }
	public VolumeCache getCache() { return cache; }
	public void setCache(VolumeCache cache) { this.cache = cache; }
	public long getCapacity() { return capacity; }
	public void setCapacity(long capacity) { this.capacity = capacity; }
	public ControllerRef getCurrentManager() { return currentManager; }
	public void setCurrentManager(ControllerRef currentManager) { this.currentManager = currentManager; }
	public boolean getDssPreallocEnabled() { return dssPreallocEnabled; }
	public void setDssPreallocEnabled(boolean dssPreallocEnabled) { this.dssPreallocEnabled = dssPreallocEnabled; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public VolumeMediaScanParams getMediaScan() { return mediaScan; }
	public void setMediaScan(VolumeMediaScanParams mediaScan) { this.mediaScan = mediaScan; }
	public boolean getOffline() { return offline; }
	public void setOffline(boolean offline) { this.offline = offline; }
	public VolumePerms getPerms() { return perms; }
	public void setPerms(VolumePerms perms) { this.perms = perms; }
	public boolean getPreReadRedundancyCheckEnabled() { return preReadRedundancyCheckEnabled; }
	public void setPreReadRedundancyCheckEnabled(boolean preReadRedundancyCheckEnabled) { this.preReadRedundancyCheckEnabled = preReadRedundancyCheckEnabled; }
	public ControllerRef getPreferredManager() { return preferredManager; }
	public void setPreferredManager(ControllerRef preferredManager) { this.preferredManager = preferredManager; }
	public ProtectionType getProtectionType() { return protectionType; }
	public void setProtectionType(ProtectionType protectionType) { this.protectionType = protectionType; }
	public RAIDLevel getRaidLevel() { return raidLevel; }
	public void setRaidLevel(RAIDLevel raidLevel) { this.raidLevel = raidLevel; }
	public int getReconPriority() { return reconPriority; }
	public void setReconPriority(int reconPriority) { this.reconPriority = reconPriority; }
	public long getSectorOffset() { return sectorOffset; }
	public void setSectorOffset(long sectorOffset) { this.sectorOffset = sectorOffset; }
	public int getSegmentSize() { return segmentSize; }
	public void setSegmentSize(int segmentSize) { this.segmentSize = segmentSize; }
	public VolumeStatus getStatus() { return status; }
	public void setStatus(VolumeStatus status) { this.status = status; }
	public VolumeGroupRef getVolumeGroupRef() { return volumeGroupRef; }
	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef) { this.volumeGroupRef = volumeGroupRef; }
	public VolumeRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(VolumeRef volumeRef) { this.volumeRef = volumeRef; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
