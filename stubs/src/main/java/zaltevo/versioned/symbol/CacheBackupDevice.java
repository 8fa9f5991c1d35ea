// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cache backup device structure.
 */
public class CacheBackupDevice extends XDRType {
	private CacheBackupDeviceStatus backupDeviceStatus;

	public CacheBackupDeviceStatus getBackupDeviceStatus() { return backupDeviceStatus; }
	public void setBackupDeviceStatus(CacheBackupDeviceStatus backupDeviceStatus) { this.backupDeviceStatus = backupDeviceStatus; }
}
