// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol PIT view creation descriptor structure.
 */
public class PITViewCreationDescriptor extends XDRType {
	private PITRef basePIT;
	private int fullWarnThreshold;
	private PITViewRepositoryCreationDescriptor repositoryDescriptor;
	private UserAssignedLabel viewLabel;

	public PITRef getBasePIT() { return basePIT; }
	public void setBasePIT(PITRef basePIT) { this.basePIT = basePIT; }
	public int getFullWarnThreshold() { return fullWarnThreshold; }
	public void setFullWarnThreshold(int fullWarnThreshold) { this.fullWarnThreshold = fullWarnThreshold; }
	public PITViewRepositoryCreationDescriptor getRepositoryDescriptor() { return repositoryDescriptor; }
	public void setRepositoryDescriptor(PITViewRepositoryCreationDescriptor repositoryDescriptor) { this.repositoryDescriptor = repositoryDescriptor; }
	public UserAssignedLabel getViewLabel() { return viewLabel; }
	public void setViewLabel(UserAssignedLabel viewLabel) { this.viewLabel = viewLabel; }
}
