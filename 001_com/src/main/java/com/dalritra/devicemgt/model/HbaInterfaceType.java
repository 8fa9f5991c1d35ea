package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * Lists host interface kinds, each printing its display name through toString.
 */
public enum HbaInterfaceType implements Serializable {
	Fibre("Fibre Channel"), IScsi("iSCSI"), Sas("SAS"), Scsi("SCSI"), Block("Block"), Unknown("Unknown"), IB(
			"IB");

	/**
	 * Unknown is left out, and getTypes returns this same array on each call.
	 */
	private static HbaInterfaceType[] types = { Fibre, IScsi, Sas, Scsi, Block, IB };

	private String name;

	HbaInterfaceType() {
	}

	HbaInterfaceType(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}

	public static HbaInterfaceType[] getTypes() {
		return types;
	}
}
