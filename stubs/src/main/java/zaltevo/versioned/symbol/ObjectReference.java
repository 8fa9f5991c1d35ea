// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol object reference union: the reference type selects the arm; 0 carries a SYMbol reference.
 */
public class ObjectReference extends XDRUnion {
	private ObjectReferenceType refType;
	private SYMbolRef symbolRef;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 0 -> "symbolRef";
			default -> null;
		};
	}

	public ObjectReferenceType getRefType() { return refType; }
	public void setRefType(ObjectReferenceType refType) { this.refType = refType; }
	public SYMbolRef getSymbolRef() { return symbolRef; }
	public void setSymbolRef(SYMbolRef symbolRef) { this.symbolRef = symbolRef; }
}
