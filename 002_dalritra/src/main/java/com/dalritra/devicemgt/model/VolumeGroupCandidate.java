/*
 * Gathers a proposed volume group: a name, a RAID level and the drives chosen for it. It is
 * Serializable.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VolumeGroupCandidate implements Serializable {
	
	  private String                  name;
	  private RaidLevel               raid;
	  private List<DiskDrive> drives;

	  /**
	   * Starts with an empty list, so getDrives never returns null unless setDrives is given null.
	   */
	  public VolumeGroupCandidate() {
	    drives = new ArrayList<DiskDrive>();
	  }

	  public String getName() {
	    return name;
	  }

	  public void setName(String name) {
	    this.name = name;
	  }

	  public RaidLevel getRaid() {
	    return raid;
	  }

	  public void setRaid(RaidLevel raid) {
	    this.raid = raid;
	  }

	  /**
	   * Has package access. It appends to whatever list is current, which after setDrives is the
	   * caller's own list. After setDrives(null) it throws NullPointerException.
	   */
	  void addDisk(DiskDrive d) {
	    this.drives.add(d);
	  }

	  public List<DiskDrive> getDrives() {
	    return drives;
	  }

	  public void setDrives(List<DiskDrive> drives) {
	    this.drives = drives;
	  }

}
