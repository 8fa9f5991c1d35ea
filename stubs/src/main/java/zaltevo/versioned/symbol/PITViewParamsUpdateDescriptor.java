// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT view params update descriptor structure.
 */
public class PITViewParamsUpdateDescriptor extends XDRType {
	private int fullWarnThreshold;
	private UserAssignedLabel viewLabel;
	private PITViewRef viewRef;

	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public UserAssignedLabel getViewLabel() { return viewLabel; }
	public void setViewLabel(UserAssignedLabel viewLabel) { this.viewLabel = viewLabel; }
	public PITViewRef getViewRef() { return viewRef; }
	public void setViewRef(PITViewRef viewRef) { this.viewRef = viewRef; }
}
