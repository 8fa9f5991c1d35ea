// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume candidate request structure.
 */
public class VolumeCandidateRequest extends XDRType {
	private CandidateSelectionTypeData candidateSelectionType;
	private DriveMediaType driveMediaType;
	private PhysicalDriveType phyDriveType;
	private RAIDLevel raidLevel;
	private SecurityType securityType;

	public CandidateSelectionTypeData getCandidateSelectionType() { return candidateSelectionType; }
	public void setCandidateSelectionType(CandidateSelectionTypeData candidateSelectionType) { this.candidateSelectionType = candidateSelectionType; }
	public DriveMediaType getDriveMediaType() { return driveMediaType; }
	public void setDriveMediaType(DriveMediaType driveMediaType) { this.driveMediaType = driveMediaType; }
	public PhysicalDriveType getPhyDriveType() { return phyDriveType; }
	public void setPhyDriveType(PhysicalDriveType phyDriveType) { this.phyDriveType = phyDriveType; }
	public RAIDLevel getRaidLevel() { return raidLevel; }
	public void setRaidLevel(RAIDLevel raidLevel) { this.raidLevel = raidLevel; }
	public SecurityType getSecurityType() { return securityType; }
	public void setSecurityType(SecurityType securityType) { this.securityType = securityType; }
}
