package com.dalritra.devicemgt.model;

/**
 * Encapsulates the security (FDE) status of a volume's volume group and knows which icon to use for each state.
 */
public enum VolumeSecurityType {
  /**
   * Icons are given as optimal, degraded, failed. unknown reuses the notCapable icons, so the two
   * look identical.
   */
  notCapable("vg_opt.png", "vg_degraded.gif", "vg_failed.gif"),
  capable("vg_opt_security_capable.png", "vg_degraded_security_capable.png", "vg_failed_security_capable.png"),
  enabled("vg_opt_secured.png", "vg_degraded_secured.png", "vg_failed_secured.png"),
  unknown("vg_opt.png", "vg_degraded.gif", "vg_failed.gif");

  private String optIconString;
  private String degradedIconString;
  private String failedIconString;

  private VolumeSecurityType(String optIcon, String degradedIcon, String failedIcon) {
    optIconString = optIcon;
    degradedIconString = degradedIcon;
    failedIconString = failedIcon;
  }

  public String getFailedIcon() {
    return this.failedIconString;
  }

  public String getOptimalIcon() {
    return this.optIconString;
  }

  public String getDegradedIcon() {
    return this.degradedIconString;
  }

}
