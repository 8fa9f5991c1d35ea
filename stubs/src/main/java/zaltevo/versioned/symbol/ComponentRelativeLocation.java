// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol component relative location structure.
 */
public class ComponentRelativeLocation extends XDRType {
	private ComponentType componentType;
	private ParentRelativeLocation[] parent;
	private int parentSize;
	private int relativePosition;
	private int trayId;

	public ComponentType getComponentType() { return componentType; }
	public void setComponentType(ComponentType componentType) { this.componentType = componentType; }
	public ParentRelativeLocation[] getParent() { return parent; }
	public void setParent(ParentRelativeLocation[] parent) { this.parent = parent; }
	public int getParentSize() { return parentSize; }
	public void setParentSize(int parentSize) { this.parentSize = parentSize; }
	public int getRelativePosition() { return relativePosition; }
	public void setRelativePosition(int relativePosition) { this.relativePosition = relativePosition; }
	public int getTrayId() { return trayId; }
	public void setTrayId(int trayId) { this.trayId = trayId; }
}
