/*
 * Holds one storage pool: its RAID level, state, capacity figures, security type and the FDE and
 * data-assurance flags. It builds on ManagedObject, which supplies the identifier. The full
 * constructor fills only the name, RAID level, state and the two space figures. Everything else is
 * set through setters afterwards.
 */
package com.dalritra.devicemgt.model;

public class StoragePool extends ManagedObject {
  @EventCompare
  private RaidLevel        raidLevel;
  private VolumeSecurityType       security;
  @EventCompare
  private String           name;
  @EventCompare
  boolean                  fdeCapable             = false;
  @EventCompare
  boolean                  fdeEnabled             = false;
  boolean                  dataAssuranceCapable   = false;
  @EventCompare
  private long             totalRaidedSpace;
  @EventCompare
  private long             usedSpace;
  @EventCompare
  private VolumeGroupState state;

  /**
   * Exposed as getSequenceNum and setSequenceNum. It defaults to 0.
   */
  private int              sequenceNumber;

  /**
   * Leaves the references null, the flags false and the numbers 0 until setters run.
   */
  public StoragePool() {
  }

  public StoragePool(String id) {
    super(id);
  }

  /**
   * worldWideName goes to the superclass as the identifier. Security type, FDE flags, data
   * assurance and sequence number keep their defaults.
   */
  public StoragePool(String worldWideName, String name, RaidLevel raidLevel, VolumeGroupState state, long usedSpace, long totalRaidedSpace) {
    super(worldWideName);
    this.name = name;
    this.raidLevel = raidLevel;
    this.state = state;
    this.usedSpace = usedSpace;
    this.totalRaidedSpace = totalRaidedSpace;
  }

  /**
   * Neither getter derives anything from the other. Free space, if needed, is the caller's own
   * total minus used, for example 1000 - 400 = 600.
   */
  public long getTotalRaidedSpace() {
    return this.totalRaidedSpace;
  }

  public void setTotalRaidedSpace(long totalRaidedSpace) {
    this.totalRaidedSpace = totalRaidedSpace;
  }

  public long getUsedSpace() {
    return this.usedSpace;
  }

  public void setUsedSpace(long usedSpace) {
    this.usedSpace = usedSpace;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public VolumeGroupState getState() {
    return this.state;
  }

  public void setState(VolumeGroupState state) {
    this.state = state;
  }

  public RaidLevel getRaidLevel() {
    return raidLevel;
  }

  public void setRaidLevel(RaidLevel raidLevel) {
    this.raidLevel = raidLevel;
  }

  public VolumeSecurityType getSecurityType() {
    return security;
  }

  public void setSecurityType(VolumeSecurityType enable) {
    this.security = enable;
  }

  public boolean isFdeCapable() {
    return fdeCapable;
  }

  public void setFdeCapable(boolean fdeCapable) {
    this.fdeCapable = fdeCapable;
  }

  public boolean isFdeEnabled() {
    return fdeEnabled;
  }

  public void setFdeEnabled(boolean fdeEnabled) {
    this.fdeEnabled = fdeEnabled;
  }

  public boolean isDataAssuranceCapable() {
    return dataAssuranceCapable;
  }

  public void setDataAssuranceCapable(boolean dataAssuranceCapable) {
    this.dataAssuranceCapable = dataAssuranceCapable;
  }

  public int getSequenceNum() {
    return sequenceNumber;
  }

  public void setSequenceNum(int seqNum) {
    this.sequenceNumber = seqNum;
  }

}
