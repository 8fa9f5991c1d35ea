package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;

import java.util.List;

/**
 * API for the basic discovery functions
 */
public interface DiscoverDevicesWorker {
    /****************BEGIN DISCOVERY RELATED METHODS*********************************************/

    /**
     * Discover devices
     *
     * @param scope siteManagerAddresses (scope)
     * @param includeHosts true to include hosts
     * @param includeArrays true to include arrays
     * @param validatePassword true to validate the password
     * @return all the results found in the scan
     */
    List<ArrayMetaData> discoverDevices(List<String> scope, boolean includeHosts, boolean includeArrays, boolean validatePassword);

    /**
     * Discover devices with default parameters
     *
     * @param scope siteManagerAddresses (scope)
     * @param includeHosts true to include hosts
     * @param includeArrays true to include arrays
     * @return all the results found in the scan
     */
    List<ArrayMetaData> discoverDevices(List<String> scope, boolean includeHosts, boolean includeArrays);

    /**
     * Discover devices with default parameters
     *
     * @param scope siteManagerAddresses (scope)
     * @param includeHosts true to include hosts
     * @return all the results found in the scan
     */
    List<ArrayMetaData> discoverDevices(List<String> scope, boolean includeHosts);

    /**
     * Gets the discovery data of a storage system
     *
     * @param systemWwn the storage system WWN
     * @param adminPassword the administrator password
     * @return all data we need for connecting, configuring, creating
     */
    DiscoveryData getDiscoveryData(String systemWwn, String adminPassword) throws SanModelException;
    
    /**
     * Cancel the ongoing discoverDevices() operation.
     */
    void cancelDiscovery();

    /****************END DISCOVERY RELATED METHODS*********************************************/
}
