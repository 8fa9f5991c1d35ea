// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume copy candidate list structure.
 */
public class VolumeCopyCandidateList extends XDRType {
	private ReturnCode returnCode;
	private VolumeCopyCandidate[] volumeCopyCandidate;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public VolumeCopyCandidate[] getVolumeCopyCandidate() { return volumeCopyCandidate; }
	public void setVolumeCopyCandidate(VolumeCopyCandidate[] volumeCopyCandidate) { this.volumeCopyCandidate = volumeCopyCandidate; }
}
