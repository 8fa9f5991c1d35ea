// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol thin volume creation descriptor structure.
 */
public class ThinVolumeCreationDescriptor extends XDRType {
	private int growthAlertThreshold;
	private ControllerRef manager;
	private boolean noMapping;
	private ProtectionType protectionType;
	private long provisionedCapacityQuota;
	private int readAhead;
	private ConcatVolumeCreationDescriptor repositoryCreationDescriptor;
	private ThinVolumeRepositoryExpansionPolicy repositoryExpansionPolicy;
	private long virtualCapacity;
	private UserAssignedLabel volumeLabel;

	public int getGrowthAlertThreshold() { return growthAlertThreshold; }
	public void setGrowthAlertThreshold(int growthAlertThreshold) { this.growthAlertThreshold = growthAlertThreshold; }
	public ControllerRef getManager() { return manager; }
	public void setManager(ControllerRef manager) { this.manager = manager; }
	public boolean isNoMapping() { return noMapping; }
	public void setNoMapping(boolean noMapping) { this.noMapping = noMapping; }
	public ProtectionType getProtectionType() { return protectionType; }
	public void setProtectionType(ProtectionType protectionType) { this.protectionType = protectionType; }
	public long getProvisionedCapacityQuota() { return provisionedCapacityQuota; }
	public void setProvisionedCapacityQuota(long provisionedCapacityQuota) { this.provisionedCapacityQuota = provisionedCapacityQuota; }
	public int getReadAhead() { return readAhead; }
	public void setReadAhead(int readAhead) { this.readAhead = readAhead; }
	public ConcatVolumeCreationDescriptor getRepositoryCreationDescriptor() { return repositoryCreationDescriptor; }
	public void setRepositoryCreationDescriptor(ConcatVolumeCreationDescriptor repositoryCreationDescriptor) { this.repositoryCreationDescriptor = repositoryCreationDescriptor; }
	public ThinVolumeRepositoryExpansionPolicy getRepositoryExpansionPolicy() { return repositoryExpansionPolicy; }
	public void setRepositoryExpansionPolicy(ThinVolumeRepositoryExpansionPolicy repositoryExpansionPolicy) { this.repositoryExpansionPolicy = repositoryExpansionPolicy; }
	public long getVirtualCapacity() { return virtualCapacity; }
	public void setVirtualCapacity(long virtualCapacity) { this.virtualCapacity = virtualCapacity; }
	public UserAssignedLabel getVolumeLabel() { return volumeLabel; }
	public void setVolumeLabel(UserAssignedLabel volumeLabel) { this.volumeLabel = volumeLabel; }
}
