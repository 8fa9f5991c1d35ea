/*
 * Serializable record of one host's LUN mapping: the host id, the LUN kept as text, and a
 * permission that starts as none instead of null.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

public class HostMapping implements Serializable {
	private MappingPermission perm = MappingPermission.none;
	private String hostId;
	private String lun;

	public MappingPermission getPerm() {
		return perm;
	}
	public void setPerm(MappingPermission perm) {
		this.perm = perm;
	}
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	public String getLun() {
		return lun;
	}
	public void setLun(String lun) {
		this.lun = lun;
	}

	/**
	 * Stores the decimal text of the number, so setLun(5) leaves lun as "5".
	 */
	public void setLun(int lun) {
		this.lun = String.valueOf(lun);
	}

}
