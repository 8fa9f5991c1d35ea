// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol counter group union: the counter group type selects drive (0) or volume (3) counters.
 */
public class CounterGroup extends XDRUnion {
	private CounterGroupType counterGroupType;
	private DriveCounterGroup drvCounterGroup;
	private VolumeCounterGroup volCounterGroup;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 0 -> "drvCounterGroup";
			case 3 -> "volCounterGroup";
			default -> null;
		};
	}

	public CounterGroupType getCounterGroupType() { return counterGroupType; }
	public void setCounterGroupType(CounterGroupType counterGroupType) { this.counterGroupType = counterGroupType; }
	public DriveCounterGroup getDrvCounterGroup() { return drvCounterGroup; }
	public void setDrvCounterGroup(DriveCounterGroup drvCounterGroup) { this.drvCounterGroup = drvCounterGroup; }
	public VolumeCounterGroup getVolCounterGroup() { return volCounterGroup; }
	public void setVolCounterGroup(VolumeCounterGroup volCounterGroup) { this.volCounterGroup = volCounterGroup; }
}
