package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of comparing two versions of a model object: whether they differ, and the names of the fields
 * that differ.
 */
public class EventDiff {

	private boolean diff;
	private List<String> fields = new ArrayList<String>();

	public boolean isDiff() {
		return diff;
	}

	public void setDiff(boolean diff) {
		this.diff = diff;
	}

	public void addField(String field) {
		fields.add(field);
	}

	public List<String> getFields() {
		return fields;
	}
}
