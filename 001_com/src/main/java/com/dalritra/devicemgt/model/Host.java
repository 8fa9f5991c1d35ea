/*
 * Holds a host's name, type, group id, ports and two mapping flags, and prints itself with one
 * line per port. The deprecated accessors read and write the same two flags as isLunMapped and
 * isMappedToAccessVolumeOnly, so either pair can be used.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Host extends ManagedObject implements HasName  {

	@EventCompare
	private String hostName;
	@EventCompare
	private String hostType;
	@EventCompare
	private List<HbaPort> ports;
	@EventCompare
	private String groupId;

	@EventCompare
	private boolean hasLunMapping = false;

	@EventCompare
	private boolean hasAccessVolOnly = false;

	@Override
	public String getName() {
		return hostName;
	}

	public void setName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it change this host.
	 */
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

	/**
	 * Ports stay null here, and toString skips them when null.
	 */
	public Host(String hostId, String name, String hostType, String groupId) {
		super(hostId);
		this.hostName = name;
		this.hostType = hostType;
		this.groupId = groupId;
	}

	public Host(String hostId, String name, String hostType, String groupId, List<HbaPort> ports) {
		this(hostId, name, hostType, groupId);
		this.ports = ports;
	}

	@Override
	public String toString() {
		// Each port adds a newline, a tab and that port's toString, so a host with two ports
		// prints three lines.
		String str = "Name:" + this.getName() + "  HostID:" + this.getId() + "  GroupID:" + this.getGroupId() + " Type:" + this.getHostType();
		if (this.getPorts() != null) {
			for (HbaPort port : this.getPorts()) {
				str += "\n\t" + port.toString();
			}
		}
		return str;
	}

	@Deprecated
	public boolean hasLunMapping() {
		return hasLunMapping;
	}

	@Deprecated
	public void setHasLunMapping(boolean lunMapping) {
		this.hasLunMapping = lunMapping;
	}

	public boolean isLunMapped() {
		return hasLunMapping;
	}

	public void setLunMapped(boolean b) {
		this.hasLunMapping = b;
	}

	@Deprecated
	public boolean hasAccessVolOnly() {
		return hasAccessVolOnly;
	}

	@Deprecated
	public void setHasAccessVolOnly(boolean accessOnly) {
		this.hasAccessVolOnly = accessOnly;

	}

	public boolean isMappedToAccessVolumeOnly() {
		return hasAccessVolOnly;
	}

	public void setMappedToAccessVolumeOnly(boolean b) {
		this.hasAccessVolOnly = b;

	}

	/**
	 * Leaves every string and the ports list null and both flags false.
	 */
	public Host() {
	}

}
