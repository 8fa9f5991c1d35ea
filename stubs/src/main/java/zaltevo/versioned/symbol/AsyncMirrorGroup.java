// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group structure.
 */
public class AsyncMirrorGroup extends XDRType {
	private AsyncMirrorGroupRef groupRef;
	private AsyncMirrorGroupState groupState;
	private UserAssignedLabel label;
	private AsyncMirrorGroupRole localRole;
	private ScsiNodeRef mirrorChannelRemoteTarget;
	private boolean orphanGroup;
	private int recoveryPointAgeAlertThresholdMinutes;
	private AsyncMirrorGroupRole remoteRole;
	private int repositoryUtilizationWarnThreshold;
	private AsyncMirrorGroupRoleChangeProgress roleChangeProgress;
	private AsyncMirrorSyncActivity syncActivity;
	private int syncCompletionTimeAlertThresholdMinutes;
	private int syncIntervalMinutes;
	private byte[] worldWideName;

	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
	public AsyncMirrorGroupState getGroupState() { return groupState; }
	public void setGroupState(AsyncMirrorGroupState groupState) { this.groupState = groupState; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public AsyncMirrorGroupRole getLocalRole() { return localRole; }
	public void setLocalRole(AsyncMirrorGroupRole localRole) { this.localRole = localRole; }
	public ScsiNodeRef getMirrorChannelRemoteTarget() { return mirrorChannelRemoteTarget; }
	public void setMirrorChannelRemoteTarget(ScsiNodeRef mirrorChannelRemoteTarget) { this.mirrorChannelRemoteTarget = mirrorChannelRemoteTarget; }
	public boolean getOrphanGroup() { return orphanGroup; }
	public void setOrphanGroup(boolean orphanGroup) { this.orphanGroup = orphanGroup; }
	public int getRecoveryPointAgeAlertThresholdMinutes() { return recoveryPointAgeAlertThresholdMinutes; }
	public void setRecoveryPointAgeAlertThresholdMinutes(int recoveryPointAgeAlertThresholdMinutes) { this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes; }
	public AsyncMirrorGroupRole getRemoteRole() { return remoteRole; }
	public void setRemoteRole(AsyncMirrorGroupRole remoteRole) { this.remoteRole = remoteRole; }
	public int getRepositoryUtilizationWarnThreshold() { return repositoryUtilizationWarnThreshold; }
	public void setRepositoryUtilizationWarnThreshold(int repositoryUtilizationWarnThreshold) { this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold; }
	public AsyncMirrorGroupRoleChangeProgress getRoleChangeProgress() { return roleChangeProgress; }
	public void setRoleChangeProgress(AsyncMirrorGroupRoleChangeProgress roleChangeProgress) { this.roleChangeProgress = roleChangeProgress; }
	public AsyncMirrorSyncActivity getSyncActivity() { return syncActivity; }
	public void setSyncActivity(AsyncMirrorSyncActivity syncActivity) { this.syncActivity = syncActivity; }
	public int getSyncCompletionTimeAlertThresholdMinutes() { return syncCompletionTimeAlertThresholdMinutes; }
	public void setSyncCompletionTimeAlertThresholdMinutes(int syncCompletionTimeAlertThresholdMinutes) { this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes; }
	public int getSyncIntervalMinutes() { return syncIntervalMinutes; }
	public void setSyncIntervalMinutes(int syncIntervalMinutes) { this.syncIntervalMinutes = syncIntervalMinutes; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
