/*
 * Holds a storage array's name and four integer cache and media-scan settings as plain fields,
 * each marked @EventCompare. There are no checks on any value.
 */
package com.dalritra.devicemgt.model;

public class StorageArray extends ManagedObject {
  @EventCompare
  private String name;

  /**
   * The four int settings read 0 until their setters run, because Java zero-fills fields and the
   * class has no constructor that assigns them.
   */
  @EventCompare
  private int    mediaScanRate;
  @EventCompare
  private int    cacheBlockSize;
  @EventCompare
  private int    cacheFlushStart;
  @EventCompare
  private int    cacheFlushStop;

  /* Getters and Setters */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getCacheBlockSize() {
    return cacheBlockSize;
  }

  public void setCacheBlockSize(int cacheBlockSize) {
    this.cacheBlockSize = cacheBlockSize;
  }

  public int getCacheFlushStart() {
    return cacheFlushStart;
  }

  public void setCacheFlushStart(int cacheFlushStart) {
    this.cacheFlushStart = cacheFlushStart;
  }

  public int getCacheFlushStop() {
    return cacheFlushStop;
  }

  public void setCacheFlushStop(int cacheFlushStop) {
    this.cacheFlushStop = cacheFlushStop;
  }

  public int getMediaScanRate() {
    return mediaScanRate;
  }

  public void setMediaScanRate(int mediaScanRate) {
    this.mediaScanRate = mediaScanRate;
  }

}
