package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * Base class of every object of a storage array's model. An object is identified by its id within the array;
 * two objects of the same class with the same id are equal.
 */
public class ManagedObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public ManagedObject() {
	}

	public ManagedObject(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		String otherId = ((ManagedObject) obj).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
