package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.model.TagChangesData;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.util.Mapper;
import com.dalritra.devicemgt.util.MapperUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A class that holds the data from the various components of a listener event.
 */
public class TagChanges {
	private Collection<TagContainer> createdTagKeys;
	private Map<String, List<String>> createdTagsValues;
	private Collection<TagContainer> deletedTagKeys;
	private Map<String, List<String>> deletedTagsValues;
	private Collection<TagContainer> modifiedAttributes;
	
	/**
	 * Factory method to construct a TagChanges object based on the differences between a old set of tags
	 * and a set of modified ones.
	 * @param oldTags A list of the old tag values.
	 * @param newTags A list of the new tag values.
	 * @return The difference between the old and new values.
	 */
	public static TagChanges getTagChanges(Collection<TagContainer> oldTags, Collection<TagContainer> newTags) {
		
		Map<String, List<String>> deletedTagsValues = new HashMap<String, List<String>>();
		Map<String, List<String>> createdTagsValues = new HashMap<String, List<String>>();
		Collection<TagContainer> deletedTagKeys = new ArrayList<TagContainer>();
		Collection<TagContainer> createdTagKeys = new ArrayList<TagContainer>();
		// Attribute changes are kept in a set, so a container equal to one already added is stored
		// only once.
		Collection<TagContainer> modifiedAttrs = new HashSet<TagContainer>();

		Mapper<TagContainer, String> tagMapper = new Mapper<TagContainer, String>() {
			@Override
			public String map(TagContainer value) { return value.getKey(); }
		};
		Map<String, TagContainer> oldTagsMap = MapperUtils.mapToMap(oldTags, tagMapper);
		Map<String, TagContainer> newTagsMap = MapperUtils.mapToMap(newTags, tagMapper);
		
		// The result maps are HashMaps, so their key order does not follow the input order.
		for (String key : oldTagsMap.keySet()) {
			if (newTagsMap.containsKey(key)) {
				// Have the same key. Check the new values against the old values.
				// If they are different then store them individually in the values map.
				// Also check whether the attributes (user assignable or deleteable) have changed.
				TagContainer oldObject = oldTagsMap.get(key);
				TagContainer newObject = newTagsMap.get(key);
				// Value differences are only computed when the containers differ. The attribute
				// check below runs in either case.
				if (!oldObject.equals(newObject)) {
					// The list stored as deleted values comes from
					// newObject.getUncontainedValues(oldObject), and the created list from the
					// reverse call. Swapping the receivers swaps creations and deletions.
					List<String> oldValues = newObject.getUncontainedValues(oldObject);
					List<String> newValues = oldObject.getUncontainedValues(newObject);
					
					if (!newValues.isEmpty()) {
						createdTagsValues.put(newObject.getKey(), newValues);
					}
					if (!oldValues.isEmpty()) {
						deletedTagsValues.put(oldObject.getKey(), oldValues);
					}
				}
				
				// Check the attributes.
				if (oldObject.compareAttributes(newObject)) {
					modifiedAttrs.add(newObject);
				}
			}
			else {
				// The new tag values don't have the old key. key was deleted.
				TagContainer oldTag = oldTagsMap.get(key);
				// For example, old {k: [a, b]} with no k in the new tags gives deletedTags {k: [a,
				// b]} and the k container in deletedTagKeys.
				deletedTagsValues.put(oldTag.getKey(), oldTag.getValues());
				deletedTagKeys.add(oldTag);
			}
		}
		
		// Find the keys in the new tags that aren't in the old tags.
		for (String key : newTagsMap.keySet()) {
			if (!oldTagsMap.containsKey(key)) {
				TagContainer newTag = newTagsMap.get(key);
				// A created key is listed in both createdTags and createdTagKeys, with an empty
				// value list if it has none.
				createdTagsValues.put(newTag.getKey(), newTag.getValues());
				createdTagKeys.add(newTag);
			}
		}

		// The arguments are positional and several share a type. Keep the order created values,
		// deleted values, created keys, deleted keys, attributes, because swapping two of them
		// still compiles.
		return new TagChanges(createdTagsValues,
							  deletedTagsValues,
							  createdTagKeys,
							  deletedTagKeys,
							  modifiedAttrs);
	}
	
	
	/**
	 * Factory method to construct a TagChanges object based on the differences between a old set of tags
	 * and a set of modified ones.
	 * @param oldTags A list of the old tag values.
	 * @param newTags A list of the new tag values.
	 * @return The difference between the old and new values.
	 */
	public static TagChanges getTagChanges(Map<String, String> oldTags, Map<String, String> newTags) {
		// Each map entry becomes one container holding that key and value before the collection
		// diff runs.
		return getTagChanges(convertToTagObjects(oldTags), convertToTagObjects(newTags));
	}
	
	/**
	 * Converts a map of tag keys and values to a list of TagContainer objects.
	 * @param tagMap The tag map to create TagContainer objects from.
	 * @return A list of tag objects whose keys and values correspond to the tag map entries.
	 */
	private static Collection<TagContainer> convertToTagObjects(
			Map<String, String> tagMap) {
		List<TagContainer> convertedTags = new ArrayList<TagContainer>();
		for (Map.Entry<String, String> entry : tagMap.entrySet()) {
			convertedTags.add(new TagContainer(entry.getKey(), entry.getValue()));
		}
		return convertedTags;
	}

	private TagChanges(Map<String, List<String>> createdTagsValues,
							 Map<String, List<String>> deletedTagsValues,
							 Collection<TagContainer> createdTagKeys,
							 Collection<TagContainer> deletedTagKeys,
							 Collection<TagContainer> modifiedAttrs) {
		
		this.createdTagsValues = createdTagsValues;
		this.deletedTagsValues = deletedTagsValues;
		this.createdTagKeys = createdTagKeys;
		this.deletedTagKeys = deletedTagKeys;
		this.modifiedAttributes = modifiedAttrs;
	}

	/**
	 * Checks if the object contains attribute changes to its underlying tag keys.
	 * @return True if there were modified tags in this object's underlying event.
	 */
	public boolean containsAttributeChanges() {
		// Attribute changes are counted separately and are not included in containsChanges().
		return getModifiedAttributes().size() > 0;
	}
	
	/**
	 * Checks if the object contains changes to its underlying tag keys and values. Changes are tag keys and
	 * values that were created or deleted.
	 * @return True if there were tag keys changes or value changes in this object's underlying event.
	 */
	public boolean containsChanges() {
		// This is true if any of the four created or deleted collections is non-empty.
		return (getCreatedTags().size() > 0) || (getDeletedTags().size() > 0) || (getCreatedTagKeys().size() > 0) ||(getDeletedTagKeys().size() > 0);
	}
	
	/**
	 * Creates a model object ready to be serialized that represents an actual tag change that can be examined to
	 * determine what exact changes were made.
	 * @return A model object representing the tag change.
	 */
	public TagChangesData createTagChangesModel() {
		// The model is handed the same collections this object holds.
		return new TagChangesData(getCreatedTags(),
								  getDeletedTags(),
								  getCreatedTagKeys(),
								  getDeletedTagKeys(),
								  getModifiedAttributes());
	}
	
	/**
	 * Gets the list of created tag keys in this object's event in the form of TagContainer objects.
	 * @return The list of TagContainers this object's event has.
	 */
	public Collection<TagContainer> getCreatedTagKeys() {
		// The factory never passes null, but the getters still tolerate it. They return the stored
		// collection itself, not a copy.
		if (createdTagKeys == null) {
			createdTagKeys = new HashSet<TagContainer>();
		}
		return createdTagKeys;
	}
	
	/**
	 * Gets list of things that were added between the changes in the original tag values and the new tag values.
	 * If no tags were added, the returned map will be empty.
	 * @return  The list of entries that were added.
	 */
	public Map<String, List<String>> getCreatedTags() {
		if (createdTagsValues == null) {
			createdTagsValues = new HashMap<String, List<String>>();
		}
		return createdTagsValues;
	}
	
	/**
	 * Gets the list of removed tag keys in this object's event in the form of TagContainer objects.
	 * @return The list of TagContainers this object's event has.
	 */
	public Collection<TagContainer> getDeletedTagKeys() {
		if (deletedTagKeys == null) {
			deletedTagKeys = new HashSet<TagContainer>();
		}
		return deletedTagKeys;
	}
	
	/**
	 * Gets list of things that were deleted between the changes in the original tag values and the new tag values.
	 * If no tags were removed, the returned map will be empty.
	 * @return The list of entries that were removed.
	 */
	public Map<String, List<String>> getDeletedTags() {
		if (deletedTagsValues == null) {
			deletedTagsValues = new HashMap<String, List<String>>();
		}
		return deletedTagsValues;
	}
	
	/**
	 * Gets the list of attribute changes in this object's event in the form of TagContainer objects.
	 * @return The list of TagContainers this object's event has.
	 */
	public Collection<TagContainer> getModifiedAttributes() {
		if (modifiedAttributes == null) {
			modifiedAttributes = new HashSet<TagContainer>();
		}
		return modifiedAttributes;
	}
}
