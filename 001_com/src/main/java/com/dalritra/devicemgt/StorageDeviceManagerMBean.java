/*
 * Lists the attributes and the platform-reload operation that StorageDeviceManager2 exposes
 * through its JMX registration.
 */
package com.dalritra.devicemgt;

public interface StorageDeviceManagerMBean {
	public int getArrayCount();
	
	public String[] getOnlineSummary();
	
	public void loadPlaforms();
	
	public int getOnlineCount();
	
	public int getThreadPoolSize();
	
	public int getActivePoolThreadCount();
}
