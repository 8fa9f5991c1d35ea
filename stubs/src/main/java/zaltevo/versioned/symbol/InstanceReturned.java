// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol instance returned structure.
 */
public class InstanceReturned extends XDRType {
	private ReturnCode returnCode;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
}
