// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol location parent structure.
 */
public class LocationParent extends XDRType {
	private TypedReference typedReference;

	public TypedReference getTypedReference() { return typedReference; }
	public void setTypedReference(TypedReference typedReference) { this.typedReference = typedReference; }
}
