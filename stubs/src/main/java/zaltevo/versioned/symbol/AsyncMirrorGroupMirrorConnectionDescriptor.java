// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol async mirror group mirror connection descriptor union: the candidate type selects an existing remote target (1) or a new one (2).
 */
public class AsyncMirrorGroupMirrorConnectionDescriptor extends XDRUnion {
	private AsyncMirrorGroupConnectionCandidateType candidateType;
	private RemoteTargetCreationDescriptor newRemoteTarget;
	private ScsiNodeRef existingRemoteTarget;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 1 -> "existingRemoteTarget";
			case 2 -> "newRemoteTarget";
			default -> null;
		};
	}

	public AsyncMirrorGroupConnectionCandidateType getCandidateType() { return candidateType; }
	public void setCandidateType(AsyncMirrorGroupConnectionCandidateType candidateType) { this.candidateType = candidateType; }
	public RemoteTargetCreationDescriptor getNewRemoteTarget() { return newRemoteTarget; }
	public void setNewRemoteTarget(RemoteTargetCreationDescriptor newRemoteTarget) { this.newRemoteTarget = newRemoteTarget; }
	public ScsiNodeRef getExistingRemoteTarget() { return existingRemoteTarget; }
	public void setExistingRemoteTarget(ScsiNodeRef existingRemoteTarget) { this.existingRemoteTarget = existingRemoteTarget; }
}
