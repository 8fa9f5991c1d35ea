// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol flash cache map structure.
 */
public class FlashCacheMap extends XDRType {
	private VolumeRef cachedVolume;

	public VolumeRef getCachedVolume() { return cachedVolume; }
	public void setCachedVolume(VolumeRef cachedVolume) { this.cachedVolume = cachedVolume; }
}
