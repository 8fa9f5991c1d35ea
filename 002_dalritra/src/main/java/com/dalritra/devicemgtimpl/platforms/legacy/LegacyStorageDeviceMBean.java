/*
 * Management view of the cache: refresh state, queued tokens, waiting threads, last refresh time
 * and duration, and a manual refresh.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

public interface LegacyStorageDeviceMBean {
	boolean isCacheRefreshRunning();
	int getCurrentTokenCount();
	int getCurrentWaitThreadCount();
	String getLastRefreshTime();
	long getLastRefreshDuration();
	
	void forceRefresh();
}
