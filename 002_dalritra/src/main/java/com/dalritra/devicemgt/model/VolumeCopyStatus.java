/*
 * Lists the states of a volume copy. Each carries an icon name and a display label, and every
 * constant currently uses the same icon name.
 */
package com.dalritra.devicemgt.model;

public enum VolumeCopyStatus {
  complete("TBD.png","Complete"),
  failed("TBD.png", "Failed"),
  halted("TBD.png", "Stopped"),
  inProgress("TBD.png", "In Progress"),
  pending("TBD.png", "Pending"),
  unknown("TBD.png", "Unknown");

  private String icon;
  private String text;

  private VolumeCopyStatus(String icon, String text){
    this.icon = icon;
    this.text = text;
  }

  public String getIcon(){
    return icon;
  }

  /**
   * Returns the label, for example "In Progress" for inProgress. Code needing the constant name
   * for valueOf must therefore use name(), not toString.
   */
  public String toString(){
    return text;
  }
}
