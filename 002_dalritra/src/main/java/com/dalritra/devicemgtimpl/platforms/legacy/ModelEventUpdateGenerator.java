/*
 * Turns two snapshots of an ObjectBundle into change events for one managed-object type.
 * Subclasses supply how to pull the typed objects out of a bundle, the reference string that pairs
 * an old object with a new one, and the conversion to a ManagedObject. generateEvents matches
 * objects by that string: objects only in the new bundle are added, pairs the comparator finds
 * different are updated, and objects only in the old bundle are removed, all in a single
 * ManagedObjectUpdateEvent.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.MiscUtils;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.model.EventDiff;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare;

import zaltevo.versioned.symbol.ObjectBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelEventUpdateGenerator<T> {
	SymbolObjectCompare comparator;
	ManagedObjectType type;

	public ModelEventUpdateGenerator(ManagedObjectType type, SymbolObjectCompare comparator) {
		this.type = type;
		this.comparator = comparator;
	}

	public abstract String getRefString(T object);

	public abstract T[] getArrayOfOb(ObjectBundle ob);

	public abstract ManagedObject makeManagedObject(T object, ObjectBundle ob);

	/**
	 * Compares the objects of two bundles by reference string and builds an
	 * update event listing added, updated and removed managed objects.
	 *
	 * @param oldBundle the previous object bundle
	 * @param newBundle the current object bundle
	 * @return the generated events
	 */
	List<ModelEvent> generateEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
		List<ModelEvent> ret = new ArrayList<ModelEvent>();

		T[] oldList = getArrayOfOb(oldBundle);
		// Old objects keyed by reference; matched entries are removed further down, so what
		// remains at the end are the objects gone from the new bundle. When two objects share a
		// reference, the last one is kept.
		Map<String, T> oldMap = new HashMap<String, T>();

		for (T x : oldList)
			oldMap.put(getRefString(x), x);

		T[] newList = getArrayOfOb(newBundle);

		ManagedObjectUpdateEvent evt = new ManagedObjectUpdateEvent();
		evt.setType(type);

		for (T newVC : newList) {
			String newref = getRefString(newVC);
			T oldVC = oldMap.get(newref);

			if (oldVC == null) {
				evt.addAddedObject(makeManagedObject(newVC, newBundle));
				// The shared event goes into the result on the first change of any kind, so the
				// list is empty when nothing changed and holds exactly one event otherwise.
				if (ret.size() == 0) { // dedupe
					ret.add(evt);
				}
				continue;
			}

			if (!comparator.areEqual(oldVC, newVC)) {
				ManagedObject newObj = makeManagedObject(newVC, newBundle);
				ManagedObject oldObj = makeManagedObject(oldVC, oldBundle);

				if (newObj == null || oldObj == null) {
					System.out.println("Error getting managed object " + (newObj == null ? "newObj" : "oldObj") + " for comparison");
					continue;
				}

				EventDiff diff = MiscUtils.diffObs(oldObj, newObj);
				if (diff.isDiff()) {
					// Field-level changes are attached only when diffObs reports some, but the
					// object is listed as updated either way.
					evt.setUpdatedFields(newObj, diff.getFields());
				}

				evt.addUpdatedObject(newObj);
				if (ret.size() == 0) { // dedupe
					ret.add(evt);
				}
			}

			oldMap.remove(newref);
		}

		if (!oldMap.isEmpty()) {
			for (T oldObj : oldMap.values()) {
				evt.addRemovedObject(makeManagedObject(oldObj, oldBundle));
				if (ret.size() == 0) { // dedupe
					ret.add(evt);
				}
			}
		}

		return ret;
	}

}
