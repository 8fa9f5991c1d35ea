/*
 * Wraps a TagChangesData in a model event; getTagChanges creates an empty one on first read if
 * none was supplied, so it never returns null.
 */
package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.TagChangesData;

/**
 * Model event carrying the tag changes that were made.
 */
@SuppressWarnings("restriction")
public class TagChangesEvent extends ModelEvent {

	private TagChangesData tagChanges;


	public TagChangesEvent() {  }

	public TagChangesEvent(TagChangesData tagChanges) {
		super();
		this.tagChanges = tagChanges;
	}

	public TagChangesData getTagChanges() { 
		if (tagChanges == null) {
			tagChanges = new TagChangesData();
		}
		return tagChanges; 
	}

}
