package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model event listing the objects of one type that were added, removed or updated
 * between two refreshes, with the names of the changed fields of each updated object
 * (keyed by object id).
 */
public class ManagedObjectUpdateEvent extends ModelEvent {

	private ManagedObjectType type;
	private List<ManagedObject> addedObjects = new ArrayList<ManagedObject>();
	private List<ManagedObject> removedObjects = new ArrayList<ManagedObject>();
	private List<ManagedObject> updatedObjects = new ArrayList<ManagedObject>();
	private Map<String, List<String>> updatedFields = new HashMap<String, List<String>>();

	public ManagedObjectType getType() { return type; }
	public void setType(ManagedObjectType type) { this.type = type; }

	public void addAddedObject(ManagedObject ob) { addedObjects.add(ob); }
	public void addRemovedObject(ManagedObject ob) { removedObjects.add(ob); }
	public void addUpdatedObject(ManagedObject ob) { updatedObjects.add(ob); }

	public void setUpdatedFields(ManagedObject ob, List<String> fields) { updatedFields.put(ob.getId(), fields); }

	public List<ManagedObject> getAddedObjects() { return addedObjects; }
	public List<ManagedObject> getRemovedObjects() { return removedObjects; }
	public List<ManagedObject> getUpdatedObjects() { return updatedObjects; }
	public Map<String, List<String>> getUpdatedFields() { return updatedFields; }

}
