// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol volume group type data union: the RAID level selects the arm; a disk pool (7) carries its data.
 */
public class VolumeGroupTypeData extends XDRUnion {
	private RAIDLevel raidLevel;
	private DiskPoolData diskPoolData;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 7 -> "diskPoolData";
			default -> null;
		};
	}

	public RAIDLevel getRaidLevel() { return raidLevel; }
	public void setRaidLevel(RAIDLevel raidLevel) { this.raidLevel = raidLevel; }
	public DiskPoolData getDiskPoolData() { return diskPoolData; }
	public void setDiskPoolData(DiskPoolData diskPoolData) { this.diskPoolData = diskPoolData; }
}
