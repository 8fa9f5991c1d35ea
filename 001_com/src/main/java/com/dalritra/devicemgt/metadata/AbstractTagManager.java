package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.model.TagContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Super class for tag managers. The methods in the class are thread safe
 */
public abstract class AbstractTagManager {
	/**
	 * Lock order: where both locks are held, mapLock is taken first and listenersLock inside it,
	 * because most mutators notify listeners while still holding mapLock. Taking them the other
	 * way round from a new code path can deadlock.
	 */
	private Object listenersLock = new Object();
	/**
	 * Guards tagMap and every container in it. Containers are changed in place, so readers copy
	 * them under this lock.
	 */
	private Object mapLock = new Object();
	private List<TagChangeEventListener> tagEventListeners;
	// Mapping of tag keys to their tag containers, created lazily.
	private Map<String, TagContainer> tagMap;
	
	/**
	 * Adds a copy of the tag container that describes a tag key/values. If the tag key doesn't already exist in
	 * the underlying map, it is added; otherwise the existing tag is replaced. Listeners are notified of any
	 * resulting changes. The resulting tag map will contain a clone of the passed tag container.
	 * @param newTag - a tag value to be added.
	 */
	public void addTagContainer(TagContainer newTag) {
		tryCheckNotNull(newTag);
		// The copy is taken before locking, so changes the caller later makes to newTag never
		// reach the stored tag.
		TagContainer newTagCopy = new TagContainer(newTag);
		TagContainer currentTag = null;
		
		// Add the tag into the map if it doesn't exist. If it does exist then replace it.
		synchronized(mapLock) {
			if (!getTagMapImpl().containsKey(newTagCopy.getKey())) {
				getTagMapImpl().put(newTagCopy.getKey(), newTagCopy);
				// A new key is reported as a created key together with all of its values.
				checkForTagChanges(null, newTagCopy);
				return;
			}
			// The replaced instance is kept only as the "old" side of the diff. It is not mutated
			// afterwards, so no copy is needed.
			currentTag = getTagMapImpl().get(newTagCopy.getKey());
			
			// Tag already exists. Replace it in the map.
			getTagMapImpl().put(newTagCopy.getKey(), newTagCopy);
		}
		// This runs after mapLock is released. Listeners see the difference between the replaced
		// container and the new copy, which can be value changes, attribute changes, or nothing.
		checkForTagChanges(currentTag, newTagCopy);
	}
	
	/**
	 * Adds a listener for events triggered by a tag changing in the manager.
	 * @param tagListener A listener to add.
	 */
	public void addTagEventListener(TagChangeEventListener tagListener) {
		getTagEventListeners().add(tagListener);
	}
	
	/**
	 * Adds a tag with the given key if the tag key doesn't exist in the underlying tag map. When a new key is
	 * created, it is created with an empty list of values. If the tag already exists, the method does not replace
	 * the existing tag.
	 * @param tagKey The key to act on.
	 * @return The tag container that is created. Null is returned if the key already exists.
	 * @throws IllegalArgumentException if the tag key is null.
	 */
	public TagContainer addTagKey(String tagKey) {
		tryCheckNotNull(tagKey);
		TagContainer tag = null;
		synchronized(mapLock) {
			if (!getTagMapImpl().containsKey(tagKey)) {
				// The new key has no values, so the creation event carries this key with an empty
				// value list.
				tag = new TagContainer(tagKey);
				getTagMapImpl().put(tagKey, tag);
				checkForTagChanges(null, tag);
			}
		}
		// This is null when the key already existed. In that case no event is sent.
		return tag;
	}
	
	/**
	 * Adds a tag value to an existing tag key. If the tag value already exists, nothing is done.
	 * @param tagKey The key for the tag being acted on.
	 * @param tagValue The value to add to the list of values for a given tag key.
	 * @return True if the value was added, false if the value already existed or the tag key doesn't exist.
	 * @throws IllegalArgumentException if null is passed as tagKey or tagValue
	 */
	public boolean addTagValue(String tagKey, String tagValue) {
		tryCheckNotNull(tagKey);
		tryCheckNotNull(tagValue);
		
		boolean success = true;
		synchronized(mapLock) {
			TagContainer tag = getTagMapImpl().get(tagKey);
			if (tag != null) {
				if (!tag.containsValue(tagValue)) {
					// The snapshot has to come before addValue, because the container is changed
					// in place. Diffing the same instance against itself would find no change and
					// send no event.
					TagContainer oldCopy = new TagContainer(tag);
					tag.addValue(tagValue);
					checkForTagChanges(oldCopy, tag);
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * Clears the tag map without throwing an exception. Does not notify listeners.
	 */
	public void clear() {
		synchronized(mapLock) {
			// No deletion events are sent, and non-deletable tags are removed too.
			getTagMapImpl().clear();
		}
	}
	
	/**
	 * Checks if there are tags in the tag map.
	 * @return True if there are tags, otherwise false.
	 */
	public boolean containsTags() {
		synchronized(mapLock) {
			return !getTagMapImpl().isEmpty();
		}
	}
	
	/**
	 * Get a list of tag containers for all of the tags not marked as deletable.
	 * @return A list of tag containers for all tags not marked as deletable.
	 */
	public List<TagContainer> getReservedTags() {
		List<TagContainer> reserved = new ArrayList<TagContainer>();
		synchronized(mapLock) {
			Map<String, TagContainer> map = getTagMapImpl();
			Iterator<Map.Entry<String, TagContainer>> i = map.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, TagContainer> entry = i.next();
				// The list holds the stored containers themselves, not clones like the other
				// getters return.
				TagContainer c = map.get(entry.getKey());
				if (!c.isDeleteable()){
					 reserved.add(c);
				}
			}
		}
		return reserved;
	}
	
	/**
	 * Gets the tag container object as clone corresponding to the passed tag key. If the key doesn't exist, it returns null.
	 * @param tagKey The key used to search for a tag object.
	 * @return A clone of the tag object indexed by the given tag key.
	 */
	public TagContainer getTagContainer(String tagKey) {
		tryCheckNotNull(tagKey);
		TagContainer tagContainer = null;
		synchronized(mapLock) {
			tagContainer = getTagMapImpl().get(tagKey);
		}
		
		// Clone the tag so that users can't inadvertently modify the original object.
		if (tagContainer != null) {
			return new TagContainer(tagContainer);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets a set of all of the keys in the tag map. The returned set is a copy, so later modifications to the
	 * tag map are not reflected in it.
	 * @return The set of keys in the tag map.
	 */
	public Set<String> getTagKeys() {
		HashSet<String> tagKeys = null;
		synchronized(mapLock) {
			tagKeys = new HashSet<String>(getTagMapImpl().keySet());
		}
		return tagKeys;
	}
	
	/**
	 * Gets a map of all of the tag keys and their associated tag containers. The returned map contains a copy
	 * of the internal mapping. Modifications to the returned Map are not reflected in the tag manager or vice-versa.
	 * @return A mapping of tag keys to tag values.
	 */
	public Map<String, TagContainer> getTagMap() {
		// LinkedHashMap keeps the internal insertion order, and each value is a fresh copy taken
		// under the lock.
		Map<String, TagContainer> returnVal = new LinkedHashMap<String, TagContainer>();
		synchronized(mapLock) {
			for (Map.Entry<String, TagContainer> tagEntry : getTagMapImpl().entrySet()) {
				returnVal.put(tagEntry.getKey(), new TagContainer(tagEntry.getValue()));
			}
		}
		return returnVal;
	}
	
	/**
	 * Gets a list of tag containers that describe all of the current tag key/values in the system. The values in
	 * the returned list are clones of the tag containers in the manager. They can be safely modified without
	 * changing the tag manager's data member.
	 * @return The list of tag containers in the system.
	 */
	public Collection<TagContainer> getTags() {
		synchronized(mapLock) {
			return TagContainer.cloneTagList(getTagMapImpl().values());
		}
	}
	
	/**
	 * Gets a mapping of tag keys to tag values. Put another way, the returned map contains tag sets pre-calculated for
	 * each tag key. Keys without values exist in the returned map with a corresponding value of an empty list.
	 * Modifications to the returned map are not reflected in the tag map that backs the manager, and modifications to
	 * the manager's tag map are not reflected in the returned map.
	 * @return tag sets for all of the tag keys in the system.
	 */
	public Map<String, List<String>> getTagSets() {
		Map<String, List<String>> tagSets = new LinkedHashMap<String, List<String>>();
		synchronized(mapLock) {
			for (Map.Entry<String, TagContainer> tagEntry : getTagMapImpl().entrySet()) {
				tagSets.put(tagEntry.getKey(), new ArrayList<String>(tagEntry.getValue().getValues()));
			}
		}
		return tagSets;
	}
	
	/**
	 * Gets a list of all of the values in the tag value list for a given tag key. The returned list is a copy of
	 * the internal data structure, so modifications to it do not change the contents stored in the tag manager.
	 * @param tagKey The key for the tag being acted on.
	 * @return The list of tag values, or null if the tag key doesn't exist.
	 * @throws IllegalArgumentException if null is passed as the tag key.
	 */
	public List<String> getTagValues(String tagKey) {
		tryCheckNotNull(tagKey);
		List<String> values = null;
		synchronized(mapLock) {
			// Don't throw an exception if tagKey doesn't exist; null is returned instead.
			if (getTagMapImpl().containsKey(tagKey)) {
				// A missing key gives null, while an existing key without values gives an empty
				// list.
				values = new ArrayList<String>(getTagMapImpl().get(tagKey).getValues());
			}
		}
		return values;
	}
	
	/**
	 * Checks map for key existence.
	 * @param key - The key to check for.
	 * @return True if the key exists, otherwise false.
	 */
	public boolean hasTagKey(String key) {
		tryCheckNotNull(key);
		synchronized(mapLock) {
			return getTagMapImpl().containsKey(key);
		}
	}

	/**
	 * Marks a tag as not being allowed to be deleted.
	 * @param tagKey The key for the tag being acted on.
	 */
	public void markTagAsImmutable(String tagKey) {
		tryCheckNotNull(tagKey);
		synchronized(mapLock) {
			TagContainer tag = getTagMapImpl().get(tagKey);
			if (tag != null) {
				// The snapshot lets the diff report this as an attribute-only change; the values
				// stay the same.
				TagContainer origTag = new TagContainer(tag);
				tag.markAsNotDeletable();
				checkForTagChanges(origTag, tag);
			}
		}
	}
	
	/**
	 * Marks a tag key as not being user assignable.
	 * @param tagKey The key for the tag being acted on.
	 */
	public void markTagAsNotUserAssignable(String tagKey) {
		tryCheckNotNull(tagKey);
		synchronized(mapLock) {
			TagContainer tag = getTagMapImpl().get(tagKey);
			if (tag != null) {
				TagContainer origTag = new TagContainer(tag);
				tag.markAsNotUserAssignable();
				checkForTagChanges(origTag, tag);
			}
		}
	}
	
	/**
	 * Removes a tag key from the underlying tag map along with the value associated with that tag key. Tag masters listening
	 * for tag changes will also be notified. If the tag key doesn't exist, nothing happens. tagKeys can only be removed if
	 * the key is marked as being deletable. If it isn't then an exception is thrown stating that.
	 * @param tagKey The key for the tag being acted on.
	 * @throws IllegalArgumentException if null is passed as the tag key.
	 * @throws IllegalStateException if a non-deletable tag key is attempted to be removed.
	 */
	public void removeTagKey(String tagKey) {
		tryCheckNotNull(tagKey);
		synchronized(mapLock) {
			// Retrieve the old tag for tag processing.
			if (getTagMapImpl().containsKey(tagKey)) {
				TagContainer oldTag = getTagMapImpl().get(tagKey);
				
				// Check for deleteable state.
				if (!oldTag.isDeleteable()) {
					// The exception is thrown under the lock before removal, so the map and the
					// listeners are untouched.
					throw new IllegalStateException("Tag is marked as not being deletable");
				}
				
				// Delete the data.
				getTagMapImpl().remove(tagKey);

				// The deletion event lists the key and all of its former values.
				checkForTagChanges(oldTag, null);
			}
		}
	}
	
	/**
	 * Removes the value associated with the passed tag key. If the tag key or value doesn't exist, nothing happens.
	 * @param tagKey The key for the tag being acted on.
	 * @param tagValue The value to remove from the list of values for a given tag key.
	 * @throws IllegalArgumentException if null is passed as the tag key or tag value.
	 */
	public void removeTagValue(String tagKey, String tagValue) {
		tryCheckNotNull(tagKey);
		tryCheckNotNull(tagValue);
		synchronized(mapLock) {
			TagContainer tag = getTagMapImpl().get(tagKey);
			if (tag == null) {
				return;
			}
			
			if (tag.containsValue(tagValue)) {
				// Snapshot before the in-place removal so the diff can see the removed value.
				TagContainer origTag = new TagContainer(tag);
				tag.removeValue(tagValue);
				checkForTagChanges(origTag, tag);
			}
		}
	}
	
	/**
	 * Renames the name of an existing tag key. If the old key doesn't exist or the new key already exists nothing happens.
	 * If the tag has been renamed, tag listeners are notified of the change.
	 * @param oldName The old tag key name.
	 * @param newName The new tag key name.
	 * @throws IllegalArgumentException if null is passed as the old key or new key.
	 */
	public void renameTagKey(String oldName, String newName) {
		tryCheckNotNull(oldName);
		tryCheckNotNull(newName);
		synchronized(mapLock) {
			TagContainer existingTag = getTagMapImpl().get(oldName);
			// If newName equals oldName, containsKey(newName) is true, so nothing happens.
			if (existingTag != null && !getTagMapImpl().containsKey(newName)) {
				// Renames do not go through the diff. Listeners get only a key rename event, never
				// a deletion plus a creation. The renamed key moves to the end of the map's
				// iteration order.
				getTagMapImpl().remove(oldName);

				// Add the new key in the map with the existing values.
				TagContainer renamedTag = new TagContainer(newName, existingTag.getValues());
				renamedTag.inheritAttributes(existingTag);
				getTagMapImpl().put(newName, renamedTag);
				notifyTagChangeListenersOfTagKeyRename(oldName, newName);
			}
		}
	}
	
	/**
	 * Renames a tag value. If the tag key or old value doesn't exist or the new value already exists nothing happens
	 * to the tag, and listeners of the tag manager are not notified.
	 * @param tagKey The tag associated with the value to rename.
	 * @param oldTagValue The name of the value to rename.
	 * @param newTagValue The new name.
	 * @throws IllegalArgumentException if null is passed as the tag key, old tag value or new tag value.
	 */
	public void renameTagValue(String tagKey, String oldTagValue, String newTagValue) {
		tryCheckNotNull(tagKey);
		tryCheckNotNull(oldTagValue);
		tryCheckNotNull(newTagValue);
		synchronized(mapLock) {
			TagContainer tag = getTagMapImpl().get(tagKey);
			// If newTagValue equals oldTagValue, the last check fails and nothing happens. Only a
			// value rename event is sent, with no value change event.
			if (tag != null && tag.containsValue(oldTagValue) && !tag.containsValue(newTagValue)) {
				tag.removeValue(oldTagValue);
				tag.addValue(newTagValue);
				
				// Notify listeners
				notifyTagChangeListenersOfTagValueRename(tagKey, oldTagValue, newTagValue);
			}
		}
	}
	
	/**
	 * Sets the tag value associated with a tag key. If no tag key exists the tag key is created. If the tag key
	 * doesn't already contain the value, any old tag values are cleared and the tag value is set as the only tag
	 * value for that key.
	 * @param tagKey The key to add the value to.
	 * @param tagValue The value to set.
	 * @throws IllegalArgumentException if tagKey or tagValue is null.
	 */
	public void setTagValue(String tagKey, String tagValue) {
		tryCheckNotNull(tagKey);
		tryCheckNotNull(tagValue);
		synchronized(mapLock) {
			// Get or create the tag object
			TagContainer tag = getOrCreateTag(tagKey);
			// If the value is already present, the other values are kept. For example, values [a,
			// b] with setTagValue(k, "a") stay [a, b]; with "c" they become [c].
			if (!tag.containsValue(tagValue)) {
				TagContainer origTag = new TagContainer(tag);
				List<String> values = new ArrayList<String>();
				values.add(tagValue);
				tag.setValues(values);
				checkForTagChanges(origTag, tag);
			}
		}
	}
	
	/**
	 * Adds the given tag values to a given tag key. Existing values of the tag are kept. If the key doesn't exist
	 * then the key is created and the tag values are associated with it.
	 * @param tagKey The key associated with the tag values being set.
	 * @param tagValues A list of tag values to be set.
	 * @throws IllegalArgumentException if tagKey or tagValues is null.
	 */
	public void setTagValues(String tagKey, List<String> tagValues) {
		tryCheckNotNull(tagKey);
		tryCheckNotNull(tagValues);
		synchronized(mapLock) {
			// Get or create the tag object
			TagContainer tag = getOrCreateTag(tagKey);
			TagContainer origTag = new TagContainer(tag);
			for (String tagValue : tagValues) {
				tag.addValue(tagValue);
			}
			// An empty tagValues list leaves the tag unchanged, so no event is sent here.
			checkForTagChanges(origTag, tag);
		}
	}
	
	/**
	 * Adds the values of the given tag container to a given tagKey. If a given tag doesn't exist, then a new one is created.
	 * @param tagKey The key used to add the new tag values
	 * @param tagValues The tagContainer whose values are added
	 * @throws IllegalArgumentException if tagKey or tagValues is null.
	 */
	public void setTagValues(String tagKey, TagContainer tagValues) {
		tryCheckNotNull(tagKey);
		tryCheckNotNull(tagValues);
		// Only the values of tagValues are used. Its own key is ignored in favour of tagKey.
		setTagValues(tagKey, tagValues.getValues());
	}
	
	/**
	 * Method to throw an IllegalArgumentException if the passed parameter is null.
	 */
	protected static void tryCheckNotNull(Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException("null value not allowed");
		}
	}

	/**
	 * Checks for changes between the old map and the newly modified map. Sends out notifications about them if there are changes.
	 * @param oldKey The object representing the tag that changed.
	 * @param newKey The object representing the tag after the changes were made.
	 */
	private void checkForTagChanges(TagContainer oldKey, TagContainer newKey) {
		TagChanges changes = findTagChanges(oldKey, newKey);
		// Attribute-only changes, such as marking a tag immutable, still produce a notification
		// even though containsChanges() is false.
		if (changes.containsChanges() || changes.containsAttributeChanges()) {
			notifyTagChangeListeners(changes);
		}
	}
	
	/**
	 * Goes through the two maps of tags and finds the changes that are responsible for transforming the old tag object into the new one.
	 * @param oldKey The old tag object.
	 * @param newKey The new tag object.
	 * @return The object containing the deltas between the two tags.
	 */
	private TagChanges findTagChanges(TagContainer oldKey, TagContainer newKey) {
		// The single containers are wrapped so the collection diff can be reused. A null old side
		// means a created key, and a null new side means a deleted key.
		List<TagContainer> oldKeys = new ArrayList<TagContainer>();
		List<TagContainer> newKeys = new ArrayList<TagContainer>();
		
		if (oldKey != null) {
			oldKeys.add(oldKey);
		}
		if (newKey != null) {
			newKeys.add(newKey);
		}
		return TagChanges.getTagChanges(oldKeys, newKeys);
	}
	
	/**
	 * This method tries to get a tag value associated with the key. If it doesn't exist, then create a new mapping with a new tag value,
	 * notify listeners of the created tag and then return the tag container.
	 * @param tagKey The key to search for in the map
	 * @return the tag container associated with a particular key. 
	 * @throws IllegalArgumentException if tagKey is null
	 */
	private TagContainer getOrCreateTag(String tagKey) {
		// The caller must hold mapLock, because getTagMapImpl() does no locking itself.
		tryCheckNotNull(tagKey);
		TagContainer tag = getTagMapImpl().get(tagKey);
		if (tag == null) {
			tag = new TagContainer(tagKey);
			getTagMapImpl().put(tagKey, tag);
			checkForTagChanges(null, tag);
		}
		return tag;
	}
	
	/**
	 * Handles initializing the listener collection lazily.
	 * @return The listeners that want notifications of tag key events.
	 */
	private List<TagChangeEventListener> getTagEventListeners() {
		synchronized(listenersLock) {
			// Created lazily under listenersLock, so concurrent first calls share one list.
			if (tagEventListeners == null) {
				tagEventListeners = new ArrayList<TagChangeEventListener>();
			}
		}
		return tagEventListeners;
	}

	/**
	 * The method returns the underlying tag map. The key represents the key for each tag and
	 * the value corresponds to the associated tagContainer. This method should only be used when holding the lock because the
	 * changes to it will not be thread safe otherwise.
	 * @return Tag map which represents a mapping between the tag keys and the tag containers.
	 */
	private Map<String, TagContainer> getTagMapImpl() {
		// This is unsynchronized; every caller in this class holds mapLock around it.
		if (tagMap == null) {
			tagMap = new LinkedHashMap<String, TagContainer>();
		}
		return tagMap;
	}
	
	/**
	 * Helper method to notify listeners about changes in the tag map.
	 * @param tagChange The object used to store deltas between two instances of a tag container.
	 */
	private void notifyTagChangeListeners(TagChanges tagChange) {
		// One event object is built and handed to every listener.
		TagChangesEvent tagEvent = new TagChangesEvent(tagChange.createTagChangesModel());
		synchronized(listenersLock) {
			// Listeners run in registration order while this thread holds listenersLock, and
			// usually mapLock as well. An exception from one listener skips the rest and
			// propagates out of the mutating method after the map has already changed.
			for (TagChangeEventListener tagListener : getTagEventListeners()) {
				tagListener.handleTagChangeEvent(tagEvent);
			}
		}
	}
	
	/**
	 * Helper method to notify listeners of a tag key rename event.
	 * @param oldKeyName The old key name.
	 * @param newKeyName The new key name.
	 */
	private void notifyTagChangeListenersOfTagKeyRename(String oldKeyName, String newKeyName) {
		TagKeyRenameEvent renameEvent = new TagKeyRenameEvent(oldKeyName, newKeyName);
		synchronized(listenersLock) {
			for (TagChangeEventListener tagListener : getTagEventListeners()) {
				tagListener.handleTagKeyRenameEvent(renameEvent);
			}
		}
	}
	/**
	 * Helper method to notify listeners of a tag value rename event.
	 * @param key The key associated with the tag value whose name changed.
	 * @param oldValueName The old value name.
	 * @param newValueName The new value name.
	 */
	private void notifyTagChangeListenersOfTagValueRename(String key, String oldValueName, String newValueName) {
		TagValueRenameEvent renameEvent = new TagValueRenameEvent(key, oldValueName, newValueName);
		synchronized(listenersLock) {
			for (TagChangeEventListener tagListener : getTagEventListeners()) {
				tagListener.handleTagValueRenameEvent(renameEvent);
			}
		}
	}

}
