// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume ownership update descriptor structure.
 */
public class VolumeOwnershipUpdateDescriptor extends XDRType {
	private ControllerRef manager;
	private AbstractVolRef volumeRef;

	public ControllerRef getManager() { return manager; }
	public void setManager(ControllerRef manager) { this.manager = manager; }
	public AbstractVolRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(AbstractVolRef volumeRef) { this.volumeRef = volumeRef; }
}
