/*
 * Answers premium-feature questions from the cached ObjectBundle rather than from a live device
 * query.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;

import zaltevo.versioned.symbol.PremiumFeature;

import java.util.logging.Logger;

public class PremiumFeatureService implements com.dalritra.devicemgt.PremiumFeatureService {

	LegacyStorageDevice device;
	Logger debugLog;
	SymbolHelperFunctions funcs;
	SymClientFactory client;
	ObjectBundleCache2 objectBundleCache;
	
	public PremiumFeatureService(LegacyStorageDevice device, ObjectBundleCache2 cache, Logger debugLog) {
		this.device = device;
		this.client = device.client;
		objectBundleCache = cache;
		this.debugLog = debugLog;

		funcs = new SymbolHelperFunctions(client, debugLog);
	}
	
	public boolean isPartitioningEnabled() throws SanModelException {
		// Reads the bundle at call time, so the answer follows the most recent setObjectBundle on
		// the shared cache.
		PremiumFeature[] list = objectBundleCache.getObjectBundle().getSa().getPremiumFeatures();
		boolean ret = false;
		
		// The result is true if any listed feature with id 3 is enabled, compliant and within
		// limits all at once; an empty list gives false.
		for (PremiumFeature f : list) {
			int featureId = f.getFeatureId().getValue();
			// feature id 3 is the partitioning feature
			if (featureId == 3 && f.getIsEnabled() && f.getIsCompliant() && f.getIsWithinLimits())
				ret = true;
		}
		
		return ret;
	}
}
