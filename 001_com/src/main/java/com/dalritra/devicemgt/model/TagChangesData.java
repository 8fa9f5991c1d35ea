/*
 * Carries created and deleted tag keys and values, plus modified attributes, as one serializable
 * change set. The value maps and the modified-attribute set are created lazily on first get, so
 * their getters never return null. The key collections are returned as stored and may be null.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TagChangesData implements Serializable {

    private Collection<TagContainer> createdTagKeys;
    
    private Map<String, List<String>> createdTagsValues;
    
    private Collection<TagContainer> deletedTagKeys;
    
    private Map<String, List<String>> deletedTagsValues;

    private Collection<TagContainer> modifiedAttributes;
    
    public TagChangesData() {
    }
    
    public TagChangesData(Map<String, List<String>> createdTagsValues,
            Map<String, List<String>> deletedTagsValues,
            Collection<TagContainer> createdTagKeys,
            Collection<TagContainer> deletedTagKeys,
            Collection<TagContainer> modifiedAttributes) {
        // The given references are stored as they are, so later changes to those collections show
        // through this object.
        this.createdTagsValues = createdTagsValues;
        this.deletedTagsValues = deletedTagsValues;
        this.createdTagKeys = createdTagKeys;
        this.deletedTagKeys = deletedTagKeys;
        this.modifiedAttributes = modifiedAttributes;
    }

    public boolean containsChanges() {
        // Only created and deleted values and keys count here; a set whose only changes are
        // modified attributes reports false.
        return  getCreatedTags().size() > 0 
                ||  getDeletedTags().size() > 0
                ||  (getCreatedTagKeys() != null && getCreatedTagKeys().size() > 0)
                ||  (getDeletedTagKeys() != null && getDeletedTagKeys().size() > 0);
    }

    public Collection<TagContainer> getCreatedTagKeys() {
        return this.createdTagKeys;
    }

    public Map<String, List<String>> getCreatedTags() {
        // Creating and storing the empty map means entries added through the returned map are
        // kept.
        if (this.createdTagsValues == null) {
            this.createdTagsValues = new HashMap<String, List<String>>();
        }
        return this.createdTagsValues;
    }

    public Collection<TagContainer> getDeletedTagKeys() {
        return this.deletedTagKeys;
    }

    public Map<String, List<String>> getDeletedTags() {
        if (this.deletedTagsValues == null) {
            this.deletedTagsValues = new HashMap<String, List<String>>();
        }
        return this.deletedTagsValues;
    }
    
    public Collection<TagContainer> getModifiedAttributes() {
        // Lazily creates an empty HashSet in the same way the tag maps are created.
        if (this.modifiedAttributes == null) {
            this.modifiedAttributes = new HashSet<TagContainer>();
        }
        return this.modifiedAttributes;
    }
}
