/*
 * Holds one snapshot's state: its status, creation time, and the id and full flag of its
 * repository volume. It builds on MappableObject, which supplies the identifier, name and WWN.
 * Only status and the repository-full flag are marked @EventCompare.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

public class Snapshot extends MappableObject {
  @EventCompare
  private SnapShotStatus status;
  private Date           createTime;
  @EventCompare
  private boolean        repoVolFull    = false;
  private String         repoVolId;

  public Snapshot() {
  }

  /**
   * Passes worldWideID to the superclass as the identifier and stores logicalDiskName through
   * setWwn, so the disk name becomes the WWN.
   */
  public Snapshot(String worldWideID, SnapShotStatus status, String name, String logicalDiskName) {
    super(worldWideID);
    this.status = status;
    setName(name);
    setWwn(logicalDiskName);
  }

  public SnapShotStatus getStatus() {
    return status;
  }

  public void setStatus(SnapShotStatus status) {
    this.status = status;
  }

  /**
   * Writes the value that getRepoVolId returns, although the two names differ.
   */
  public void setRepoVolumeId(String id) {
    repoVolId = id;
  }

  public void setRepoVolFull(boolean full) {
    repoVolFull = full;
  }

  public boolean isRepoVolFull() {
    return repoVolFull;
  }

  public String getRepoVolId() {
    return repoVolId;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

}
