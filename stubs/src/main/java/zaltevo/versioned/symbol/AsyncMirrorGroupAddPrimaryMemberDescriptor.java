// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol async mirror group add primary member descriptor structure.
 */
public class AsyncMirrorGroupAddPrimaryMemberDescriptor extends XDRType {
	private AsyncMirrorGroupRef groupRef;
	private AbstractVolRef localVolume;
	private RemoteArrayAuthenticator remotePassword;
	private ConcatVolumeCreationDescriptor repositoryCandidate;

	public AsyncMirrorGroupRef getGroupRef() { return groupRef; }
	public void setGroupRef(AsyncMirrorGroupRef groupRef) { this.groupRef = groupRef; }
	public AbstractVolRef getLocalVolume() { return localVolume; }
	public void setLocalVolume(AbstractVolRef localVolume) { this.localVolume = localVolume; }
	public RemoteArrayAuthenticator getRemotePassword() { return remotePassword; }
	public void setRemotePassword(RemoteArrayAuthenticator remotePassword) { this.remotePassword = remotePassword; }
	public ConcatVolumeCreationDescriptor getRepositoryCandidate() { return repositoryCandidate; }
	public void setRepositoryCandidate(ConcatVolumeCreationDescriptor repositoryCandidate) { this.repositoryCandidate = repositoryCandidate; }
}
