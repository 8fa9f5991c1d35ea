package com.dalritra.devicemgt;

/**
 * Marker for a service that a storage device offers; looked up through
 * {@code StorageDevice.getService(Class)}.
 */
public interface FeatureService {
}
