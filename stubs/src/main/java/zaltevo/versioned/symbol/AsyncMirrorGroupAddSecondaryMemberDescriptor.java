// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group add secondary member descriptor structure.
 */
public class AsyncMirrorGroupAddSecondaryMemberDescriptor extends XDRType {
	private AsyncMirrorGroupIncompleteMemberRef incompleteMemberRef;
	private AbstractVolRef localVolume;
	private ConcatVolumeCreationDescriptor repositoryCandidate;

	public AsyncMirrorGroupIncompleteMemberRef getIncompleteMemberRef() { return incompleteMemberRef; }
	public void setIncompleteMemberRef(AsyncMirrorGroupIncompleteMemberRef incompleteMemberRef) { this.incompleteMemberRef = incompleteMemberRef; }
	public AbstractVolRef getLocalVolume() { return localVolume; }
	public void setLocalVolume(AbstractVolRef localVolume) { this.localVolume = localVolume; }
	public ConcatVolumeCreationDescriptor getRepositoryCandidate() { return repositoryCandidate; }
	public void setRepositoryCandidate(ConcatVolumeCreationDescriptor repositoryCandidate) { this.repositoryCandidate = repositoryCandidate; }
}
