package com.dalritra.devicemgtimpl.platforms.test;

import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class TestPlatform implements StoragePlatform {

	

    @Override
    public void init(Properties props, Logger debugLog, Executor x) {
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
        
        if(!isDeviceManagedByThisPlatform(info)) { throw new DeviceNotManagedByPlatformException(); }
        //all is good, return test array...
        TestArray t = new TestArray(info.getId());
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
		return new ArrayMetaData[0];
	}

}
