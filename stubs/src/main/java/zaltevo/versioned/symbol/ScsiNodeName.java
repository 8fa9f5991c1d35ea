// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol scsi node name union: the I/O interface type selects an iSCSI name (5) or a node WWN (2, 4, 6).
 */
public class ScsiNodeName extends XDRUnion {
	private IOInterfaceType ioInterfaceType;
	private IscsiName iscsiNodeName;
	private byte[] remoteNodeWWN;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 2, 4, 6 -> "remoteNodeWWN";
			case 5 -> "iscsiNodeName";
			default -> null;
		};
	}

	public IOInterfaceType getIoInterfaceType() { return ioInterfaceType; }
	public void setIoInterfaceType(IOInterfaceType ioInterfaceType) { this.ioInterfaceType = ioInterfaceType; }
	public IscsiName getIscsiNodeName() { return iscsiNodeName; }
	public void setIscsiNodeName(IscsiName iscsiNodeName) { this.iscsiNodeName = iscsiNodeName; }
	public byte[] getRemoteNodeWWN() { return remoteNodeWWN; }
	public void setRemoteNodeWWN(byte[] remoteNodeWWN) { this.remoteNodeWWN = remoteNodeWWN; }
}
