// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol concat volume creation descriptor structure.
 */
public class ConcatVolumeCreationDescriptor extends XDRType {
	private ConcatVolumeCandidate candidate;
	private VolumeMediaScanParams mediaScanParams;

	public ConcatVolumeCandidate getCandidate() { return candidate; }
	public void setCandidate(ConcatVolumeCandidate candidate) { this.candidate = candidate; }
	public VolumeMediaScanParams getMediaScanParams() { return mediaScanParams; }
	public void setMediaScanParams(VolumeMediaScanParams mediaScanParams) { this.mediaScanParams = mediaScanParams; }
}
