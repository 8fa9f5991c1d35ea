// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol extended component location union: the location type selects tray (1), tray and slot (2), minihub (3), channel (4) or PiT sequence (6).
 */
public class ExtendedComponentLocation extends XDRUnion {
	private ExtendedComponentLocationType extLocType;
	private ChannelLocation compChannelLoc;
	private MinihubLocation compMinihubLoc;
	private int compTray;
	private TraySlot compTraySlot;
	private long pitSequence;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 1 -> "compTray";
			case 2 -> "compTraySlot";
			case 3 -> "compMinihubLoc";
			case 4 -> "compChannelLoc";
			case 6 -> "pitSequence";
			default -> null;
		};
	}

	public ExtendedComponentLocationType getExtLocType() { return extLocType; }
	public void setExtLocType(ExtendedComponentLocationType extLocType) { this.extLocType = extLocType; }
	public ChannelLocation getCompChannelLoc() { return compChannelLoc; }
	public void setCompChannelLoc(ChannelLocation compChannelLoc) { this.compChannelLoc = compChannelLoc; }
	public MinihubLocation getCompMinihubLoc() { return compMinihubLoc; }
	public void setCompMinihubLoc(MinihubLocation compMinihubLoc) { this.compMinihubLoc = compMinihubLoc; }
	public int getCompTray() { return compTray; }
	public void setCompTray(int compTray) { this.compTray = compTray; }
	public TraySlot getCompTraySlot() { return compTraySlot; }
	public void setCompTraySlot(TraySlot compTraySlot) { this.compTraySlot = compTraySlot; }
	public long getPitSequence() { return pitSequence; }
	public void setPitSequence(long pitSequence) { this.pitSequence = pitSequence; }
}
