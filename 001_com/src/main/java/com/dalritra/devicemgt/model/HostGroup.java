/*
 * Holds a host group's name, a default-group flag and the same two mapping flags as Host, with
 * deprecated accessors aliasing the current ones. Only name and the mapping flags carry
 * @EventCompare; defaultGroup does not.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class HostGroup extends ManagedObject implements HasName {

	@EventCompare
	private String name;
	/**
	 * Package-private, and false unless setDefaultGroup or same-package code changes it.
	 */
	boolean defaultGroup = false;

	@EventCompare
	private boolean hasLunMapping = false;

	@EventCompare
	private boolean hasAccessVolOnly = false;

	@Override
	public String getName() {
		return name;
	}

	public boolean isDefaultGroup() {
		return defaultGroup;
	}

	public void setDefaultGroup(boolean defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HostGroup(String id, String name) {
		super(id);
		this.name = name;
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
	 * Leaves name null, so toString then prints "Name:null".
	 */
	public HostGroup() {
	}

	/**
	 * Prints name and id on one line; unlike Host, no ports are listed.
	 */
	public String toString() {
		return "Name:" + this.getName() + "  Group ID:" + this.getId();
	}

}
