// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRUnion;

/**
 * The SYMbol ip vx address union: the address type selects IPv4 (0) or IPv6 (1).
 */
public class IpVxAddress extends XDRUnion {
	private IpAddressType addressType;
	private IpV4Address ipv4Address;
	private IpV6Address ipv6Address;

	@Override
	protected String xdrArm(int discriminator) {
		return switch (discriminator) {
			case 0 -> "ipv4Address";
			case 1 -> "ipv6Address";
			default -> null;
		};
	}

	public IpAddressType getAddressType() { return addressType; }
	public void setAddressType(IpAddressType addressType) { this.addressType = addressType; }
	public IpV4Address getIpv4Address() { return ipv4Address; }
	public void setIpv4Address(IpV4Address ipv4Address) { this.ipv4Address = ipv4Address; }
	public IpV6Address getIpv6Address() { return ipv6Address; }
	public void setIpv6Address(IpV6Address ipv6Address) { this.ipv6Address = ipv6Address; }
}
