// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume candidate list structure.
 */
public class VolumeCandidateList extends XDRType {
	private ReturnCode returnCode;
	private VolumeCandidate[] volumeCandidate;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public VolumeCandidate[] getVolumeCandidate() { return volumeCandidate; }
	public void setVolumeCandidate(VolumeCandidate[] volumeCandidate) { this.volumeCandidate = volumeCandidate; }
}
