/*
 * Reports whether two PITGroup objects agree on their limits, sizes, thresholds, capacities,
 * label, status and repository-full policy, checked in turn with short-circuit && so the first
 * mismatch ends the check.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.PITGroup;

public class PitGroupCompare extends SymbolObjectCompare {
    
    @Override
    public boolean areEqual(Object o1, Object o2) {
        PITGroup pitg1 = (PITGroup)o1;
        PITGroup pitg2 = (PITGroup)o2;
        // Label goes through the inherited compareEqual; status and repository-full policy are
        // compared by their getValue() results rather than as objects; every other field is
        // compared with == on the getter results.
        boolean ret = pitg1.getAutoDeleteLimit() == pitg2.getAutoDeleteLimit() &&
               pitg1.getClusterSize() == pitg2.getClusterSize() &&
               pitg1.getConsistencyGroup() == pitg2.getConsistencyGroup() &&
               pitg1.getFullWarnThreshold() == pitg2.getFullWarnThreshold() &&
               compareEqual(pitg1.getLabel(), pitg2.getLabel()) &&
               pitg1.getMaxBaseCapacity() == pitg2.getMaxBaseCapacity() &&
               pitg1.getMaxRepositoryCapacity() == pitg2.getMaxRepositoryCapacity() &&
               pitg1.getUnusableRepositoryCapacity() == pitg2.getUnusableRepositoryCapacity() &&
               pitg1.getStatus().getValue() == pitg2.getStatus().getValue()&&
               pitg1.getRepFullPolicy().getValue() == pitg2.getRepFullPolicy().getValue();
        return ret;
    }
}
