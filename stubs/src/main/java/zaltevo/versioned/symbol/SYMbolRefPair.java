// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol ref pair structure.
 */
public class SYMbolRefPair extends XDRType {
	private ClusterRef containerRef;
	private HostRef itemRef;

	public ClusterRef getContainerRef() { return containerRef; }
	public void setContainerRef(ClusterRef containerRef) { this.containerRef = containerRef; }
	public HostRef getItemRef() { return itemRef; }
	public void setItemRef(HostRef itemRef) { this.itemRef = itemRef; }
}
