package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

/**
 * Interfaces that a platform must return from a call to makeDeviceWorker
 */
public interface StorageDeviceWorker {
    /**
     * called by client code to get a service object from the device. 
     * @param <T>
     * @param serviceClass
     * @return 
     */
    <T extends FeatureService > T getService(Class<T> serviceClass);
    String getDeviceType();
    void updatePassword(String password );
    /**
     * The two-argument form checks against the old password and may throw SanModelException. The
     * one-argument form declares no checked exception.
     */
    void updatePassword(String oldPassword, String newPassword ) throws SanModelException;
    boolean verifyPassword(boolean oldPasswordVerified);
    void setStorageDevice(StorageDevice storageDevice);
    ArrayMetaData getInfo();
}
