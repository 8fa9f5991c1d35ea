/*
 * Treats two StorageArray objects as equal when their label, three cache settings and media scan
 * period agree.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.StorageArray;

public class StorageArrayCompare extends SymbolObjectCompare {
    
    @Override
    public boolean areEqual(Object o1, Object o2) {
        StorageArray sa1 = (StorageArray)o1;
        StorageArray sa2 = (StorageArray)o2;
        // Label and cache values sit in nested objects reached through getSaData() and getCache(),
        // so a null from either getter throws NullPointerException here.
        boolean ret = compareEqual(sa1.getSaData().getStorageArrayLabel(), sa2.getSaData().getStorageArrayLabel()) &&
               sa1.getCache().getCacheBlkSize() == sa2.getCache().getCacheBlkSize() &&
               sa1.getCache().getDemandFlushThreshold() == sa2.getCache().getDemandFlushThreshold() &&
               sa1.getCache().getDemandFlushAmount() == sa2.getCache().getDemandFlushAmount() &&
               sa1.getMediaScanPeriod() == sa2.getMediaScanPeriod(); 
        return ret;
    }
}
