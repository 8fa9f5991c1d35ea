// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume group structure.
 */
public class VolumeGroup extends XDRType {
	private boolean drawerLossProtection;
	private UserAssignedLabel label;
	private boolean offline;
	private ProtectionInformationCapabilities protectionInformationCapabilities;
	private RAIDLevel raidLevel;
	private SecurityType securityType;
	private int sequenceNum;
	private VolumeGroupState state;
	private VolumeGroupTypeData volumeGroupData;
	private VolumeGroupRef volumeGroupRef;
	private byte[] worldWideName;

	public boolean getDrawerLossProtection() { return drawerLossProtection; }
	public void setDrawerLossProtection(boolean drawerLossProtection) { this.drawerLossProtection = drawerLossProtection; }
	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public boolean getOffline() { return offline; }
	public void setOffline(boolean offline) { this.offline = offline; }
	public ProtectionInformationCapabilities getProtectionInformationCapabilities() { return protectionInformationCapabilities; }
	public void setProtectionInformationCapabilities(ProtectionInformationCapabilities protectionInformationCapabilities) { this.protectionInformationCapabilities = protectionInformationCapabilities; }
	public RAIDLevel getRaidLevel() { return raidLevel; }
	public void setRaidLevel(RAIDLevel raidLevel) { this.raidLevel = raidLevel; }
	public SecurityType getSecurityType() { return securityType; }
	public void setSecurityType(SecurityType securityType) { this.securityType = securityType; }
	public int getSequenceNum() { return sequenceNum; }
	public void setSequenceNum(int sequenceNum) { this.sequenceNum = sequenceNum; }
	public VolumeGroupState getState() { return state; }
	public void setState(VolumeGroupState state) { this.state = state; }
	public VolumeGroupTypeData getVolumeGroupData() { return volumeGroupData; }
	public void setVolumeGroupData(VolumeGroupTypeData volumeGroupData) { this.volumeGroupData = volumeGroupData; }
	public VolumeGroupRef getVolumeGroupRef() { return volumeGroupRef; }
	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef) { this.volumeGroupRef = volumeGroupRef; }
	public byte[] getWorldWideName() { return worldWideName; }
	public void setWorldWideName(byte[] worldWideName) { this.worldWideName = worldWideName; }
}
