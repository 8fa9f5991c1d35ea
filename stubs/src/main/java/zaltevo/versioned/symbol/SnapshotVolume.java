// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol snapshot volume structure.
 */
public class SnapshotVolume extends XDRType {
	private AbstractVolRef baseVolume;
	private ControllerRef currentManager;
	private int fullWarnThreshold;
	private UserAssignedLabel label;
	private boolean overWarnThreshold;
	private boolean repositoryFull;
	private AbstractVolRef repositoryVolume;
	private SnapshotRef snapshotRef;
	private long snapshotTime;
	private SnapshotStatus status;
	private byte[] worldWideName;

	public AbstractVolRef getBaseVolume() { return baseVolume; }
	public void setBaseVolume(AbstractVolRef baseVolume) { this.baseVolume = baseVolume; }
	public ControllerRef getCurrentManager() { return currentManager; }
	public void setCurrentManager(ControllerRef currentManager) { this.currentManager = currentManager; }
	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public boolean getOverWarnThreshold() { return overWarnThreshold; }
	public void setOverWarnThreshold(boolean overWarnThreshold) { this.overWarnThreshold = overWarnThreshold; }
	public boolean getRepositoryFull() { return repositoryFull; }
	public void setRepositoryFull(boolean repositoryFull) { this.repositoryFull = repositoryFull; }
	public AbstractVolRef getRepositoryVolume() { return repositoryVolume; }
	public void setRepositoryVolume(AbstractVolRef repositoryVolume) { this.repositoryVolume = repositoryVolume; }
	public SnapshotRef getSnapshotRef() { return snapshotRef; }
	public void setSnapshotRef(SnapshotRef snapshotRef) { this.snapshotRef = snapshotRef; }
	public long getSnapshotTime() { return snapshotTime; }
	public void setSnapshotTime(long snapshotTime) { this.snapshotTime = snapshotTime; }
	public SnapshotStatus getStatus() { return status; }
	public void setStatus(SnapshotStatus status) { this.status = status; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
