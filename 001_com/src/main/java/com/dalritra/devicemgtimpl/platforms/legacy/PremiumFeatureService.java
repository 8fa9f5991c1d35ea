/*
 * Answers premium-feature queries for a legacy storage device from the object bundle held in a
 * shared cache. The constructor also takes the device's blocking client factory and wraps it, with
 * the logger, in a helper.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import java.util.logging.Logger;

public class PremiumFeatureService implements com.dalritra.devicemgt.PremiumFeatureService
{
    SymbolHelperFunctions funcs;
    SymClientFactory client;
    ObjectBundleCache2 objectBundleCache;
    Logger debugLog;
    LegacyStorageDevice device;

    public PremiumFeatureService( LegacyStorageDevice device, ObjectBundleCache2 objectBundleCache, Logger debugLog )
    {
        this.device = device;
        this.client = device.blockingClientFactory;
        this.objectBundleCache = objectBundleCache;
        this.debugLog = debugLog;
        this.funcs = new SymbolHelperFunctions(this.client, debugLog);
    }

    /**
     * Reads the bundle from the cache on each call, so the result follows whatever bundle was last
     * stored there.
     */
    public boolean isPartitioningEnabled() throws SanModelException
    {
        // 3 is the partitioning feature id
        return SymbolHelperFunctions.isFeatureEnabled(3, objectBundleCache.getObjectBundle());
    }
}
