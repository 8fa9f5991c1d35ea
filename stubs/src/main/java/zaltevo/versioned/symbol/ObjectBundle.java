// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol object bundle structure.
 */
public class ObjectBundle extends XDRType {
	private ComponentBundle componentBundle;
	private long configGeneration;
	private ConsistencyGroupBundle consistencyGroupBundle;
	private Controller[] controller;
	private Drive[] drive;
	private FlashCacheBundle flashCacheBundle;
	private FreeExtent[] freeExtent;
	private HighLevelVolBundle highLevelVolBundle;
	private StorageArray sa;
	private StoragePoolBundle storagePoolBundle;
	private Tray[] tray;
	private Volume[] volume;
	private VolumeGroup[] volumeGroup;

	public ComponentBundle getComponentBundle() { return componentBundle; }
	public void setComponentBundle(ComponentBundle componentBundle) { this.componentBundle = componentBundle; }
	public long getConfigGeneration() { return configGeneration; }
	public void setConfigGeneration(long configGeneration) { this.configGeneration = configGeneration; }
	public ConsistencyGroupBundle getConsistencyGroupBundle() { return consistencyGroupBundle; }
	public void setConsistencyGroupBundle(ConsistencyGroupBundle consistencyGroupBundle) { this.consistencyGroupBundle = consistencyGroupBundle; }
	public Controller[] getController() { return controller; }
	public void setController(Controller[] controller) { this.controller = controller; }
	public Drive[] getDrive() { return drive; }
	public void setDrive(Drive[] drive) { this.drive = drive; }
	public FlashCacheBundle getFlashCacheBundle() { return flashCacheBundle; }
	public void setFlashCacheBundle(FlashCacheBundle flashCacheBundle) { this.flashCacheBundle = flashCacheBundle; }
	public FreeExtent[] getFreeExtent() { return freeExtent; }
	public void setFreeExtent(FreeExtent[] freeExtent) { this.freeExtent = freeExtent; }
	public HighLevelVolBundle getHighLevelVolBundle() { return highLevelVolBundle; }
	public void setHighLevelVolBundle(HighLevelVolBundle highLevelVolBundle) { this.highLevelVolBundle = highLevelVolBundle; }
	public StorageArray getSa() { return sa; }
	public void setSa(StorageArray sa) { this.sa = sa; }
	public StoragePoolBundle getStoragePoolBundle() { return storagePoolBundle; }
	public void setStoragePoolBundle(StoragePoolBundle storagePoolBundle) { this.storagePoolBundle = storagePoolBundle; }
	public Tray[] getTray() { return tray; }
	public void setTray(Tray[] tray) { this.tray = tray; }
	public Volume[] getVolume() { return volume; }
	public void setVolume(Volume[] volume) { this.volume = volume; }
	public VolumeGroup[] getVolumeGroup() { return volumeGroup; }
	public void setVolumeGroup(VolumeGroup[] volumeGroup) { this.volumeGroup = volumeGroup; }
}
