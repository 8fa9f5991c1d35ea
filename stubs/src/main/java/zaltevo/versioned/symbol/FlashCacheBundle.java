// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol flash cache bundle: a counted list.
 */
public class FlashCacheBundle extends XDRType {
	private FlashCacheMap[] flashCacheMap;

	public FlashCacheMap[] getFlashCacheMap() { return flashCacheMap; }
	public void setFlashCacheMap(FlashCacheMap[] flashCacheMap) { this.flashCacheMap = flashCacheMap; }
}
