// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol mirror volume candidate list structure.
 */
public class MirrorVolumeCandidateList extends XDRType {
	private MirrorVolumeCandidate[] mirrorVolumeCandidate;
	private ReturnCode returnCode;

	public MirrorVolumeCandidate[] getMirrorVolumeCandidate() { return mirrorVolumeCandidate; }
	public void setMirrorVolumeCandidate(MirrorVolumeCandidate[] mirrorVolumeCandidate) { this.mirrorVolumeCandidate = mirrorVolumeCandidate; }
	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
}
