// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol thin volume structure.
 */
public class ThinVolume extends XDRType {
	private int allocationGranularity;
	private boolean applicationTagOwned;
	private long capacity;
	private ControllerRef currentManager;
	private long currentProvisionedCapacity;
	private ThinVolumeRepositoryExpansionPolicy expansionPolicy;
	private int growthAlertThreshold;
	private long initialProvisionedCapacity;
	private UserAssignedLabel label;
	private long maxVirtualCapacity;
	private int mgmtClientAttribute;
	private boolean offline;
	private VolumePerms perms;
	private ControllerRef preferredManager;
	private long provisionedCapacityQuota;
	private int reconPriority;
	private AbstractVolRef repositoryRef;
	private ThinVolumeStatus status;
	private VolumeCache volumeCache;
	private VolumeRef volumeRef;
	private byte[] worldWideName;

	public int getAllocationGranularity() { return allocationGranularity; }
	public void setAllocationGranularity(int allocationGranularity) { this.allocationGranularity = allocationGranularity; }
	public boolean getApplicationTagOwned() { return applicationTagOwned; }
	public void setApplicationTagOwned(boolean applicationTagOwned) { this.applicationTagOwned = applicationTagOwned; }
	public long getCapacity() { return capacity; }
	public void setCapacity(long capacity) { this.capacity = capacity; }
	public ControllerRef getCurrentManager() { return currentManager; }
	public void setCurrentManager(ControllerRef currentManager) { this.currentManager = currentManager; }
	public long getCurrentProvisionedCapacity() { return currentProvisionedCapacity; }
	public void setCurrentProvisionedCapacity(long currentProvisionedCapacity) { this.currentProvisionedCapacity = currentProvisionedCapacity; }
	public ThinVolumeRepositoryExpansionPolicy getExpansionPolicy() { return expansionPolicy; }
	public void setExpansionPolicy(ThinVolumeRepositoryExpansionPolicy expansionPolicy) { this.expansionPolicy = expansionPolicy; }
	public int getGrowthAlertThreshold() { return growthAlertThreshold; }
	public void setGrowthAlertThreshold(int growthAlertThreshold) { this.growthAlertThreshold = growthAlertThreshold; }
	public long getInitialProvisionedCapacity() { return initialProvisionedCapacity; }
	public void setInitialProvisionedCapacity(long initialProvisionedCapacity) { this.initialProvisionedCapacity = initialProvisionedCapacity; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public long getMaxVirtualCapacity() { return maxVirtualCapacity; }
	public void setMaxVirtualCapacity(long maxVirtualCapacity) { this.maxVirtualCapacity = maxVirtualCapacity; }
	public int getMgmtClientAttribute() { return mgmtClientAttribute; }
	public void setMgmtClientAttribute(int mgmtClientAttribute) { this.mgmtClientAttribute = mgmtClientAttribute; }
	public boolean getOffline() { return offline; }
	public void setOffline(boolean offline) { this.offline = offline; }
	public VolumePerms getPerms() { return perms; }
	public void setPerms(VolumePerms perms) { this.perms = perms; }
	public ControllerRef getPreferredManager() { return preferredManager; }
	public void setPreferredManager(ControllerRef preferredManager) { this.preferredManager = preferredManager; }
	public long getProvisionedCapacityQuota() { return provisionedCapacityQuota; }
	public void setProvisionedCapacityQuota(long provisionedCapacityQuota) { this.provisionedCapacityQuota = provisionedCapacityQuota; }
	public int getReconPriority() { return reconPriority; }
	public void setReconPriority(int reconPriority) { this.reconPriority = reconPriority; }
	public AbstractVolRef getRepositoryRef() { return repositoryRef; }
	public void setRepositoryRef(AbstractVolRef repositoryRef) { this.repositoryRef = repositoryRef; }
	public ThinVolumeStatus getStatus() { return status; }
	public void setStatus(ThinVolumeStatus status) { this.status = status; }
	public VolumeCache getVolumeCache() { return volumeCache; }
	public void setVolumeCache(VolumeCache volumeCache) { this.volumeCache = volumeCache; }
	public VolumeRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(VolumeRef volumeRef) { this.volumeRef = volumeRef; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
