// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol sata translator data structure.
 */
public class SataTranslatorData extends XDRType {
	private String productRevLevel;

	public String getProductRevLevel() { return productRevLevel; }
	public void setProductRevLevel(String productRevLevel) { this.productRevLevel = productRevLevel; }
}
