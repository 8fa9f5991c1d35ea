// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol scsi initiator target base properties union: the I/O interface type selects the arm; iSCSI (5) carries its parameters.
 */
public class ScsiInitiatorTargetBaseProperties extends XDRUnion {
	private IOInterfaceType ioInterfaceType;
	private IscsiInitiatorTargetBaseParameters iSCSIInitiatorTargetBaseParameters;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 5 -> "iSCSIInitiatorTargetBaseParameters";
			default -> null;
		};
	}

	public IOInterfaceType getIoInterfaceType() { return ioInterfaceType; }
	public void setIoInterfaceType(IOInterfaceType ioInterfaceType) { this.ioInterfaceType = ioInterfaceType; }
	public IscsiInitiatorTargetBaseParameters getISCSIInitiatorTargetBaseParameters() { return iSCSIInitiatorTargetBaseParameters; }
	public void setISCSIInitiatorTargetBaseParameters(IscsiInitiatorTargetBaseParameters iSCSIInitiatorTargetBaseParameters) { this.iSCSIInitiatorTargetBaseParameters = iSCSIInitiatorTargetBaseParameters; }
}
