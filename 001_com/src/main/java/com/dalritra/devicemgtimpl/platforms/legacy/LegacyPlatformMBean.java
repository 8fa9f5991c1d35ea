/*
 * Operations that LegacyPlatform exposes over JMX; they are registered when the platform's init
 * runs.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

public interface LegacyPlatformMBean { 
	public int getNumberOfNIOChannelsRegistered();
	public long getMaxCheckTime();
	public long getLastCheckTime();

	public void addMemoryLeak();
	public void removeMemoryLeak();
}
