// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol product capability list: a counted list.
 */
public class ProductCapabilityList extends XDRType {
	private ProductCapability[] productCapabilities;

	public ProductCapability[] getProductCapabilities() { return productCapabilities; }
	public void setProductCapabilities(ProductCapability[] productCapabilities) { this.productCapabilities = productCapabilities; }
}
