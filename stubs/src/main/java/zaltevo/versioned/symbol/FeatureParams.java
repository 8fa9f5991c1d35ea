// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol feature params structure.
 */
public class FeatureParams extends XDRType {
	private int mappableLUNCount;
	private int maxDriveSlots;
	private int maxMappingsPerVolume;
	private int maxMirrors;
	private int maxSnapshots;
	private int maxSnapshotsPerBase;
	private int maxVolCopys;
	private int maxVolumes;
	private int maxVolumesPerGroup;

	public int getMappableLUNCount() { return mappableLUNCount; }
	public void setMappableLUNCount(int mappableLUNCount) { this.mappableLUNCount = mappableLUNCount; }
	public int getMaxDriveSlots() { return maxDriveSlots; }
	public void setMaxDriveSlots(int maxDriveSlots) { this.maxDriveSlots = maxDriveSlots; }
	public int getMaxMappingsPerVolume() { return maxMappingsPerVolume; }
	public void setMaxMappingsPerVolume(int maxMappingsPerVolume) { this.maxMappingsPerVolume = maxMappingsPerVolume; }
	public int getMaxMirrors() { return maxMirrors; }
	public void setMaxMirrors(int maxMirrors) { this.maxMirrors = maxMirrors; }
	public int getMaxSnapshots() { return maxSnapshots; }
	public void setMaxSnapshots(int maxSnapshots) { this.maxSnapshots = maxSnapshots; }
	public int getMaxSnapshotsPerBase() { return maxSnapshotsPerBase; }
	public void setMaxSnapshotsPerBase(int maxSnapshotsPerBase) { this.maxSnapshotsPerBase = maxSnapshotsPerBase; }
	public int getMaxVolCopys() { return maxVolCopys; }
	public void setMaxVolCopys(int maxVolCopys) { this.maxVolCopys = maxVolCopys; }
	public int getMaxVolumes() { return maxVolumes; }
	public void setMaxVolumes(int maxVolumes) { this.maxVolumes = maxVolumes; }
	public int getMaxVolumesPerGroup() { return maxVolumesPerGroup; }
	public void setMaxVolumesPerGroup(int maxVolumesPerGroup) { this.maxVolumesPerGroup = maxVolumesPerGroup; }
}
