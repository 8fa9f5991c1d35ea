/*
 * Holds one volume copy relationship: the source object, the target volume, status, priority with
 * its bounds, write protection of the target, and start and finish times. It builds on
 * ManagedObject for its identifier. All fields have package access. Priority, status and the two
 * times are marked @EventCompare.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

public class VolumeCopyPair extends ManagedObject {
  /**
   * The bounds default to 0 through 4, but setCopyPriority does not check against them, so a
   * caller wanting range checking must compare with getMinCopyPriority and getMaxCopyPriority
   * itself.
   */
  int           maxCopyPriority = 4;
  int           minCopyPriority = 0;
  @EventCompare
  int           copyPriority;
  /**
   * The target starts write-protected until setTargetWriteProtected(false) is called.
   */
  boolean       targetWriteProtected = true;
  @EventCompare
  Date          lastCompleteTime;
  @EventCompare
  Date          lastStartTime;
  /**
   * The source may be any MappableObject, while the target must be a Volume.
   */
  MappableObject source;
  @EventCompare
  VolumeCopyStatus  status;
  Volume        target;

  public int getCopyPriority() {
    return copyPriority;
  }

  public void setCopyPriority(int copyPriority) {
    this.copyPriority = copyPriority;
  }

  public Date getLastCompleteTime() {
    return lastCompleteTime;
  }

  /**
   * Stores the given Date object itself, so later changes to it by the caller show through the
   * getter.
   */
  public void setLastCompleteTime(Date lastCompleteTime) {
    this.lastCompleteTime = lastCompleteTime;
  }

  public Date getLastStartTime() {
    return lastStartTime;
  }

  public void setLastStartTime(Date lastStartTime) {
    this.lastStartTime = lastStartTime;
  }

  public MappableObject getSource() {
    return source;
  }

  public void setSource(MappableObject source) {
    this.source = source;
  }

  public VolumeCopyStatus getStatus() {
    return status;
  }

  public void setStatus(VolumeCopyStatus status) {
    this.status = status;
  }

  public Volume getTarget() {
    return target;
  }

  public void setTarget(Volume target) {
    this.target = target;
  }

  public boolean isTargetWriteProtected() {
    return targetWriteProtected;
  }

  public void setTargetWriteProtected(boolean targetWriteProtected) {
    this.targetWriteProtected = targetWriteProtected;
  }

  public int getMinCopyPriority() {
    return minCopyPriority;
  }

  public void setMinCopyPriority(int minCopyPriority) {
    this.minCopyPriority = minCopyPriority;
  }

  public int getMaxCopyPriority() {
    return maxCopyPriority;
  }

  public void setMaxCopyPriority(int maxCopyPriority) {
    this.maxCopyPriority = maxCopyPriority;
  }

}
