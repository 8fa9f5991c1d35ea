package com.dalritra.devicemgtimpl.platforms.test;

import com.dalritra.devicemgt.DiscoverDevicesWorker;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

/**
 * Platform of the built-in simulated array: manages every device whose first address starts with 127.
 */
public class TestPlatform implements StoragePlatform {

	

    @Override
    public void init(Properties props, Logger debugLog, ScheduledThreadPoolExecutor x) {
    }

    @Override
    public void deinit() {
    }

    @Override
    public boolean isDeviceManagedByThisPlatform(ArrayMetaData info) {
        //this just starts with 127 if platform is managing it
        //just for testing
        String s = info.getUrls().size() > 0 ? (String) info.getUrls().get(0) : "";
        boolean ret = s.startsWith("127");
        return ret;
    }

    @Override
    public StorageDeviceWorker makeDeviceWorker(ArrayMetaData info)
        throws DeviceNotManagedByPlatformException {
        
        // The check runs before construction, so each managed call returns a new TestArray with
        // its own state.
        if(!isDeviceManagedByThisPlatform(info)) { throw new DeviceNotManagedByPlatformException(); }
        //all is good, return test array...
        TestArray t = new TestArray(info);
        return t;
    }

    @Override
    public void removeDeviceFromPlatform(ArrayMetaData data) {
    }

    @Override
    public void changedProxyPassword(ArrayMetaData data) throws SanModelException {
    	// not doing anything here, just stubbing....
    }

	@Override
	public ArrayMetaData[] getKnownDevices() {		
		// No devices are known up front; arrays come only through makeDeviceWorker.
		return new ArrayMetaData[0];
	}

	@Override
	public DiscoverDevicesWorker makeDiscoverDevicesWorker() throws SanModelException {
		//simulated arrays are added by address, never discovered
		throw new DeviceNotManagedByPlatformException();
	}

	@Override
	public boolean isDiscoveredDeviceManagedByThisPlatform(byte[] data) {
		return false;
	}

}
