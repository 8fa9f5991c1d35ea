/*
 * Decides whether two PIT objects match on a fixed set of fields, for callers that work through
 * the SymbolObjectCompare base type.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.PIT;

public class PitCompare extends SymbolObjectCompare {
    
    @Override
    public boolean areEqual(Object o1, Object o2) {
        // Both arguments must be PIT instances: any other type throws ClassCastException here, and
        // a null throws NullPointerException at the first getter.
        PIT pit1 = (PIT)o1;
        PIT pit2 = (PIT)o2;
        boolean ret = pit1.getActiveCOW() == pit2.getActiveCOW() &&
               pit1.getIsRollbackSource() == pit2.getIsRollbackSource() &&
               pit1.getPitCapacity() == pit2.getPitCapacity() &&
               compareEqual(pit1.getPitGroupRef(), pit2.getPitGroupRef()) &&
               pit1.getRepositoryCapacityUtilization() == pit2.getRepositoryCapacityUtilization() &&
               pit1.getStatus().getValue() == pit2.getStatus().getValue();
        return ret;
    }
}
