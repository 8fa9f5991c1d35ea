// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol LUN mapping structure.
 */
public class LUNMapping extends XDRType {
	private int lun;
	private LUNMappingRef lunMappingRef;
	private LUNMappingRef mapRef;
	private VolumeRef volumeRef;

	public int getLun() { return lun; }
	public void setLun(int lun) { this.lun = lun; }
	public LUNMappingRef getLunMappingRef() { return lunMappingRef; }
	public void setLunMappingRef(LUNMappingRef lunMappingRef) { this.lunMappingRef = lunMappingRef; }
	public LUNMappingRef getMapRef() { return mapRef; }
	public void setMapRef(LUNMappingRef mapRef) { this.mapRef = mapRef; }
	public VolumeRef getVolumeRef() { return volumeRef; }
	public void setVolumeRef(VolumeRef volumeRef) { this.volumeRef = volumeRef; }
}
