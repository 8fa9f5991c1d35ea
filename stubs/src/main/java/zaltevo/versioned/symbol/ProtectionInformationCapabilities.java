// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol protection information capabilities structure.
 */
public class ProtectionInformationCapabilities extends XDRType {
	private boolean protectionInformationCapable;
	private ProtectionType protectionType;

	public boolean getProtectionInformationCapable() { return protectionInformationCapable; }
	public void setProtectionInformationCapable(boolean protectionInformationCapable) { this.protectionInformationCapable = protectionInformationCapable; }
	public ProtectionType getProtectionType() { return protectionType; }
	public void setProtectionType(ProtectionType protectionType) { this.protectionType = protectionType; }
}
