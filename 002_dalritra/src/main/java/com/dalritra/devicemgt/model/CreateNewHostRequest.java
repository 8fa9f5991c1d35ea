/*
 * Serializable bundle of the inputs for creating a host: its name, host type and ports, plus an
 * existing host group to use and a name for a new group. The getters and setters pass lists and
 * objects by reference, without copying.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.List;

public class CreateNewHostRequest implements Serializable{
	
	private String name;
	private HostType hostType;
	/**
	 * Each entry wraps an HbaPort together with its selected and unmapped flags.
	 */
	private List<GenericHostPort> ports;
	private HostGroup groupToUse;
	private String newHostGroupName;
	
	public CreateNewHostRequest(){}
	
	/**
	 * Leaves groupToUse and newHostGroupName null; only the five-argument constructor or the
	 * setters fill them.
	 */
	public CreateNewHostRequest(String name, HostType hostType, List<GenericHostPort> ports){
		this.name = name;
		this.hostType = hostType;
		this.ports = ports;
	}
	
	public CreateNewHostRequest(String name, HostType hostType, List<GenericHostPort> ports, 
			HostGroup groupToUse, String newHostGroupName){
		this.name = name;
		this.hostType = hostType;
		this.ports = ports;
		this.groupToUse = groupToUse;
		this.newHostGroupName = newHostGroupName;
	}

	public HostGroup getGroupToUse() {
		return groupToUse;
	}

	public void setGroupToUse(HostGroup groupToUse) {
		this.groupToUse = groupToUse;
	}

	public HostType getHostType() {
		return hostType;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewHostGroupName() {
		return newHostGroupName;
	}

	public void setNewHostGroupName(String newHostGroupName) {
		this.newHostGroupName = newHostGroupName;
	}

	public List<GenericHostPort> getPorts() {
		return ports;
	}

	public void setPorts(List<GenericHostPort> ports) {
		this.ports = ports;
	}
	
	

}
