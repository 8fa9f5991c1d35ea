// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT group structure.
 */
public class PITGroup extends XDRType {
	private int autoDeleteLimit;
	private VolumeRef baseVolume;
	private long clusterSize;
	private boolean consistencyGroup;
	private ConsistencyGroupRef consistencyGroupRef;
	private int fullWarnThreshold;
	private UserAssignedLabel label;
	private long maxBaseCapacity;
	private long maxRepositoryCapacity;
	private PITGroupRef pitGroupRef;
	private PITRepositoryFullPolicy repFullPolicy;
	private AbstractVolRef repositoryVolume;
	private PITGroupStatus status;
	private long unusableRepositoryCapacity;

	public int getAutoDeleteLimit() { return autoDeleteLimit; }
	public void setAutoDeleteLimit(int autoDeleteLimit) { this.autoDeleteLimit = autoDeleteLimit; }
	public VolumeRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(VolumeRef baseVolume) { this.baseVolume = baseVolume; }
	public long getClusterSize() { return clusterSize; }
	public void setClusterSize(long clusterSize) { this.clusterSize = clusterSize; }
	public boolean getConsistencyGroup() { return consistencyGroup; }
	public void setConsistencyGroup(boolean consistencyGroup) { this.consistencyGroup = consistencyGroup; }
	public ConsistencyGroupRef getConsistencyGroupRef() { return consistencyGroupRef; }
	public void setConsistencyGroupRef(ConsistencyGroupRef consistencyGroupRef) { this.consistencyGroupRef = consistencyGroupRef; }
	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public long getMaxBaseCapacity() { return maxBaseCapacity; }
	public void setMaxBaseCapacity(long maxBaseCapacity) { this.maxBaseCapacity = maxBaseCapacity; }
	public long getMaxRepositoryCapacity() { return maxRepositoryCapacity; }
	public void setMaxRepositoryCapacity(long maxRepositoryCapacity) { this.maxRepositoryCapacity = maxRepositoryCapacity; }
	public PITGroupRef getPitGroupRef() { return pitGroupRef; }
	public void setPitGroupRef(PITGroupRef pitGroupRef) { this.pitGroupRef = pitGroupRef; }
	public PITRepositoryFullPolicy getRepFullPolicy() { return repFullPolicy; }
	public void setRepFullPolicy(PITRepositoryFullPolicy repFullPolicy) { this.repFullPolicy = repFullPolicy; }
	public AbstractVolRef getRepositoryVolume() { return repositoryVolume; }
	public void setRepositoryVolume(AbstractVolRef repositoryVolume) { this.repositoryVolume = repositoryVolume; }
	public PITGroupStatus getStatus() { return status; }
	public void setStatus(PITGroupStatus status) { this.status = status; }
	public long getUnusableRepositoryCapacity() { return unusableRepositoryCapacity; }
	public void setUnusableRepositoryCapacity(long unusableRepositoryCapacity) { this.unusableRepositoryCapacity = unusableRepositoryCapacity; }
}
