/*
 * Mutable, XML-bindable model of an asynchronous mirror group, extending ManagedObject with
 * identity fields (WWN, name, references, remote array) and monitored settings. The group state is
 * the only derived value. Both setGroupState overloads store a state but turn optimal into
 * suspended when syncActivity is 3 or 4, reading syncActivity at the moment of the call. So
 * setSyncActivity must run before setGroupState for that override to apply, and a later change to
 * syncActivity does not update the stored state.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AsyncMirrorGroup extends ManagedObject {

    /**
     * Fields are package-private, so code in the same package can read or write them directly,
     * which bypasses the optimal-to-suspended adjustment in setGroupState.
     */
    byte[] wwn;
    String name;
    long lastRecoveryPointTime;
    String remoteArrayName;
    String remoteArrayWwn;
    byte[] amgRef;
    boolean isFibreConnection;

    @EventCompare
    ArvmAmgState groupState;
    @EventCompare
    int localRole;
    @EventCompare
    int remoteRole;
    @EventCompare
    int roleChangeProgress;
    @EventCompare
    int syncIntervalMinutes;
    @EventCompare
    int syncCompletionTimeAlertThresholdMinutes;
    @EventCompare
    int recoveryPointAgeAlertThresholdMinutes;
    @EventCompare
    int repositoryUtilizationWarnThreshold;
    @EventCompare
    int syncActivity;
    @EventCompare
    boolean orphanGroup;

    /**
     * Returns the stored array itself rather than a copy, so a caller that changes its contents
     * changes this object too.
     */
    public byte[] getWwn() {
        return wwn;
    }

    public void setWwn(byte[] wwn) {
        this.wwn = wwn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastRecoveryPointTime() {
        return lastRecoveryPointTime;
    }

    public void setLastRecoveryPointTime(long lastRecoveryPointTime) {
        this.lastRecoveryPointTime = lastRecoveryPointTime;
    }

    public String getRemoteArrayName() {
        return remoteArrayName;
    }

    public void setRemoteArrayName(String remoteArrayName) {
        this.remoteArrayName = remoteArrayName;
    }

    public String getRemoteArrayWwn() {
        return remoteArrayWwn;
    }

    public void setRemoteArrayWwn(String remoteArrayWwn) {
        this.remoteArrayWwn = remoteArrayWwn;
    }

    public byte[] getAmgRef() {
        return amgRef;
    }

    public void setAmgRef(byte[] amgRef) {
        this.amgRef = amgRef;
    }

    public ArvmAmgState getGroupState() {
        return groupState;
    }

    /**
     * Stores the given state, then replaces optimal with suspended when the current syncActivity
     * is 3 or 4. For example, setSyncActivity(3) followed by setGroupState(optimal) leaves
     * suspended, while the reverse order leaves optimal. A null argument is stored as is.
     */
    public void setGroupState(ArvmAmgState groupState) {
        this.groupState = groupState;
        if (groupState == ArvmAmgState.optimal) {
            int sa = getSyncActivity();
            if (sa == 3 || sa == 4) {
                this.groupState = ArvmAmgState.suspended;
            }
        }
    }

    /**
     * Integer-code overload: codes 0 to 5 map onto the enum in declaration order, and any other
     * code, negative or above 5, falls back to unknown. Code 2 gets the same optimal-to-suspended
     * check as the enum overload, and code 5 gives suspended directly.
     */
    public void setGroupState(int groupState) {
        switch (groupState) {
            case 0:
                this.groupState = ArvmAmgState.unknown;
                break;
            case 1:
                this.groupState = ArvmAmgState.initialsync;
                break;
            case 2:
                this.groupState = ArvmAmgState.optimal;
                int sa = getSyncActivity();
                if (sa == 3 || sa == 4) {
                    this.groupState = ArvmAmgState.suspended;
                }
                break;
            case 3:
                this.groupState = ArvmAmgState.degraded;
                break;
            case 4:
                this.groupState = ArvmAmgState.failed;
                break;
            case 5:
                this.groupState = ArvmAmgState.suspended;
                break;
            default:
                this.groupState = ArvmAmgState.unknown;
                break;
        }

    }

    public int getLocalRole() {
        return localRole;
    }

    public void setLocalRole(int localRole) {
        this.localRole = localRole;
    }

    public int getRemoteRole() {
        return remoteRole;
    }

    public void setRemoteRole(int remoteRole) {
        this.remoteRole = remoteRole;
    }

    public int getRoleChangeProgress() {
        return roleChangeProgress;
    }

    public void setRoleChangeProgress(int roleChangeProgress) {
        this.roleChangeProgress = roleChangeProgress;
    }

    public int getSyncIntervalMinutes() {
        return syncIntervalMinutes;
    }

    public void setSyncIntervalMinutes(int syncIntervalMinutes) {
        this.syncIntervalMinutes = syncIntervalMinutes;
    }

    public int getSyncCompletionTimeAlertThresholdMinutes() {
        return syncCompletionTimeAlertThresholdMinutes;
    }

    public void setSyncCompletionTimeAlertThresholdMinutes(int syncCompletionTimeAlertThresholdMinutes) {
        this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes;
    }

    public int getRecoveryPointAgeAlertThresholdMinutes() {
        return recoveryPointAgeAlertThresholdMinutes;
    }

    public void setRecoveryPointAgeAlertThresholdMinutes(int recoveryPointAgeAlertThresholdMinutes) {
        this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes;
    }

    public int getRepositoryUtilizationWarnThreshold() {
        return repositoryUtilizationWarnThreshold;
    }

    public void setRepositoryUtilizationWarnThreshold(int repositoryUtilizationWarnThreshold) {
        this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold;
    }

    public int getSyncActivity() {
        return syncActivity;
    }

    /**
     * Setting this does not revisit groupState; it only affects later setGroupState calls.
     */
    public void setSyncActivity(int syncActivity) { this.syncActivity = syncActivity; }

    public boolean isOrphanGroup() { return orphanGroup; }

    public void setOrphanGroup(boolean orphanGroup) {this.orphanGroup = orphanGroup; }

    public boolean isFibreConnection() { return isFibreConnection; }

    /**
     * The field isFibreConnection is exposed through the bean pair isFibreConnection and
     * setFibreConnection.
     */
    public void setFibreConnection(boolean fibreConnection) { isFibreConnection = fibreConnection; }
}
