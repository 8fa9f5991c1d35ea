// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol return code with ref structure.
 */
public class ReturnCodeWithRef extends XDRType {
	private SYMbolRef ref;
	private ReturnCode returnCode;

	public SYMbolRef getRef() { return ref; }
	public void setRef(SYMbolRef ref) { this.ref = ref; }
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
}
