// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT structure.
 */
public class PIT extends XDRType {
	private boolean activeCOW;
	private boolean isRollbackSource;
	private long pitCapacity;
	private PITGroupRef pitGroupRef;
	private PITRef pitRef;
	private long pitSequenceNumber;
	private long pitTimestamp;
	private long repositoryCapacityUtilization;
	private PITStatus status;

	public boolean getActiveCOW() { return activeCOW; }
	public void setActiveCOW(boolean activeCOW) { this.activeCOW = activeCOW; }
	public boolean getIsRollbackSource() { return isRollbackSource; }
	public void setIsRollbackSource(boolean isRollbackSource) { this.isRollbackSource = isRollbackSource; }
	public long getPitCapacity() { return pitCapacity; }
	public void setPitCapacity(long pitCapacity) { this.pitCapacity = pitCapacity; }
	public PITGroupRef getPitGroupRef() { return pitGroupRef; }
	public void setPitGroupRef(PITGroupRef pitGroupRef) { this.pitGroupRef = pitGroupRef; }
	public PITRef getPitRef() { return pitRef; }
	public void setPitRef(PITRef pitRef) { this.pitRef = pitRef; }
	public long getPitSequenceNumber() { return pitSequenceNumber; }
	public void setPitSequenceNumber(long pitSequenceNumber) { this.pitSequenceNumber = pitSequenceNumber; }
	public long getPitTimestamp() { return pitTimestamp; }
	public void setPitTimestamp(long pitTimestamp) { this.pitTimestamp = pitTimestamp; }
	public long getRepositoryCapacityUtilization() { return repositoryCapacityUtilization; }
	public void setRepositoryCapacityUtilization(long repositoryCapacityUtilization) { this.repositoryCapacityUtilization = repositoryCapacityUtilization; }
	public PITStatus getStatus() { return status; }
	public void setStatus(PITStatus status) { this.status = status; }
}
