package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;

/**
 * Listener class for tag changes based on the observer pattern. 
 */
public interface TagChangeEventListener {
	
	/**
	 * Method to handle updates to tag values.  Tag values can be modified, added or deleted.
	 * @param tagChangeEvent The data associated with the modified value.
	 */
	public void handleTagChangeEvent(TagChangesEvent tagChangeEvent);
	
	/**
	 * Method to handle the renaming of tag key names.
	 * @param renameEvent Contains the information about the tag key rename.
	 */
	public void handleTagKeyRenameEvent(TagKeyRenameEvent renameEvent);
	
	/**
	 * Handles tag value renames.
	 * @param renameEvent Contains information about the tag value rename that was triggered.
	 */
	public void handleTagValueRenameEvent(TagValueRenameEvent renameEvent);

}
