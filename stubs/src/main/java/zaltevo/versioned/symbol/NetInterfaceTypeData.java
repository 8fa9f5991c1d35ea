// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol net interface type data union: the interface type selects the arm; Ethernet is 1.
 */
public class NetInterfaceTypeData extends XDRUnion {
	private int interfaceType;
	private EthernetInterface ethernet;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 1 -> "ethernet";
			default -> null;
		};
	}

	public int getInterfaceType() { return interfaceType; }
	public void setInterfaceType(int interfaceType) { this.interfaceType = interfaceType; }
	public EthernetInterface getEthernet() { return ethernet; }
	public void setEthernet(EthernetInterface ethernet) { this.ethernet = ethernet; }
}
