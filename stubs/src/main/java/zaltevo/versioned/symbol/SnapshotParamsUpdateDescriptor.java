// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol snapshot params update descriptor structure.
 */
public class SnapshotParamsUpdateDescriptor extends XDRType {
	private RepositoryFullPolicy repFullPolicy;
	private SnapshotRef snapRef;
	private int warnThreshold;

	public RepositoryFullPolicy getRepFullPolicy() { return repFullPolicy; }
	public void setRepFullPolicy(RepositoryFullPolicy repFullPolicy) { this.repFullPolicy = repFullPolicy; }
	public SnapshotRef getSnapRef() { return snapRef; }
	public void setSnapRef(SnapshotRef snapRef) { this.snapRef = snapRef; }
	public int getWarnThreshold() { return warnThreshold; }
	public void setWarnThreshold(int warnThreshold) { this.warnThreshold = warnThreshold; }
}
