package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tag: a key with its list of values (each value once) and two attributes, whether the key may be deleted and
 * whether users may assign it to arrays. Two containers are equal when they have the same key and values.
 */
public class TagContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final boolean DEFAULT_DELETABLE = true;
	public static final boolean DEFAULT_USERASSIGNABLE = true;

	private String key;
	private List<String> values = new ArrayList<String>();
	private boolean deleteable = DEFAULT_DELETABLE;
	private boolean userAssignable = DEFAULT_USERASSIGNABLE;

	protected TagContainer() {
	}

	public TagContainer(String key) {
		this.key = key;
	}

	public TagContainer(String key, String value) {
		this.key = key;
		values.add(value);
	}

	public TagContainer(String key, List<String> values) {
		this.key = key;
		this.values.addAll(values);
	}

	/**
	 * Copies key, values and attributes of another container.
	 */
	public TagContainer(TagContainer other) {
		this(other.key, other.values);
		inheritAttributes(other);
	}

	public String getKey() {
		return key;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = new ArrayList<String>(values);
	}

	/**
	 * Adds a value unless the container already holds it.
	 */
	public void addValue(String value) {
		if (!values.contains(value)) {
			values.add(value);
		}
	}

	public void removeValue(String value) {
		values.remove(value);
	}

	public boolean containsValue(String value) {
		return values.contains(value);
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public boolean isUserAssignable() {
		return userAssignable;
	}

	public void markAsNotDeletable() {
		deleteable = false;
	}

	public void markAsNotUserAssignable() {
		userAssignable = false;
	}

	/**
	 * Takes the deletable and user assignable attributes of another container.
	 */
	public void inheritAttributes(TagContainer other) {
		deleteable = other.deleteable;
		userAssignable = other.userAssignable;
	}

	/**
	 * @return true when the attributes of the other container differ from the attributes of this one.
	 */
	public boolean compareAttributes(TagContainer other) {
		return deleteable != other.deleteable || userAssignable != other.userAssignable;
	}

	/**
	 * @return the values of the other container that this container does not hold.
	 */
	public List<String> getUncontainedValues(TagContainer other) {
		List<String> ret = new ArrayList<String>();
		for (String value : other.values) {
			if (!values.contains(value)) {
				ret.add(value);
			}
		}
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TagContainer)) {
			return false;
		}
		TagContainer other = (TagContainer) obj;
		return (key == null ? other.key == null : key.equals(other.key)) && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return 31 * (key == null ? 0 : key.hashCode()) + values.hashCode();
	}

	/**
	 * @return copies of the given containers.
	 */
	public static Collection<TagContainer> cloneTagList(Collection<TagContainer> tags) {
		List<TagContainer> ret = new ArrayList<TagContainer>();
		for (TagContainer tag : tags) {
			ret.add(new TagContainer(tag));
		}
		return ret;
	}

	/**
	 * @return the given containers indexed by their keys, in the order of the collection.
	 */
	public static Map<String, TagContainer> tagContainerListToTagKeyMap(Collection<TagContainer> tags) {
		Map<String, TagContainer> ret = new LinkedHashMap<String, TagContainer>();
		for (TagContainer tag : tags) {
			ret.put(tag.getKey(), tag);
		}
		return ret;
	}
}
