package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.model.TagChangesData;
import com.dalritra.devicemgt.model.TagContainer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Listener for tag changes that applies the same tag changes to the global tag manager.
 */
public class GlobalTagMgrTagChangeEventListener implements TagChangeEventListener {
	/**
	 * This is the manager that receives the mirrored removals, attribute changes and renames.
	 */
	private StorageDeviceTagManager storageDeviceTagManager;
	
	/**
	 * Creates a new TagChangeEvent listener with the devicemgt tag manager to update.
	 * @param storageDeviceTagMgr The instance of the framework tag manager to update.
	 */
	public GlobalTagMgrTagChangeEventListener(StorageDeviceTagManager storageDeviceTagMgr) {
		storageDeviceTagManager = storageDeviceTagMgr;
	}
	
	/**
	 * Updates the state of the framework tag manager when the state of the
	 * local tag manager changes.
	 * 
	 * Note: this does not handle the creation of new tag keys or values.
	 */
	@Override
	public void handleTagChangeEvent(TagChangesEvent tagChangeEvent) {
		TagChangesData tagChanges = tagChangeEvent.getTagChanges();

		// Deleted tag keys
		Collection<TagContainer> tagKeyDeletions = tagChanges.getDeletedTagKeys();
		for (TagContainer tagKey : tagKeyDeletions) {
			// This check does not stop removeTagKey from throwing IllegalStateException when the
			// target's tag is non-deletable.
			if (getStorageDeviceTagManager().hasTagKey(tagKey.getKey())) {
				getStorageDeviceTagManager().removeTagKey(tagKey.getKey());
			}
		}
		
		// Deleted tag values
		Map<String, List<String>> tagDeletions = tagChanges.getDeletedTags();
		// Deleted keys also appear here with all their values. Because keys are removed first,
		// hasTagKey fails for them and their values are skipped.
		for (Map.Entry<String, List<String>> deletedValue : tagDeletions.entrySet()) {
			if (getStorageDeviceTagManager().hasTagKey(deletedValue.getKey())) {
				for (String delValue : deletedValue.getValue()) {
					getStorageDeviceTagManager().removeTagValue(deletedValue.getKey(), delValue);
				}
			}
		}
		
		// Modified tag attributes
		Collection<TagContainer> tagAttributeChanges = tagChanges.getModifiedAttributes();
		for (TagContainer tagContainer : tagAttributeChanges) {
			TagContainer existingTag = getStorageDeviceTagManager().getTagContainer(tagContainer.getKey());
			if (existingTag != null) {
				// Attributes only ever move toward immutable and not user-assignable; they are
				// never set back.
				if (!tagContainer.isDeleteable() && existingTag.isDeleteable()) {
					getStorageDeviceTagManager().markTagAsImmutable(tagContainer.getKey());
				}
				if (!tagContainer.isUserAssignable() && existingTag.isUserAssignable()) {
					getStorageDeviceTagManager().markTagAsNotUserAssignable(tagContainer.getKey());
				}
			}
		}
	}

	/**
	 * Handles propagating tag key renames to the global tag manager.
	 */
	@Override
	public void handleTagKeyRenameEvent(TagKeyRenameEvent renameEvent) {
		// In the target manager this is a no-op if the old key is missing or the new key already
		// exists.
		getStorageDeviceTagManager().renameTagKey(renameEvent.getOldKey(), renameEvent.getNewKey());
	}
	
	/**
	 * Handles propagating tag value renames to the global tag manager.
	 */
	@Override
	public void handleTagValueRenameEvent(TagValueRenameEvent renameEvent) {
		getStorageDeviceTagManager().renameTagValue(renameEvent.getKey(), renameEvent.getOldValue(), renameEvent.getNewValue());
	}

	private StorageDeviceTagManager getStorageDeviceTagManager() {
		return storageDeviceTagManager;
	}
}
