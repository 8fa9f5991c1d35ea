/*
 * Ties a host id to a LUN, kept as text, and an access permission.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class HostMapping implements Serializable {
	private String hostId;
	private String lun;

	/**
	 * Stays none until setPerm is called.
	 */
	private MappingPermission perm = MappingPermission.none;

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

	public void setLun(int lun) {
		// An int LUN is stored as its decimal text, so 7 becomes "7".
		this.lun = String.valueOf(lun);
	}

}
