// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol IO interface type data union: the interface type selects Fibre Channel (2), SAS (4), iSCSI (5) or InfiniBand (6).
 */
public class IOInterfaceTypeData extends XDRUnion {
	private IOInterfaceType interfaceType;
	private FibreInterface fibre;
	private IbInterface ib;
	private IscsiInterface iscsi;
	private SasInterface sas;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 2 -> "fibre";
			case 4 -> "sas";
			case 5 -> "iscsi";
			case 6 -> "ib";
			default -> null;
		};
	}

	public IOInterfaceType getInterfaceType() { return interfaceType; }
	public void setInterfaceType(IOInterfaceType interfaceType) { this.interfaceType = interfaceType; }
	public FibreInterface getFibre() { return fibre; }
	public void setFibre(FibreInterface fibre) { this.fibre = fibre; }
	public IbInterface getIb() { return ib; }
	public void setIb(IbInterface ib) { this.ib = ib; }
	public IscsiInterface getIscsi() { return iscsi; }
	public void setIscsi(IscsiInterface iscsi) { this.iscsi = iscsi; }
	public SasInterface getSas() { return sas; }
	public void setSas(SasInterface sas) { this.sas = sas; }
}
