/*
 * Host model that keeps a host's name, type code, group id, two flags (LUN mapping and
 * access-volume-only) and its list of HBA ports. The host id is held by the ManagedObject base and
 * is passed in through super(hostId). Every field here carries @EventCompare. toString builds a
 * one-line summary and then adds one tab-indented line for each port.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

public class Host extends ManagedObject {
	@EventCompare
	private boolean hasLunMapping = false;
	@EventCompare
	private boolean hasAccessVolOnly = false;
	@EventCompare
	private String groupId;
	@EventCompare
	private String hostName;
	@EventCompare
	private String hostType;
	@EventCompare
	private List<HbaPort> ports;

	public Host() {}

	public Host(String hostId, String name, String hostType, String groupId) {
		super(hostId);
		this.hostName = name;
		this.hostType = hostType;
		this.groupId = groupId;
	}

	/**
	 * Chains to the four-argument constructor so that id, name, type and group are set in one
	 * place, then stores the given list reference.
	 */
	public Host(String hostId, String name, String hostType, String groupId, List<HbaPort> ports) {
		this(hostId, name, hostType, groupId);
		this.ports = ports;
	}

	public String getName() {
		return hostName;
	}

	public void setName(String name) {
		this.hostName = name;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public List<HbaPort> getPorts() {
		return ports;
	}

	public void setPorts(List<HbaPort> ports) {
		this.ports = ports;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		String str = "Name:" + getName() + "  HostID:" + getId() + "  GroupID:" + getGroupId() + " Type:" +  getHostType();
		// ports is still null after the no-argument and four-argument constructors. This check
		// keeps toString from throwing in that case, and only the header line is returned.
		if (getPorts() != null) {
			for(HbaPort port : getPorts()) {
				str += "\n\t" + port.toString();
			}
		}
		return str;
	}

	public boolean hasLunMapping() {
		return hasLunMapping;
	}

	public void setHasLunMapping(boolean hasLunMapping) {
		this.hasLunMapping = hasLunMapping;
	}

	public boolean hasAccessVolOnly() {
		return hasAccessVolOnly;
	}

	public void setHasAccessVolOnly(boolean hasAccessVolOnly) {
		this.hasAccessVolOnly = hasAccessVolOnly;
	}

}
