// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume candidate structure.
 */
public class VolumeCandidate extends XDRType {
	private CandidateSelectionType candidateSelectionType;
	private int driveCount;
	private DriveRefList driveRefList;
	private SYMbolRef freeExtentRef;
	private long usableSize;
	private RAIDLevel raidLevel;

	public CandidateSelectionType getCandidateSelectionType() { return candidateSelectionType; }
	public void setCandidateSelectionType(CandidateSelectionType candidateSelectionType) { this.candidateSelectionType = candidateSelectionType; }
	public int getDriveCount() { return driveCount; }
	public void setDriveCount(int driveCount) { this.driveCount = driveCount; }
	public DriveRefList getDriveRefList() { return driveRefList; }
	public void setDriveRefList(DriveRefList driveRefList) { this.driveRefList = driveRefList; }
	public SYMbolRef getFreeExtentRef() { return freeExtentRef; }
	public void setFreeExtentRef(SYMbolRef freeExtentRef) { this.freeExtentRef = freeExtentRef; }
	public long getUsableSize() { return usableSize; }
	public void setUsableSize(long usableSize) { this.usableSize = usableSize; }
	public RAIDLevel getRaidLevel() { return raidLevel; }
	public void setRaidLevel(RAIDLevel raidLevel) { this.raidLevel = raidLevel; }
}
