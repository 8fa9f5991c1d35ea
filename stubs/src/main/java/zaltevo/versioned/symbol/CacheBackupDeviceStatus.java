// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cache backup device status enumeration, carried as its int value.
 */
public class CacheBackupDeviceStatus extends XDRType {
	private int value;

	public CacheBackupDeviceStatus() { }
	public CacheBackupDeviceStatus(int value) { this.value = value; }

	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
