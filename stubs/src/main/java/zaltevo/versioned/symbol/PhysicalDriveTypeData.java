// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol physical drive type data union: the physical drive type selects the arm; SATA (3) carries its attributes.
 */
public class PhysicalDriveTypeData extends XDRUnion {
	private PhysicalDriveType phyDriveType;
	private SataDriveAttributes sataDriveAttributes;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 3 -> "sataDriveAttributes";
			default -> null;
		};
	}

	public PhysicalDriveType getPhyDriveType() { return phyDriveType; }
	public void setPhyDriveType(PhysicalDriveType phyDriveType) { this.phyDriveType = phyDriveType; }
	public SataDriveAttributes getSataDriveAttributes() { return sataDriveAttributes; }
	public void setSataDriveAttributes(SataDriveAttributes sataDriveAttributes) { this.sataDriveAttributes = sataDriveAttributes; }
}
