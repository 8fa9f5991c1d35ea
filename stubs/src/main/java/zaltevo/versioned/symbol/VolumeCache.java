// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume cache structure.
 */
public class VolumeCache extends XDRType {
	private CacheFlushModifier cacheFlushModifier;
	private boolean cwob;
	private boolean mirrorEnable;
	private int readAheadMultiplier;
	private boolean readCacheEnable;
	private boolean writeCacheEnable;

	public CacheFlushModifier getCacheFlushModifier() { return cacheFlushModifier; }
	public void setCacheFlushModifier(CacheFlushModifier cacheFlushModifier) { this.cacheFlushModifier = cacheFlushModifier; }
	public boolean getCwob() { return cwob; }
	public void setCwob(boolean cwob) { this.cwob = cwob; }
	public boolean getMirrorEnable() { return mirrorEnable; }
	public void setMirrorEnable(boolean mirrorEnable) { this.mirrorEnable = mirrorEnable; }
	public int getReadAheadMultiplier() { return readAheadMultiplier; }
	public void setReadAheadMultiplier(int readAheadMultiplier) { this.readAheadMultiplier = readAheadMultiplier; }
	public boolean getReadCacheEnable() { return readCacheEnable; }
	public void setReadCacheEnable(boolean readCacheEnable) { this.readCacheEnable = readCacheEnable; }
	public boolean getWriteCacheEnable() { return writeCacheEnable; }
	public void setWriteCacheEnable(boolean writeCacheEnable) { this.writeCacheEnable = writeCacheEnable; }
}
