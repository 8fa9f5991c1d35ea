// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol volume creation descriptor structure.
 */
public class VolumeCreationDescriptor extends XDRType {
	private UserAssignedLabel label;
	private VolumeCandidate candidate;
	private long capacity;
	private ControllerRef manager;
	private boolean noMapping;
	private int readAhead;
	private int segmentSize;
	private UserAssignedLabel volumeGroupLabel;
	private boolean writeZeros;

	public UserAssignedLabel getLabel() { return label; }
	public void setLabel(UserAssignedLabel label) { this.label = label; }
	public VolumeCandidate getCandidate() { return candidate; }
	public void setCandidate(VolumeCandidate candidate) { this.candidate = candidate; }
	public long getCapacity() { return capacity; }
	public void setCapacity(long capacity) { this.capacity = capacity; }
	public ControllerRef getManager() { return manager; }
	public void setManager(ControllerRef manager) { this.manager = manager; }
	public boolean isNoMapping() { return noMapping; }
	public void setNoMapping(boolean noMapping) { this.noMapping = noMapping; }
	public int getReadAhead() { return readAhead; }
	public void setReadAhead(int readAhead) { this.readAhead = readAhead; }
	public int getSegmentSize() { return segmentSize; }
	public void setSegmentSize(int segmentSize) { this.segmentSize = segmentSize; }
	public UserAssignedLabel getVolumeGroupLabel() { return volumeGroupLabel; }
	public void setVolumeGroupLabel(UserAssignedLabel volumeGroupLabel) { this.volumeGroupLabel = volumeGroupLabel; }
	public boolean isWriteZeros() { return writeZeros; }
	public void setWriteZeros(boolean writeZeros) { this.writeZeros = writeZeros; }
}
