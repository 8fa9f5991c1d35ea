/*
 * Base model for storage objects that can be mapped to LUNs: WWN, name, size in bytes, current
 * controller id and the LunMapping entries that refer to the object. The mapping list starts as an
 * empty ArrayList, addMapping appends to it, and isMapped is true once it holds any entry.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

public class MappableObject extends ManagedObject {
	@EventCompare
	private String wwn;
	@EventCompare
	private String name;
	@EventCompare
	private long totalSizeInBytes;
	private List<LunMapping> listOfMappings = new ArrayList<>();
	@EventCompare
	private String currentControllerId;

	public MappableObject() {
		super();
	}

	public MappableObject(String id) {
		super(id);
	}

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTotalSizeInBytes() {
		return totalSizeInBytes;
	}

	public void setTotalSizeInBytes(long totalSizeInBytes) {
		this.totalSizeInBytes = totalSizeInBytes;
	}

	public List<LunMapping> getListOfMappings() {
		return listOfMappings;
	}

	/**
	 * The given list replaces the current one. If it is null, later addMapping and isMapped calls
	 * throw NullPointerException, because neither checks for null.
	 */
	public void setListOfMappings(List<LunMapping> listOfMappings) {
		this.listOfMappings = listOfMappings;
	}

	public void addMapping(LunMapping x) {
		listOfMappings.add(x);
	}

	public boolean isMapped() {
		return !listOfMappings.isEmpty();
	}

	public String getCurrentControllerId() {
		return currentControllerId;
	}

	public void setCurrentControllerId(String currentController) {
		this.currentControllerId = currentController;
	}
}
