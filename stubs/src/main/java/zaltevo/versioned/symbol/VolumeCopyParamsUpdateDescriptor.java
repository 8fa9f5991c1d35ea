// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume copy params update descriptor structure.
 */
public class VolumeCopyParamsUpdateDescriptor extends XDRType {
	private VolumeCopyPriority copyPriority;
	private boolean idleTargetWriteProt;
	private VolumeCopyRef volCopyRef;

	public VolumeCopyPriority getCopyPriority() { return copyPriority; }
	public void setCopyPriority(VolumeCopyPriority copyPriority) { this.copyPriority = copyPriority; }
	public boolean isIdleTargetWriteProt() { return idleTargetWriteProt; }
	public void setIdleTargetWriteProt(boolean idleTargetWriteProt) { this.idleTargetWriteProt = idleTargetWriteProt; }
	public VolumeCopyRef getVolCopyRef() { return volCopyRef; }
	public void setVolCopyRef(VolumeCopyRef volCopyRef) { this.volCopyRef = volCopyRef; }
}
