// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cache backup device location structure.
 */
public class CacheBackupDeviceLocation extends XDRType {
	private int cacheBackupDeviceSlot;
	private int controllerSlot;

	public int getCacheBackupDeviceSlot() { return cacheBackupDeviceSlot; }
	public void setCacheBackupDeviceSlot(int cacheBackupDeviceSlot) { this.cacheBackupDeviceSlot = cacheBackupDeviceSlot; }
	public int getControllerSlot() { return controllerSlot; }
	public void setControllerSlot(int controllerSlot) { this.controllerSlot = controllerSlot; }
}
