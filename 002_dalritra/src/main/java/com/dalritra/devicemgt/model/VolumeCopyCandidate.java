/*
 * Pairs one source object with the list of volumes that could serve as its copy target. It builds
 * on ManagedObject for its identifier.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

public class VolumeCopyCandidate extends ManagedObject {
  MappableObject source;
  List<Volume>   targetVolumes;

  public MappableObject getSource() {
    return source;
  }

  /**
   * Named setSourceVolume, but it accepts any MappableObject and feeds getSource.
   */
  public void setSourceVolume(MappableObject source) {
    this.source = source;
  }

  public List<Volume> getTargetVolumes() {
    return targetVolumes;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through getTargetVolumes.
   */
  public void setTargetVolumes(List<Volume> list) {
    this.targetVolumes = list;
  }
}
