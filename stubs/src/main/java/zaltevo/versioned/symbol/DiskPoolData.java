// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol disk pool data structure.
 */
public class DiskPoolData extends XDRType {
	private long allocGranularity;
	private DiskPoolOperationPriority backgroundOperationPriority;
	private DiskPoolOperationPriority criticalReconstructPriority;
	private DiskPoolOperationPriority degradedReconstructPriority;
	private int poolUtilizationCriticalThreshold;
	private int poolUtilizationWarningThreshold;

	public long getAllocGranularity() { return allocGranularity; }
	public void setAllocGranularity(long allocGranularity) { this.allocGranularity = allocGranularity; }
	public DiskPoolOperationPriority getBackgroundOperationPriority() { return backgroundOperationPriority; }
	public void setBackgroundOperationPriority(DiskPoolOperationPriority backgroundOperationPriority) { this.backgroundOperationPriority = backgroundOperationPriority; }
	public DiskPoolOperationPriority getCriticalReconstructPriority() { return criticalReconstructPriority; }
	public void setCriticalReconstructPriority(DiskPoolOperationPriority criticalReconstructPriority) { this.criticalReconstructPriority = criticalReconstructPriority; }
	public DiskPoolOperationPriority getDegradedReconstructPriority() { return degradedReconstructPriority; }
	public void setDegradedReconstructPriority(DiskPoolOperationPriority degradedReconstructPriority) { this.degradedReconstructPriority = degradedReconstructPriority; }
	public int getPoolUtilizationCriticalThreshold() { return poolUtilizationCriticalThreshold; }
	public void setPoolUtilizationCriticalThreshold(int poolUtilizationCriticalThreshold) { this.poolUtilizationCriticalThreshold = poolUtilizationCriticalThreshold; }
	public int getPoolUtilizationWarningThreshold() { return poolUtilizationWarningThreshold; }
	public void setPoolUtilizationWarningThreshold(int poolUtilizationWarningThreshold) { this.poolUtilizationWarningThreshold = poolUtilizationWarningThreshold; }
}
