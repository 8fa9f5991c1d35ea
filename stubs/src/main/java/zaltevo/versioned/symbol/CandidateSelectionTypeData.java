// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol candidate selection type data union: the selection type selects the arm; manual selection (2) carries the drive list.
 */
public class CandidateSelectionTypeData extends XDRUnion {
	private CandidateSelectionType candidateSelectionType;
	private DriveRefList driveRefList;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 2 -> "driveRefList";
			default -> null;
		};
	}

	public CandidateSelectionType getCandidateSelectionType() { return candidateSelectionType; }
	public void setCandidateSelectionType(CandidateSelectionType candidateSelectionType) { this.candidateSelectionType = candidateSelectionType; }
	public DriveRefList getDriveRefList() { return driveRefList; }
	public void setDriveRefList(DriveRefList driveRefList) { this.driveRefList = driveRefList; }
}
