// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT group deletion descriptor structure.
 */
public class PITGroupDeletionDescriptor extends XDRType {
	private PITGroupRef pitGroupRef;
	private boolean retainRepositoryMembers;

	public PITGroupRef getPitGroupRef() { return pitGroupRef; }
	public void setPitGroupRef(PITGroupRef pitGroupRef) { this.pitGroupRef = pitGroupRef; }
	public boolean isRetainRepositoryMembers() { return retainRepositoryMembers; }
	public void setRetainRepositoryMembers(boolean retainRepositoryMembers) { this.retainRepositoryMembers = retainRepositoryMembers; }
}
