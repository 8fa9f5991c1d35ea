// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group member structure.
 */
public class AsyncMirrorGroupMember extends XDRType {
	private long lastRecoveryPointTime;
	private VolumeRef localVolume;
	private AsyncMirrorGroupMemberRef memberRef;
	private AsyncMirrorGroupMemberState memberState;
	private AsyncMirrorGroupRef mirrorGroup;
	private long mirroredLocalCapacity;
	private boolean overUtilizationWarnThreshold;
	private RemoteVolume remoteVolume;
	private boolean repositoryFull;
	private AbstractVolRef repositoryVolume;
	private int volumeHandle;
	private byte[] worldWideName;

	public long getLastRecoveryPointTime() { return lastRecoveryPointTime; }
	public void setLastRecoveryPointTime(long lastRecoveryPointTime) { this.lastRecoveryPointTime = lastRecoveryPointTime; }
	public VolumeRef getLocalVolume() { return localVolume; }
	public void setLocalVolume(VolumeRef localVolume) { this.localVolume = localVolume; }
	public AsyncMirrorGroupMemberRef getMemberRef() { return memberRef; }
	public void setMemberRef(AsyncMirrorGroupMemberRef memberRef) { this.memberRef = memberRef; }
	public AsyncMirrorGroupMemberState getMemberState() { return memberState; }
	public void setMemberState(AsyncMirrorGroupMemberState memberState) { this.memberState = memberState; }
	public AsyncMirrorGroupRef getMirrorGroup() { return mirrorGroup; }
	public void setMirrorGroup(AsyncMirrorGroupRef mirrorGroup) { this.mirrorGroup = mirrorGroup; }
	public long getMirroredLocalCapacity() { return mirroredLocalCapacity; }
	public void setMirroredLocalCapacity(long mirroredLocalCapacity) { this.mirroredLocalCapacity = mirroredLocalCapacity; }
	public boolean getOverUtilizationWarnThreshold() { return overUtilizationWarnThreshold; }
	public void setOverUtilizationWarnThreshold(boolean overUtilizationWarnThreshold) { this.overUtilizationWarnThreshold = overUtilizationWarnThreshold; }
	public RemoteVolume getRemoteVolume() { return remoteVolume; }
	public void setRemoteVolume(RemoteVolume remoteVolume) { this.remoteVolume = remoteVolume; }
	public boolean getRepositoryFull() { return repositoryFull; }
	public void setRepositoryFull(boolean repositoryFull) { this.repositoryFull = repositoryFull; }
	public AbstractVolRef getRepositoryVolume() { return repositoryVolume; }
	public void setRepositoryVolume(AbstractVolRef repositoryVolume) { this.repositoryVolume = repositoryVolume; }
	public int getVolumeHandle() { return volumeHandle; }
	public void setVolumeHandle(int volumeHandle) { this.volumeHandle = volumeHandle; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
