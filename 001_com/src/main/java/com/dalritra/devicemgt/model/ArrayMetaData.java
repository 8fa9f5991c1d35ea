/*
 * Holds what is stored about one array: id, parent folder, connection URLs, credentials, identity
 * and firmware strings, add-time flags, and a map of tag containers keyed by tag key. Tag methods
 * add or remove values inside a container, creating the container on first use. getTags and
 * setTags pass through TagContainer.cloneTagList, so the tag collection callers exchange is
 * rebuilt rather than being the internal map. The copy constructor builds a separate URL list and
 * a rebuilt tag map. equals and hashCode depend only on id, so two instances with the same id
 * match whatever their other fields hold.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayMetaData implements Serializable, Cloneable {

    private String id;
    private String parentFolderId;
    /**
     * URLs are kept in insertion order. addUrl keeps them unique, but setUrls installs any list as
     * given, duplicates included.
     */
    private List<String> urls = new ArrayList<String>();
    private String userId;
    /**
     * Starts as an empty string. Both setPasswd and getPasswd turn null into an empty string, so
     * callers never see a null password.
     */
    private String passwd = "";
    private String arrayWwn;
    private String arrayName;
    private String firmware;
    private String nvsram;
    private String model;
    /**
     * Maps each tag key to the container holding that key's values. setTagsMap installs a caller's
     * map directly, while setTags and the copy constructor build a fresh one.
     */
    private Map<String, TagContainer> tags = new HashMap<String, TagContainer>();
    private boolean saveAutoConfigEnabled;
    private boolean validatePasswordOnAdd = false;
    private boolean validateUrlsOnAdd = false;
    private boolean needsAttention = false;
    private boolean forceAdd = false;

    public boolean isSaveAutoConfigEnabled() {
        return saveAutoConfigEnabled;
    }

    public void setSaveAutoConfigEnabled(boolean saveAutoConfigEnabled) {
        this.saveAutoConfigEnabled = saveAutoConfigEnabled;
    }

    public void setValidatePasswordOnAdd(boolean validate) {
        this.validatePasswordOnAdd = validate;
    }

    public boolean isValidatePasswordOnAdd() {
        return this.validatePasswordOnAdd;
    }

    public boolean isValidateUrlsOnAdd() {
        return validateUrlsOnAdd;
    }

    public void setValidateUrlsOnAdd(boolean validateUrlOnAdd) {
        this.validateUrlsOnAdd = validateUrlOnAdd;
    }

    public void setId(String value) {
        id = value;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getId() {
        return this.id;
    }

    public List<String> getUrls() {
        // Returns the internal list, so adding to it bypasses addUrl's duplicate check.
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String value) {
        userId = value;
    }

    public String getPasswd() {
        // Also guards the field against null, for example after deserialization.
        String ret = passwd == null ? "" : passwd;
        return ret;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd == null ? "" : passwd;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getNvsram() {
        return nvsram;
    }

    public void setNvsram(String nvsram) {
        this.nvsram = nvsram;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;

    }

    /**
     * Returns the stored container itself, or null when the key has no container.
     */
    public TagContainer getTagContainer(String key) {
        if (tags.get(key) == null) {
            return null;
        }
        return tags.get(key);
    }

    /**
     * Does nothing when the key or the value is absent. An emptied container stays in the map, so
     * hasTagSetting(key) remains true.
     */
    public void removeTagValue(String key, String value) {
        TagContainer valueList = tags.get(key);
        if (valueList == null) {
            return;
        }
        if (valueList.containsValue(value)) {
            valueList.removeValue(value);
        }
    }

    /**
     * Creates and registers an empty container for a new key before adding to it. A value already
     * present is not added twice, so repeated calls with the same pair leave one entry.
     */
    public void setTag(final String key, final String value) {
        TagContainer valueList = tags.get(key);
        if (valueList == null) {
            valueList = new TagContainer(key);
            tags.put(key, valueList);
        }
        if (!valueList.containsValue(value)) {
            valueList.addValue(value);
        }
    }

    public void setTags(Collection<TagContainer> tagSettingList) {
        // Clones the given containers and re-keys them by each container's key. If two entries
        // share a key, which one survives depends on tagContainerListToTagKeyMap.
        this.tags = TagContainer.tagContainerListToTagKeyMap(TagContainer.cloneTagList(tagSettingList));
    }

    public Set<String> getTagKeys() {
        // Returns the HashMap's live key view, so removing a key from the returned set removes its
        // tag here too.
        return tags.keySet();
    }

    /**
     * True for a key with a container even if that container has no values.
     */
    public boolean hasTagSetting(final String tagKey) {
        if (tags.containsKey(tagKey)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Scans the key's values with equals and stops at the first match. It is false when the key is
     * missing.
     */
    public boolean hasTagSetting(final String key, final String value) {
        boolean ret = false;

        if (tags.containsKey(key)) {
            TagContainer c = tags.get(key);
            for (String val : c.getValues()) {
                if (val.equals(value)) {
                    ret = true;
                    break;
                }
            }
        }
        else {
            ret = false;
        }
        return ret;
    }

    public void removeTag(String tagKey) {
        tags.remove(tagKey);
    }

    // This method is not part of bindings for JaxB.
    public Map<String, TagContainer> getTagMap() {
        // Built from getTags, so the map holds cloned containers, and edits to them do not reach
        // this object.
        return TagContainer.tagContainerListToTagKeyMap(this.getTags());
    }

    // This method is included in the bindings for JaxB

    public Collection<TagContainer> getTags() {

        // Returns clones of the containers, so JAXB marshalling and callers work on copies instead
        // of the internal map.
        return TagContainer.cloneTagList(tags.values());
    }

    public void setTagsMap(Map<String, TagContainer> tags) {
        // Keeps the caller's map reference, so later changes the caller makes to that map change
        // this object's tags.
        this.tags = tags;
    }

    public void clearAllTags() {
        this.tags.clear();
    }

    /**
     * Skips a URL already in the list, compared with equals, so insertion order of first
     * occurrences is kept.
     */
    public void addUrl(final String url) {
        if (!urls.contains(url)) {
            urls.add(url);
        }
    }

    /**
     * Delegates each element to addUrl, so duplicates within the collection and against existing
     * URLs are dropped.
     */
    public void addUrl(Collection<String> list) {
        for (String url : list) {
            addUrl(url);
        }
    }

    public String getArrayWwn() {
        return arrayWwn;
    }

    public void setArrayWwn(String arrayWwn) {
        this.arrayWwn = arrayWwn;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public boolean isNeedsAttention() {
        return needsAttention;
    }

    public void setNeedsAttention(boolean needsAttention) {
        this.needsAttention = needsAttention;
    }

    public void addTagContainer(TagContainer tag) {
        // Replaces any existing container with the same key outright, without merging values and
        // without cloning the given container.
        tags.put(tag.getKey(), tag);
    }

    public boolean isForceAdd() {
        return forceAdd;
    }

    public void setForceAdd(boolean forceAdd) {
        this.forceAdd = forceAdd;
    }

    public ArrayMetaData() {

    }

    /**
     * Copies scalar fields by assignment and URLs into this object's own list, so adding a URL to
     * the copy leaves the source unchanged.
     */
    public ArrayMetaData(ArrayMetaData cloneFrom) {
        this.id = cloneFrom.id;
        this.parentFolderId = cloneFrom.parentFolderId;
        this.passwd = cloneFrom.passwd;
        this.userId = cloneFrom.userId;
        this.firmware = cloneFrom.firmware;
        this.nvsram = cloneFrom.nvsram;
        this.model = cloneFrom.model;
        for (String u : cloneFrom.getUrls()) {
            this.urls.add(u);
        }
        this.arrayWwn = cloneFrom.arrayWwn;
        this.arrayName = cloneFrom.arrayName;
        this.saveAutoConfigEnabled = cloneFrom.saveAutoConfigEnabled;
        this.validatePasswordOnAdd = cloneFrom.validatePasswordOnAdd;
        this.validateUrlsOnAdd = cloneFrom.validateUrlsOnAdd;
        this.needsAttention = cloneFrom.needsAttention;
        this.forceAdd = cloneFrom.forceAdd;
        // Gathers the source's containers, then clones and re-keys them. The copy's tags are built
        // anew and are not the source's map.
        ArrayList<TagContainer> strings = new ArrayList<TagContainer>();

        for (Map.Entry<String, TagContainer> tagItem : cloneFrom.tags.entrySet()) {
            strings.add(tagItem.getValue());
        }
        this.tags = TagContainer.tagContainerListToTagKeyMap(TagContainer.cloneTagList(strings));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ArrayMetaData other = (ArrayMetaData) obj;
        // Two instances are equal when both ids are null or the ids are equal. Every other field
        // is ignored.
        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses only id, to stay consistent with equals. With a null id the result is 17 * 7 + 0 =
        // 119; otherwise it is 119 plus the id's hash code, and int overflow wraps.
        hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }
}
