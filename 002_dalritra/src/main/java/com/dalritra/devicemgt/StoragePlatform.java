package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * interface to be implemented by each platform class
 *
 */
public interface StoragePlatform {
    /**
     * called to allow the platform to update settings and cache etc.
     * @param props
     * @param debugLog
     * @param threadPool
     * @throws Exception 
     */
    void init( Properties props, Logger debugLog, Executor threadPool  ) throws Exception;
    /**
     * allows platforms to do some cleanup.
     */
    void deinit();
    /**
     * called to allow platfoms to make worker objects  platform to decide what type of access
     *  and validate against arraydata.
     * @param info
     * @return 
     * @throws com.dalritra.devicemgt.exceptions.SanModelException 
     */
    StorageDeviceWorker makeDeviceWorker( ArrayMetaData info ) throws SanModelException ;
    /**
     * tells whether the device described by the arraydata is managed by this platform
     * @param info
     * @return 
     */
    boolean isDeviceManagedByThisPlatform( ArrayMetaData info ); 
    /**
     * notifies the platform that the device is being removed from the device manager
     * @param metaData 
     */
    void removeDeviceFromPlatform( ArrayMetaData metaData );
    /**
     * notifies the platform that the proxy password may have changed and allows it to verify it
     * @param metaData
     * @throws SanModelException 
     */
    void changedProxyPassword( ArrayMetaData metaData ) throws SanModelException;
    /**
     * At startup, any of these not matching a stored device by URL are added with new random ids.
     * The result must not be null, because the manager iterates it directly.
     */
    ArrayMetaData[] getKnownDevices();
   
}
