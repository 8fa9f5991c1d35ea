// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol access volume structure.
 */
public class AccessVolume extends XDRType {
	private AbstractVolRef accessVolumeRef;

	public AbstractVolRef getAccessVolumeRef() { return accessVolumeRef; }
	public void setAccessVolumeRef(AbstractVolRef accessVolumeRef) { this.accessVolumeRef = accessVolumeRef; }
}
