// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol parent relative location structure.
 */
public class ParentRelativeLocation extends XDRType {
	private ComponentType componentType;
	private int relativePosition;

	public ComponentType getComponentType() { return componentType; }
	public void setComponentType(ComponentType componentType) { this.componentType = componentType; }
	public int getRelativePosition() { return relativePosition; }
	public void setRelativePosition(int relativePosition) { this.relativePosition = relativePosition; }
}
