/*
 * Lists volume statuses. Each carries one icon for an ordinary volume and one for a repository
 * volume.
 */
package com.dalritra.devicemgt.model;

public enum VolumeStatus implements IconStatus {
  /**
   * full uses the repository-full image for both, while init and offline share the offline pair.
   */
  init("vol_offline.gif", "repository_offline.gif"), normal("vol_opt.png", "repository_opt.gif"), partial("vol_degraded.gif",
      "repository_degraded.gif"), vgPartial("vol_degraded.gif", "repository_degraded.gif"), degraded(
          "vol_degraded.gif", "repository_degraded.gif"), failed("vol_failed.gif", "repository_failed.gif"), unknown(
              "vol_failed.gif", "repository_failed.gif"), offline("vol_offline.gif", "repository_offline.gif"), full(
                  "repository_full.gif", "repository_full.gif");

  private String iconName;
  private String repoImageName;

  /**
   * The first argument becomes getIconName and the second getRepoImageName.
   */
  private VolumeStatus(String name, String repoName) {
    this.iconName = name;
    this.repoImageName = repoName;
  }

  public String getIconName() {
    return iconName;
  }

  public String getRepoImageName() {
    return this.repoImageName;
  }

}
