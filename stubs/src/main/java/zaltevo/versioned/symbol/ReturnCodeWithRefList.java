// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol return code with ref list structure.
 */
public class ReturnCodeWithRefList extends XDRType {
	private SYMbolRef[] refList;
	private ReturnCode returnCode;

	public SYMbolRef[] getRefList() { return refList; }
	public void setRefList(SYMbolRef[] refList) { this.refList = refList; }
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
}
