// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol controller time structure.
 */
public class ControllerTime extends XDRType {
	private long controllerATime;
	private long controllerBTime;

	public long getControllerATime() { return controllerATime; }
	public void setControllerATime(long controllerATime) { this.controllerATime = controllerATime; }
	public long getControllerBTime() { return controllerBTime; }
	public void setControllerBTime(long controllerBTime) { this.controllerBTime = controllerBTime; }
}
