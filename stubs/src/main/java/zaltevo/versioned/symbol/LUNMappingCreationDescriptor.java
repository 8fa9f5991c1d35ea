// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol LUN mapping creation descriptor structure.
 */
public class LUNMappingCreationDescriptor extends XDRType {
	private int lun;
	private SYMbolRef mapRef;
	private VolumeRef volumeRef;

	public int getLun() { return lun; }
	public void setLun(int lun) { this.lun = lun; }
	public SYMbolRef getMapRef() { return mapRef; }
	public void setMapRef(SYMbolRef mapRef) { this.mapRef = mapRef; }
	public VolumeRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(VolumeRef volumeRef) { this.volumeRef = volumeRef; }
}
