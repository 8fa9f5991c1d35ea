/*
 * Serializable, XML-bindable holder for per-array limits: counts of volumes, LUN mappings,
 * snapshots, mirrors, volume copies and drives, plus one minimum volume size. Each field is read
 * and written only through its matching getter and setter. Nothing is validated or derived, so any
 * range checks must be done by callers.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The JAXB root-element annotation lets instances be marshalled to and from XML through the public
 * getter and setter pairs.
 */
@XmlRootElement
public class ArrayParameters implements Serializable {

    /**
     * Every limit starts at zero, so a limit that was never set reads as 0 and cannot be told
     * apart from a real limit of zero; minVolSize is the only long field.
     */
    private int maxVolumes;
    private int maxVolumesPerGroup;
    private int maxMappableLuns;
    private int maxMappingsPerVolume;
    private int maxSnapshots;
    private int maxSnapshotsPerBase;
    private int maxMirrors;
    private int maxVolCopys;
    private long minVolSize;
    private int maxDrives;

    public int getMaxVolumes() {
        return maxVolumes;
    }

    public void setMaxVolumes(int maxVolumes) {
        this.maxVolumes = maxVolumes;
    }

    public int getMaxVolumesPerGroup() {
        return maxVolumesPerGroup;
    }

    public void setMaxVolumesPerGroup(int maxVolumesPerGroup) {
        this.maxVolumesPerGroup = maxVolumesPerGroup;
    }

    public int getMaxMappableLuns() {
        return maxMappableLuns;
    }

    public void setMaxMappableLuns(int maxMappableLuns) {
        this.maxMappableLuns = maxMappableLuns;
    }

    public int getMaxMappingsPerVolume() {
        return maxMappingsPerVolume;
    }

    public void setMaxMappingsPerVolume(int maxMappingsPerVolume) {
        this.maxMappingsPerVolume = maxMappingsPerVolume;
    }

    public int getMaxSnapshots() {
        return maxSnapshots;
    }

    public void setMaxSnapshots(int maxSnapshots) {
        this.maxSnapshots = maxSnapshots;
    }

    public int getMaxSnapshotsPerBase() {
        return maxSnapshotsPerBase;
    }

    public void setMaxSnapshotsPerBase(int maxSnapshotsPerBase) {
        this.maxSnapshotsPerBase = maxSnapshotsPerBase;
    }

    public int getMaxMirrors() {
        return maxMirrors;
    }

    public void setMaxMirrors(int maxMirrors) {
        this.maxMirrors = maxMirrors;
    }

    public int getMaxVolCopys() {
        return maxVolCopys;
    }

    public void setMaxVolCopys(int maxVolCopys) {
        this.maxVolCopys = maxVolCopys;
    }

    public long getMinVolSize() {
        return minVolSize;
    }

    public void setMinVolSize(long minVolSize) {
        this.minVolSize = minVolSize;
    }

    public int getMaxDrives() {
        return maxDrives;
    }

    public void setMaxDrives(int maxDrives) {
        this.maxDrives = maxDrives;
    }

}
