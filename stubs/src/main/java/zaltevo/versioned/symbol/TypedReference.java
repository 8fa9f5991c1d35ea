// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol typed reference structure.
 */
public class TypedReference extends XDRType {
	private ComponentType componentType;
	private SYMbolRef symbolRef;

	public ComponentType getComponentType() { return componentType; }
	public void setComponentType(ComponentType componentType) { this.componentType = componentType; }
	public SYMbolRef getSymbolRef() { return symbolRef; }
	public void setSymbolRef(SYMbolRef symbolRef) { this.symbolRef = symbolRef; }
}
