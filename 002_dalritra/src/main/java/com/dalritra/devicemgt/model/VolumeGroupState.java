/*
 * Lists volume group states, each tied to the icon file that getIconName returns.
 */
package com.dalritra.devicemgt.model;

public enum VolumeGroupState {
  /**
   * Some states share icons. forced, degraded and incomplete show the degraded icon, and missing,
   * failed, unknown and offline show the failed icon.
   */
  complete("vg_opt.png"), contingent("vg_contingent.gif"), exported("vg_exported.gif"), forced("vg_degraded.gif"), missing("vg_failed.gif"), degraded(
      "vg_degraded.gif"), incomplete("vg_degraded.gif"), failed("vg_failed.gif"), unknown("vg_failed.gif"), offline("vg_failed.gif");

  private String iconName;

  private VolumeGroupState(String name) {
    iconName = name;
  }

  public String getIconName() {
    return iconName;
  }

}
