package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

/**
 * Tells which premium features are enabled on a storage system.
 */
public interface PremiumFeatureService extends FeatureService {

	boolean isPartitioningEnabled() throws SanModelException;
}
