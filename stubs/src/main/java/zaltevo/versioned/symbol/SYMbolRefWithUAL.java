// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ref with UAL structure.
 */
public class SYMbolRefWithUAL extends XDRType {
	private UserAssignedLabel label;
	private SYMbolRef ref;

	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public SYMbolRef getRef() { return ref; }
	public void setRef(SYMbolRef ref) { this.ref = ref; }
}
