// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group creation descriptor structure.
 */
public class AsyncMirrorGroupCreationDescriptor extends XDRType {
	private AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor;
	private UserAssignedLabel groupLabel;
	private int recoveryPointAgeAlertThresholdMinutes;
	private RemoteArrayAuthenticator remotePassword;
	private int repositoryUtilizationWarnThreshold;
	private int syncCompletionTimeAlertThresholdMinutes;
	private int syncIntervalMinutes;

	public AsyncMirrorGroupMirrorConnectionDescriptor getConnectionDescriptor() { return connectionDescriptor; }
	public void setConnectionDescriptor(AsyncMirrorGroupMirrorConnectionDescriptor connectionDescriptor) { this.connectionDescriptor = connectionDescriptor; }
	public UserAssignedLabel getGroupLabel() { return groupLabel; }
	public void setGroupLabel(UserAssignedLabel groupLabel) { this.groupLabel = groupLabel; }
	public int getRecoveryPointAgeAlertThresholdMinutes() { return recoveryPointAgeAlertThresholdMinutes; }
	public void setRecoveryPointAgeAlertThresholdMinutes(int recoveryPointAgeAlertThresholdMinutes) { this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes; }
	public RemoteArrayAuthenticator getRemotePassword() { return remotePassword; }
	public void setRemotePassword(RemoteArrayAuthenticator remotePassword) { this.remotePassword = remotePassword; }
	public int getRepositoryUtilizationWarnThreshold() { return repositoryUtilizationWarnThreshold; }
	public void setRepositoryUtilizationWarnThreshold(int repositoryUtilizationWarnThreshold) { this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold; }
	public int getSyncCompletionTimeAlertThresholdMinutes() { return syncCompletionTimeAlertThresholdMinutes; }
	public void setSyncCompletionTimeAlertThresholdMinutes(int syncCompletionTimeAlertThresholdMinutes) { this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes; }
	public int getSyncIntervalMinutes() { return syncIntervalMinutes; }
	public void setSyncIntervalMinutes(int syncIntervalMinutes) { this.syncIntervalMinutes = syncIntervalMinutes; }
}
