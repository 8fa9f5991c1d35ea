// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol free extent structure.
 */
public class FreeExtent extends XDRType {
	private SYMbolRef freeExtentRef;
	private long rawCapacity;
	private VolumeGroupRef volumeGroupRef;

	public SYMbolRef getFreeExtentRef() { return freeExtentRef; }
	public void setFreeExtentRef(SYMbolRef freeExtentRef) { this.freeExtentRef = freeExtentRef; }
	public long getRawCapacity() { return rawCapacity; }
	public void setRawCapacity(long rawCapacity) { this.rawCapacity = rawCapacity; }
	public VolumeGroupRef getVolumeGroupRef() { return volumeGroupRef; }
	public void setVolumeGroupRef(VolumeGroupRef volumeGroupRef) { this.volumeGroupRef = volumeGroupRef; }
}
