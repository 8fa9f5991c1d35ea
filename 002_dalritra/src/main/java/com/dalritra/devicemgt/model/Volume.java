/*
 * Holds one volume's properties: status, type, controller assignment, cache settings, RAID level,
 * mirroring and copy flags, and its pool link. It builds on MappableObject, which supplies the
 * identifier, name, WWN and total size. Field initializers give non-null defaults for status,
 * type, RAID level, mirror status and the name strings. The fields marked @EventCompare are the
 * comment, status, type, controller ids and locations, mirror status, cache flags, read-ahead and
 * segment size. The pool, copy, offset, PIT, CRUSH and protection fields are not marked.
 */
package com.dalritra.devicemgt.model;

/**
 * This class implements a Volume.
 */
public class Volume extends MappableObject {

  /**
   * Defaults
   */
  @EventCompare
  private String comment="";
  /**
   * The no-arg and id constructors leave this at unknown. The three-argument constructor sets it
   * to normal.
   */
  @EventCompare
  private VolumeStatus status           = VolumeStatus.unknown;
  /**
   * systemName and volumeGroupName start as empty strings rather than null, so getters return ""
   * until set.
   */
  private String       systemName       = "";
  private String       volumeGroupName  = "";
  /**
   * Defaults to a standard volume. Which types can be mapped is decided by VolumeType.isMappable.
   */
  @EventCompare
  private VolumeType volumeType			= VolumeType.standardVolume;
  /**
   * Defaults to true. No other code here reads it.
   */
  private boolean repositoryNameable = true;

  @EventCompare
  private String currentControllerId;
  @EventCompare
  private String preferedControllerId;
  private RaidLevel raidLevel = RaidLevel.unknown;
  @EventCompare
  private MirrorStatus   mirrorStatus     = MirrorStatus.unknown;
  @EventCompare
  private boolean cacheWithoutBattery;
  @EventCompare
  private boolean cacheWithMirroring;
  @EventCompare
  private boolean readCacheEnabled;
  @EventCompare
  private boolean writeCacheEnabled;
  @EventCompare
  private int readAheadMultiplier;
  @EventCompare
  private int preferredControllerLoc;
  @EventCompare
  private int segmentSize;

  private boolean volumeCopyTarget;

  private String storagePoolId;

  private long sectorOffset;

  private boolean pitBase;

  private boolean builtOnCrushPool;

  private int protectionType;

  public Volume() {
    super();
  }

  public Volume(String id) {
    super(id);
  }

  /**
   * Besides name, size and WWN, this resets comment to "" and sets status to normal instead of the
   * unknown default.
   */
  public Volume(String displayName, long totalCapacityInBytes, String logicalDiskName) {
    super();
    setName(displayName);
    setTotalSizeInBytes(totalCapacityInBytes);
    setWwn(logicalDiskName);
    comment = "";
    status   = VolumeStatus.normal;
  }

  /**
   * Stores the given comment and status as passed, so a null comment or status replaces the
   * non-null defaults.
   */
  public Volume(String displayName, String comment, long totalCapacityInBytes, long availableSize, VolumeStatus volumeStatus,
      String logicalDiskName) {
    super();
    setName(displayName);
    this.comment = comment;
    setTotalSizeInBytes(totalCapacityInBytes);
    this.status = volumeStatus;
    setWwn(logicalDiskName);
  }

  public VolumeType getVolumeType() {
    return volumeType;
  }

  public void setVolumeType(VolumeType type) {
    this.volumeType = type;
  }

  public VolumeStatus getStatus() {
    return this.status;
  }

  public void setStatus(VolumeStatus status) {
    this.status = status;
  }

  public void setMirrorStatus(MirrorStatus rvmStatus) {
    this.mirrorStatus = rvmStatus;
  }

  public MirrorStatus getMirrorStatus() {
    return this.mirrorStatus;
  }

  public String getSystemName() {
    return this.systemName;
  }

  public void setSystemName(String systemName) {
    this.systemName = systemName;
  }

  public RaidLevel getRaidLevel() {
    return this.raidLevel;
  }

  public void setRaidLevel(RaidLevel raidLvl) {
    this.raidLevel = raidLvl;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * Keeps the current controller id in this class's own field, overriding the superclass accessor.
   */
  @Override
  public String getCurrentControllerId() {
    return currentControllerId;
  }

  @Override
  public void setCurrentControllerId(String currentControllerId) {
    this.currentControllerId = currentControllerId;
  }

  /**
   * Builds a debugging string with two spaces between parts. For example, name vol1, WWN w1 and id
   * 7 give "Name:vol1  WWN:w1  Id:7".
   */
  @Override
  public String toString() {
    return "Name:" + getName() + "  WWN:" + getWwn() + "  Id:" + getId();
  }

  public String getPreferedControllerId() {
    return preferedControllerId;
  }

  public void setPreferedControllerId(String preferedControllerId) {
    this.preferedControllerId = preferedControllerId;
  }

  /**
   * An int position kept alongside the string preferedControllerId. The two are set independently,
   * and nothing keeps them consistent.
   */
  public int getPreferredControllerLoc() {
    return preferredControllerLoc;
  }

  public void setPreferredControllerLoc(int preferredControllerLoc) {
    this.preferredControllerLoc = preferredControllerLoc;
  }

  public void setVolumeGroupName(String vgname) {
    this.volumeGroupName = vgname;
  }

  public String getVolumeGroupName() {
    return volumeGroupName;
  }

  /**
   * @param id the id of the storage pool to set
   */
  public void setStoragePoolId(String id) {
    this.storagePoolId = id;
  }

  /**
   * @return the id of the storage pool associated with this volume.
   */
  public String getStoragePoolId() {
    return storagePoolId;
  }

  /**
   * Stored as given, with no check on range or unit.
   */
  public void setSegmentSize(int size) {
    segmentSize = size;
  }

  public int getSegmentSize() {
    return segmentSize;
  }

  public boolean isReadCacheEnabled() {
    return readCacheEnabled;
  }

  public void setReadCacheEnabled(boolean readCacheEnabled) {
    this.readCacheEnabled = readCacheEnabled;
  }

  public boolean isWriteCacheEnabled() {
    return writeCacheEnabled;
  }

  public void setWriteCacheEnabled(boolean writeCacheEnabled) {
    this.writeCacheEnabled = writeCacheEnabled;
  }

  public boolean isCacheWithMirroring() {
    return cacheWithMirroring;
  }

  public void setCacheWithMirroring(boolean cacheWithMirroring) {
    this.cacheWithMirroring = cacheWithMirroring;
  }

  public boolean isCacheWithoutBattery() {
    return cacheWithoutBattery;
  }

  public void setCacheWithoutBattery(boolean cacheWithoutBattery) {
    this.cacheWithoutBattery = cacheWithoutBattery;
  }

  /**
   * The value is stored without bounds. It is 0 until set.
   */
  public int getReadAheadMultiplier() {
    return readAheadMultiplier;
  }

  public void setReadAheadMultiplier(int readAheadMultiplier) {
    this.readAheadMultiplier = readAheadMultiplier;
  }

  public boolean isRepositoryNameable() {
    return repositoryNameable;
  }

  public void setRepositoryNameable(boolean repositoryNameable) {
    this.repositoryNameable = repositoryNameable;
  }

  public boolean isVolumeCopyTarget() {
    return volumeCopyTarget;
  }

  public void setVolumeCopyTarget(boolean volumeCopyTarget) {
    this.volumeCopyTarget = volumeCopyTarget;
  }

  /**
   * A long, so large offsets do not overflow. It is 0 until set.
   */
  public long getSectorOffset() {
    return sectorOffset;
  }

  public void setSectorOffset(long sectorOffset) {
    this.sectorOffset = sectorOffset;
  }

  /**
   * @return true if the volume is the base volume of a point-in-time group
   */
  public boolean isPitBase() {
    return pitBase;
  }

  public void setPitBase(boolean pitBase) {
    this.pitBase = pitBase;
  }

  /**
   * @return true if the volume's pool is a CRUSH (dynamic disk) pool
   */
  public boolean isBuiltOnCrushPool() {
    return builtOnCrushPool;
  }

  public void setBuiltOnCrushPool(boolean builtOnCrushPool) {
    this.builtOnCrushPool = builtOnCrushPool;
  }

  /**
   * @return the data assurance protection type code the array reports for the volume
   */
  public int getProtectionType() {
    return protectionType;
  }

  public void setProtectionType(int protectionType) {
    this.protectionType = protectionType;
  }

}
