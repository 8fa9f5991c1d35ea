// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT group creation descriptor structure.
 */
public class PITGroupCreationDescriptor extends XDRType {
	private int autoDeleteLimit;
	private AbstractVolRef baseVolume;
	private int fullWarnThreshold;
	private UserAssignedLabel pitGroupLabel;
	private PITRepositoryFullPolicy repFullPolicy;
	private ConcatVolumeCreationDescriptor repositoryCandidate;
	private RollbackPriority rollbackPriority;

	public int getAutoDeleteLimit() { return autoDeleteLimit; }
	public void setAutoDeleteLimit(int autoDeleteLimit) { this.autoDeleteLimit = autoDeleteLimit; }
	public AbstractVolRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(AbstractVolRef baseVolume) { this.baseVolume = baseVolume; }
	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public UserAssignedLabel getPitGroupLabel() { return pitGroupLabel; }
	public void setPitGroupLabel(UserAssignedLabel pitGroupLabel) { this.pitGroupLabel = pitGroupLabel; }
	public PITRepositoryFullPolicy getRepFullPolicy() { return repFullPolicy; }
	public void setRepFullPolicy(PITRepositoryFullPolicy repFullPolicy) { this.repFullPolicy = repFullPolicy; }
	public ConcatVolumeCreationDescriptor getRepositoryCandidate() { return repositoryCandidate; }
	public void setRepositoryCandidate(ConcatVolumeCreationDescriptor repositoryCandidate) { this.repositoryCandidate = repositoryCandidate; }
	public RollbackPriority getRollbackPriority() { return rollbackPriority; }
	public void setRollbackPriority(RollbackPriority rollbackPriority) { this.rollbackPriority = rollbackPriority; }
}
