// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT view deletion descriptor structure.
 */
public class PITViewDeletionDescriptor extends XDRType {
	private boolean retainRepositoryMembers;
	private PITViewRef viewRef;

	public boolean isRetainRepositoryMembers() { return retainRepositoryMembers; }
	public void setRetainRepositoryMembers(boolean retainRepositoryMembers) { this.retainRepositoryMembers = retainRepositoryMembers; }
	public PITViewRef getViewRef() { return viewRef; }
	public void setViewRef(PITViewRef viewRef) { this.viewRef = viewRef; }
}
