// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT group params update descriptor structure.
 */
public class PITGroupParamsUpdateDescriptor extends XDRType {
	private int autoDeleteLimit;
	private int fullWarnThreshold;
	private UserAssignedLabel pitGroupLabel;
	private PITGroupRef pitGroupRef;
	private PITRepositoryFullPolicy repFullPolicy;
	private RollbackPriority rollbackPriority;

	public int getAutoDeleteLimit() { return autoDeleteLimit; }
	public void setAutoDeleteLimit(int autoDeleteLimit) { this.autoDeleteLimit = autoDeleteLimit; }
	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public UserAssignedLabel getPitGroupLabel() { return pitGroupLabel; }
	public void setPitGroupLabel(UserAssignedLabel pitGroupLabel) { this.pitGroupLabel = pitGroupLabel; }
	public PITGroupRef getPitGroupRef() { return pitGroupRef; }
	public void setPitGroupRef(PITGroupRef pitGroupRef) { this.pitGroupRef = pitGroupRef; }
	public PITRepositoryFullPolicy getRepFullPolicy() { return repFullPolicy; }
	public void setRepFullPolicy(PITRepositoryFullPolicy repFullPolicy) { this.repFullPolicy = repFullPolicy; }
	public RollbackPriority getRollbackPriority() { return rollbackPriority; }
	public void setRollbackPriority(RollbackPriority rollbackPriority) { this.rollbackPriority = rollbackPriority; }
}
