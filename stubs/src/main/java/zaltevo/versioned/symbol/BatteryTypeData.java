// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol battery type data structure.
 */
public class BatteryTypeData extends XDRType {
	private BatteryType batteryType;

	public BatteryType getBatteryType() { return batteryType; }
	public void setBatteryType(BatteryType batteryType) { this.batteryType = batteryType; }
}
