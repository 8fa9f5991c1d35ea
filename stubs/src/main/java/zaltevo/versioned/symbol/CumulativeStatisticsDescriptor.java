// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol cumulative statistics descriptor structure.
 */
public class CumulativeStatisticsDescriptor extends XDRType {
	private CounterGroupType groupType;
	private ObjectReference objectRef;

	public CounterGroupType getGroupType() { return groupType; }
	public void setGroupType(CounterGroupType groupType) { this.groupType = groupType; }
	public ObjectReference getObjectRef() { return objectRef; }
	public void setObjectRef(ObjectReference objectRef) { this.objectRef = objectRef; }
}
