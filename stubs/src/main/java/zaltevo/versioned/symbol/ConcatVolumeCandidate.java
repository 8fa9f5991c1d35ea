// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol concat volume candidate union: the candidate type selects the arm; a new volume (1) carries its candidate.
 */
public class ConcatVolumeCandidate extends XDRUnion {
	private ConcatVolumeCandidateType candType;
	private ConcatVolumeNewVolumeCandidate newVolCandidate;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 1 -> "newVolCandidate";
			default -> null;
		};
	}

	public ConcatVolumeCandidateType getCandType() { return candType; }
	public void setCandType(ConcatVolumeCandidateType candType) { this.candType = candType; }
	public ConcatVolumeNewVolumeCandidate getNewVolCandidate() { return newVolCandidate; }
	public void setNewVolCandidate(ConcatVolumeNewVolumeCandidate newVolCandidate) { this.newVolCandidate = newVolCandidate; }
}
