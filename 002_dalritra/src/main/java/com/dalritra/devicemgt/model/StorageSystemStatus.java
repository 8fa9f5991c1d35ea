/*
 * Lists the states a storage system can be in. Each state carries an icon file name and a coarser
 * DeviceMetaStatus. convertMetaStatus maps a DeviceMetaStatus back to a representative state.
 */
package com.dalritra.devicemgt.model;

/**
 * Enumerates the status of the storage system.
 */
public enum StorageSystemStatus {
  /**
   * Several states share one meta status. For example, other, needsAttn, servicemode and suspended
   * all report needsattn.
   */
  optimal("status_array_optimal.png", DeviceMetaStatus.optimal),
  notsupported("array_unsupported.png", DeviceMetaStatus.notsupported),
  other("status_array nonoptimal.png", DeviceMetaStatus.needsattn),
  needsAttn("array_needsatt.png", DeviceMetaStatus.needsattn),
  unknown("array_unsupported.png", DeviceMetaStatus.offline),
  failed("status_array_norespond.png", DeviceMetaStatus.offline),
  servicemode("status_array_fixing.png", DeviceMetaStatus.needsattn),
  suspended("status_array nonoptimal.png", DeviceMetaStatus.needsattn),
  offline("status_array_norespond.png", DeviceMetaStatus.offline);

  private String iconName;
  /**
   * Has package access, unlike iconName, so other classes in this package can read it directly.
   */
  DeviceMetaStatus metaStatus;

  StorageSystemStatus(String name, DeviceMetaStatus metaStatus) {
    this.iconName = name;
    this.metaStatus = metaStatus;
  }

  public String getIconName() {
    return iconName;
  }

  public DeviceMetaStatus getMetaStatus() {
    return metaStatus;
  }

  /**
   * This is not the exact inverse of getMetaStatus. failed reports offline, but
   * convertMetaStatus(offline) returns offline. Likewise servicemode reports needsattn, which
   * converts back to needsAttn. A null argument throws NullPointerException at the switch.
   */
  public static StorageSystemStatus convertMetaStatus(DeviceMetaStatus meta) {
    StorageSystemStatus status = null;
    switch (meta) {
    case optimal:
      status = StorageSystemStatus.optimal;
      break;
    // passwordOutOfSync has no matching state of its own and is folded into needsAttn, like
    // needsattn.
    case passwordOutOfSync:
      status = StorageSystemStatus.needsAttn;
      break;
    case needsattn:
      status = StorageSystemStatus.needsAttn;
      break;
    case notsupported:
      status = StorageSystemStatus.notsupported;
      break;
    case offline:
      status = StorageSystemStatus.offline;
      break;
    // Any other meta status becomes other rather than null, so the method returns null only if the
    // switch itself fails.
    default:
      status = StorageSystemStatus.other;
      break;

    }
    return status;
  }


}
