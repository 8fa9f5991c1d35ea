// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol SA data structure.
 */
public class SAData extends XDRType {
	private byte[] fwVersion;
	private String managementClassName;
	private boolean needsAttention;
	private String nvsramVersion;
	private SAIdentifier saId;
	private UserAssignedLabel storageArrayLabel;

	public byte[] getFwVersion() { return fwVersion; }
	public void setFwVersion(byte[] fwVersion) { this.fwVersion = fwVersion; }
	public String getManagementClassName() { return managementClassName; }
	public void setManagementClassName(String managementClassName) { this.managementClassName = managementClassName; }
	public boolean getNeedsAttention() { return needsAttention; }
	public void setNeedsAttention(boolean needsAttention) { this.needsAttention = needsAttention; }
	public String getNvsramVersion() { return nvsramVersion; }
	public void setNvsramVersion(String nvsramVersion) { this.nvsramVersion = nvsramVersion; }
	public SAIdentifier getSaId() { return saId; }
	public void setSaId(SAIdentifier saId) { this.saId = saId; }
	public UserAssignedLabel getStorageArrayLabel() { return storageArrayLabel; }
	public void setStorageArrayLabel(UserAssignedLabel storageArrayLabel) { this.storageArrayLabel = storageArrayLabel; }
}
