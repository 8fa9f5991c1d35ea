// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol snapshot creation descriptor structure.
 */
public class SnapshotCreationDescriptor extends XDRType {
	private AbstractVolRef baseVolume;
	private VolumeCandidate candidate;
	private boolean noMapping;
	private RepositoryFullPolicy repFullPolicy;
	private long repositoryCapacity;
	private UserAssignedLabel repositoryLabel;
	private UserAssignedLabel snapshotLabel;
	private int warnThreshold;

	public AbstractVolRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(AbstractVolRef baseVolume) { this.baseVolume = baseVolume; }
	public VolumeCandidate getCandidate() { return candidate; }
	public void setCandidate(VolumeCandidate candidate) { this.candidate = candidate; }
	public boolean isNoMapping() { return noMapping; }
	public void setNoMapping(boolean noMapping) { this.noMapping = noMapping; }
	public RepositoryFullPolicy getRepFullPolicy() { return repFullPolicy; }
	public void setRepFullPolicy(RepositoryFullPolicy repFullPolicy) { this.repFullPolicy = repFullPolicy; }
	public long getRepositoryCapacity() { return repositoryCapacity; }
	public void setRepositoryCapacity(long repositoryCapacity) { this.repositoryCapacity = repositoryCapacity; }
	public UserAssignedLabel getRepositoryLabel() { return repositoryLabel; }
	public void setRepositoryLabel(UserAssignedLabel repositoryLabel) { this.repositoryLabel = repositoryLabel; }
	public UserAssignedLabel getSnapshotLabel() { return snapshotLabel; }
	public void setSnapshotLabel(UserAssignedLabel snapshotLabel) { this.snapshotLabel = snapshotLabel; }
	public int getWarnThreshold() { return warnThreshold; }
	public void setWarnThreshold(int warnThreshold) { this.warnThreshold = warnThreshold; }
}
