// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol thermal sensor structure.
 */
public class ThermalSensor extends XDRType {
	private SYMbolRef thermalSensorRef;

	public SYMbolRef getThermalSensorRef() { return thermalSensorRef; }
	public void setThermalSensorRef(SYMbolRef thermalSensorRef) { this.thermalSensorRef = thermalSensorRef; }
}
