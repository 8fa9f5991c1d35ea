// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume copy creation descriptor structure.
 */
public class VolumeCopyCreationDescriptor extends XDRType {
	private VolumeCopyPriority copyPriority;
	private boolean idleTargetWriteProt;
	private PITGroupRef pgRef;
	private AbstractVolRef sourceVolume;
	private LegacyVolRef targetVolume;

	public VolumeCopyPriority getCopyPriority() { return copyPriority; }
	public void setCopyPriority(VolumeCopyPriority copyPriority) { this.copyPriority = copyPriority; }
	public boolean isIdleTargetWriteProt() { return idleTargetWriteProt; }
	public void setIdleTargetWriteProt(boolean idleTargetWriteProt) { this.idleTargetWriteProt = idleTargetWriteProt; }
	public PITGroupRef getPgRef() { return pgRef; }
	public void setPgRef(PITGroupRef pgRef) { this.pgRef = pgRef; }
	public AbstractVolRef getSourceVolume() { return sourceVolume; }
	public void setSourceVolume(AbstractVolRef sourceVolume) { this.sourceVolume = sourceVolume; }
	public LegacyVolRef getTargetVolume() { return targetVolume; }
	public void setTargetVolume(LegacyVolRef targetVolume) { this.targetVolume = targetVolume; }
}
