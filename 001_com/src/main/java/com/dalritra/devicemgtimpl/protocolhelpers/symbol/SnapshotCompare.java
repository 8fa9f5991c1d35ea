/*
 * Decides whether two SnapshotVolume objects match on label, warning threshold, repository-full
 * flag, snapshot time, status and over-threshold flag.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.SnapshotVolume;

public class SnapshotCompare extends SymbolObjectCompare {
    
    @Override
    public boolean areEqual(Object o1, Object o2) {
        SnapshotVolume s1 = (SnapshotVolume)o1;
        SnapshotVolume s2 = (SnapshotVolume)o2;
        // Label is delegated to the inherited compareEqual and status to getValue(); the rest
        // compare getter results with ==, stopping at the first mismatch.
        boolean ret = compareEqual(s1.getLabel(), s2.getLabel()) &&
               s1.getFullWarnThreshold() == s2.getFullWarnThreshold() &&
               s1.getRepositoryFull() == s2.getRepositoryFull() &&
               s1.getSnapshotTime() == s2.getSnapshotTime() &&
               s1.getStatus().getValue() == s2.getStatus().getValue() &&
               s1.getOverWarnThreshold() == s2.getOverWarnThreshold() &&
               s1.getRepositoryFull() == s2.getRepositoryFull();
        return ret;
    }
}
