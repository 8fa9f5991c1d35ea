// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume copy structure.
 */
public class VolumeCopy extends XDRType {
	private long copyCompleteTime;
	private VolumeCopyPriority copyPriority;
	private long copyStartTime;
	private boolean idleTargetWriteProt;
	private SYMbolRef pgRef;
	private AbstractVolRef sourceVolume;
	private VolumeCopyStatus status;
	private LegacyVolRef targetVolume;
	private VolumeCopyRef volcopyRef;

	public long getCopyCompleteTime() { return copyCompleteTime; }
	public void setCopyCompleteTime(long copyCompleteTime) { this.copyCompleteTime = copyCompleteTime; }
	public VolumeCopyPriority getCopyPriority() { return copyPriority; }
	public void setCopyPriority(VolumeCopyPriority copyPriority) { this.copyPriority = copyPriority; }
	public long getCopyStartTime() { return copyStartTime; }
	public void setCopyStartTime(long copyStartTime) { this.copyStartTime = copyStartTime; }
	public boolean getIdleTargetWriteProt() { return idleTargetWriteProt; }
	public void setIdleTargetWriteProt(boolean idleTargetWriteProt) { this.idleTargetWriteProt = idleTargetWriteProt; }
	public SYMbolRef getPgRef() { return pgRef; }
	public void setPgRef(SYMbolRef pgRef) { this.pgRef = pgRef; }
	public AbstractVolRef getSourceVolume() { return sourceVolume; }
	public void setSourceVolume(AbstractVolRef sourceVolume) { this.sourceVolume = sourceVolume; }
	public VolumeCopyStatus getStatus() { return status; }
	public void setStatus(VolumeCopyStatus status) { this.status = status; }
	public LegacyVolRef getTargetVolume() { return targetVolume; }
	public void setTargetVolume(LegacyVolRef targetVolume) { this.targetVolume = targetVolume; }
	public VolumeCopyRef getVolcopyRef() { return volcopyRef; }
	public void setVolcopyRef(VolumeCopyRef volcopyRef) { this.volcopyRef = volcopyRef; }
}
