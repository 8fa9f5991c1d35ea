// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol SCSI initiator port id union: the I/O interface type selects Fibre Channel (2), SAS (4), iSCSI (5) or InfiniBand (6).
 */
public class SCSIInitiatorPortId extends XDRUnion {
	private IOInterfaceType ioInterfaceType;
	private IbGlobalId ibPortName;
	private IscsiPortName iscsiPortName;
	private byte[] portName;
	private SasAddress sasPortName;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 2 -> "portName";
			case 4 -> "sasPortName";
			case 5 -> "iscsiPortName";
			case 6 -> "ibPortName";
			default -> null;
		};
	}

	public IOInterfaceType getIoInterfaceType() { return ioInterfaceType; }
	public void setIoInterfaceType(IOInterfaceType ioInterfaceType) { this.ioInterfaceType = ioInterfaceType; }
	public IbGlobalId getIbPortName() { return ibPortName; }
	public void setIbPortName(IbGlobalId ibPortName) { this.ibPortName = ibPortName; }
	public IscsiPortName getIscsiPortName() { return iscsiPortName; }
	public void setIscsiPortName(IscsiPortName iscsiPortName) { this.iscsiPortName = iscsiPortName; }
	public byte[] getPortName() { return portName; }
	public void setPortName(byte[] portName) { this.portName = portName; }
	public SasAddress getSasPortName() { return sasPortName; }
	public void setSasPortName(SasAddress sasPortName) { this.sasPortName = sasPortName; }
}
