/*
 * Refresh, token and wait-thread status and a forced refresh, exposed over JMX for a legacy
 * storage device.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

public interface LegacyStorageDeviceMBean {
	public boolean isCacheRefreshRunning();
	public int getCurrentTokenCount();
	public int getCurrentWaitThreadCount();
	public String getLastRefreshTime();
	public long getLastRefreshDuration();
	public void forceRefresh();
	public String getLastChangeStateError();
}
