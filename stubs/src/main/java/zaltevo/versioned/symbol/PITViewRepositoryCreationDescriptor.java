// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT view repository creation descriptor structure.
 */
public class PITViewRepositoryCreationDescriptor extends XDRType {
	private PITViewAccessMode accessMode;
	private ConcatVolumeCreationDescriptor repositoryCandidate;

	public PITViewAccessMode getAccessMode() { return accessMode; }
	public void setAccessMode(PITViewAccessMode accessMode) { this.accessMode = accessMode; }
	public ConcatVolumeCreationDescriptor getRepositoryCandidate() { return repositoryCandidate; }
	public void setRepositoryCandidate(ConcatVolumeCreationDescriptor repositoryCandidate) { this.repositoryCandidate = repositoryCandidate; }
}
