// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol disk pool creation descriptor structure.
 */
public class DiskPoolCreationDescriptor extends XDRType {
	private DiskPoolOperationPriority backgroundOperationPriority;
	private VolumeCandidate candidate;
	private DiskPoolOperationPriority criticalReconstructPriority;
	private DiskPoolOperationPriority degradedReconstructPriority;
	private UserAssignedLabel label;
	private int poolUtilizationCriticalThreshold;
	private int poolUtilizationWarningThreshold;

	public DiskPoolOperationPriority getBackgroundOperationPriority() { return backgroundOperationPriority; }
	public void setBackgroundOperationPriority(DiskPoolOperationPriority backgroundOperationPriority) { this.backgroundOperationPriority = backgroundOperationPriority; }
	public VolumeCandidate getCandidate() { return candidate; }
	public void setCandidate(VolumeCandidate candidate) { this.candidate = candidate; }
	public DiskPoolOperationPriority getCriticalReconstructPriority() { return criticalReconstructPriority; }
	public void setCriticalReconstructPriority(DiskPoolOperationPriority criticalReconstructPriority) { this.criticalReconstructPriority = criticalReconstructPriority; }
	public DiskPoolOperationPriority getDegradedReconstructPriority() { return degradedReconstructPriority; }
	public void setDegradedReconstructPriority(DiskPoolOperationPriority degradedReconstructPriority) { this.degradedReconstructPriority = degradedReconstructPriority; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public int getPoolUtilizationCriticalThreshold() { return poolUtilizationCriticalThreshold; }
	public void setPoolUtilizationCriticalThreshold(int poolUtilizationCriticalThreshold) { this.poolUtilizationCriticalThreshold = poolUtilizationCriticalThreshold; }
	public int getPoolUtilizationWarningThreshold() { return poolUtilizationWarningThreshold; }
	public void setPoolUtilizationWarningThreshold(int poolUtilizationWarningThreshold) { this.poolUtilizationWarningThreshold = poolUtilizationWarningThreshold; }
}
