/*
 * Treats two async mirror groups as equal when ten state and setting values match. Any other field
 * is ignored, so a change only there is not seen as a difference.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.AsyncMirrorGroup;

public class AsyncMirrorGroupCompare extends SymbolObjectCompare
{
    @Override
    public boolean areEqual(Object oo1, Object oo2) 
    {
        boolean ret = false;
        // Both arguments must be AsyncMirrorGroup instances, or the casts throw
        // ClassCastException.
        AsyncMirrorGroup amg1 = (AsyncMirrorGroup)oo1;
        AsyncMirrorGroup amg2 = (AsyncMirrorGroup)oo2;
        
        // Each value is compared with ==, and the chain stops at the first mismatch.
        ret = amg1.getGroupState() == amg2.getGroupState() &&
              amg1.getLocalRole() == amg2.getLocalRole() &&
              amg1.getRemoteRole() == amg2.getRemoteRole() &&
              amg1.getRoleChangeProgress() == amg2.getRoleChangeProgress() &&
              amg1.getSyncIntervalMinutes() == amg2.getSyncIntervalMinutes() &&
              amg1.getSyncCompletionTimeAlertThresholdMinutes() == amg2.getSyncCompletionTimeAlertThresholdMinutes() &&
              amg1.getRecoveryPointAgeAlertThresholdMinutes() == amg2.getRecoveryPointAgeAlertThresholdMinutes() &&
              amg1.getRepositoryUtilizationWarnThreshold() == amg2.getRepositoryUtilizationWarnThreshold() &&
              amg1.getSyncActivity() == amg2.getSyncActivity() &&
              amg1.getOrphanGroup() == amg2.getOrphanGroup();
        
        return ret;
    }
}
