/*
 * Copies tag changes from a tag manager's events into the TagManager singleton. Created keys and
 * values are added, and key and value renames are forwarded; deleted keys, deleted values and
 * attribute changes in the event are not applied here.
 */
package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.model.TagChangesData;

import java.util.List;
import java.util.Map;

/**
 * Listener for tag changes that applies the same tag changes to the global tag manager.
 */
public class StorageDeviceTagChangeListener implements TagChangeEventListener {
	
	@Override
	public void handleTagChangeEvent(TagChangesEvent tagChangeEvent) {
		TagChangesData tagChanges = tagChangeEvent.getTagChanges();

		// Tag additions
		Map<String, List<String>> tagCreations = tagChanges.getCreatedTags();
		// Created tags hold both new keys, with all their values, and new values on keys that
		// already existed, so the key is added only when TagManager lacks it.
		for (Map.Entry<String, List<String>> tagCreation : tagCreations.entrySet()) {
			if (!TagManager.instance().hasTagKey(tagCreation.getKey())) {
				TagManager.instance().addTagKey(tagCreation.getKey());
			}
			for (String createdValue : tagCreation.getValue()) {
				TagManager.instance().addTagValue(tagCreation.getKey(), createdValue);
			}
		}
	}

	@Override
	public void handleTagKeyRenameEvent(TagKeyRenameEvent renameEvent) {
		// Renames reach listeners only through these callbacks, never as created or deleted tags,
		// so they must be forwarded separately.
		TagManager.instance().renameTagKey(renameEvent.getOldKey(), renameEvent.getNewKey());
	}
	
	@Override
	public void handleTagValueRenameEvent(TagValueRenameEvent renameEvent) {
		TagManager.instance().renameTagValue(renameEvent.getKey(), renameEvent.getOldValue(),
				renameEvent.getNewValue());
	}
	
}
