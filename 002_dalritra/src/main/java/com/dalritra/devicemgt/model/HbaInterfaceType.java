/*
 * Interface kinds of an HBA port, each with a display name that toString returns in place of the
 * constant name.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

public enum HbaInterfaceType implements Serializable{
	
	Fibre("Fibre Channel"),
	IScsi("iSCSI"),
	Sas("SAS"),
	Scsi("SCSI"),
	Block("Block"),
	Unknown("Unknown");
	
	/**
	 * Lists every constant except Unknown, in declaration order; getTypes returns this array.
	 */
	private static HbaInterfaceType [] types = new HbaInterfaceType []{Fibre, IScsi, Sas, Scsi, Block};
	
	private String name;
	
	private HbaInterfaceType(){}
	
	private HbaInterfaceType(String name){
		this.name = name;
	}
	
	@Override
	public String toString(){
		return name;
	}
	
	public static HbaInterfaceType [] getTypes(){
		return types;
	}
	
}
