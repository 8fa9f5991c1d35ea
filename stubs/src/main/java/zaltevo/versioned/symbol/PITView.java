// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT view structure.
 */
public class PITView extends XDRType {
	private PITViewAccessMode accessMode;
	private PITRef basePIT;
	private AbstractVolRef baseVol;
	private boolean boundToPIT;
	private int clusterSize;
	private ControllerRef currentManager;
	private int fullWarnThreshold;
	private UserAssignedLabel label;
	private long maxRepositoryCapacity;
	private int mgmtClientAttribute;
	private boolean offline;
	private AbstractVolRef repositoryVolume;
	private PITViewStatus status;
	private long unusableRepositoryCapacity;
	private AbstractVolRef viewRef;
	private long viewTime;
	private byte[] worldWideName;

	public PITViewAccessMode getAccessMode() { return accessMode; }
	public void setAccessMode(PITViewAccessMode accessMode) { this.accessMode = accessMode; }
	public PITRef getBasePIT() { return basePIT; }
	public void setBasePIT(PITRef basePIT) { this.basePIT = basePIT; }
	public AbstractVolRef getBaseVol() { return baseVol; }
	public void setBaseVol(AbstractVolRef baseVol) { this.baseVol = baseVol; }
	public boolean getBoundToPIT() { return boundToPIT; }
	public void setBoundToPIT(boolean boundToPIT) { this.boundToPIT = boundToPIT; }
	public int getClusterSize() { return clusterSize; }
	public void setClusterSize(int clusterSize) { this.clusterSize = clusterSize; }
	public ControllerRef getCurrentManager() { return currentManager; }
	public void setCurrentManager(ControllerRef currentManager) { this.currentManager = currentManager; }
	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public long getMaxRepositoryCapacity() { return maxRepositoryCapacity; }
	public void setMaxRepositoryCapacity(long maxRepositoryCapacity) { this.maxRepositoryCapacity = maxRepositoryCapacity; }
	public int getMgmtClientAttribute() { return mgmtClientAttribute; }
	public void setMgmtClientAttribute(int mgmtClientAttribute) { this.mgmtClientAttribute = mgmtClientAttribute; }
	public boolean getOffline() { return offline; }
	public void setOffline(boolean offline) { this.offline = offline; }
	public AbstractVolRef getRepositoryVolume() { return repositoryVolume; }
	public void setRepositoryVolume(AbstractVolRef repositoryVolume) { this.repositoryVolume = repositoryVolume; }
	public PITViewStatus getStatus() { return status; }
	public void setStatus(PITViewStatus status) { this.status = status; }
	public long getUnusableRepositoryCapacity() { return unusableRepositoryCapacity; }
	public void setUnusableRepositoryCapacity(long unusableRepositoryCapacity) { this.unusableRepositoryCapacity = unusableRepositoryCapacity; }
	public AbstractVolRef getViewRef() { return viewRef; }
	public void setViewRef(AbstractVolRef viewRef) { this.viewRef = viewRef; }
	public long getViewTime() { return viewTime; }
	public void setViewTime(long viewTime) { this.viewTime = viewTime; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
