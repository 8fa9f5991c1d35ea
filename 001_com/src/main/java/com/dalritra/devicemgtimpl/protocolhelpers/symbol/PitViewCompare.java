/*
 * Tests two PITView objects for equality over binding, cluster size, thresholds, base PIT, label,
 * capacities, status and offline flag.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.PITView;

public class PitViewCompare extends SymbolObjectCompare  {
    
    @Override
    public boolean areEqual(Object o1, Object o2) {
        PITView pitv1 = (PITView)o1;
        PITView pitv2 = (PITView)o2;
        // Base PIT and label use the inherited compareEqual, status compares its getValue()
        // results, and the remaining fields use == on the getter results.
        boolean ret = pitv1.getBoundToPIT() == pitv2.getBoundToPIT() &&
               pitv1.getClusterSize() == pitv2.getClusterSize() &&
               pitv1.getFullWarnThreshold() == pitv2.getFullWarnThreshold() &&
               compareEqual(pitv1.getBasePIT(), pitv2.getBasePIT()) &&
               compareEqual(pitv1.getLabel(), pitv2.getLabel()) &
               pitv1.getMaxRepositoryCapacity() == pitv2.getMaxRepositoryCapacity() &&
               pitv1.getUnusableRepositoryCapacity() == pitv2.getUnusableRepositoryCapacity() &&
               pitv1.getStatus().getValue() == pitv2.getStatus().getValue() &&
               pitv1.getOffline() == pitv2.getOffline();
        return ret;
    }
}
