/*
 * JMX management interface that StorageDeviceManager implements and registers with the platform
 * MBean server.
 */
package com.dalritra.devicemgt;

public interface StorageDeviceManagerMBean {
     int getArrayCount();
     String[] getOnlineSummary();
     void loadPlaforms();
     int getOnlineCount();

}
