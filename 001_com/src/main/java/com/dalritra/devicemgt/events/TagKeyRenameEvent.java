package com.dalritra.devicemgt.events;

/**
 * Model event raised when a tag key is renamed.
 */
public class TagKeyRenameEvent extends ModelEvent {

	private String oldTagKeyName;
	private String newTagKeyName;

	/**
	 * Both names are stored as given, with no null check and no check that they differ.
	 */
	public TagKeyRenameEvent(String oldTagKeyName, String newTagKeyName) {
		super();
		this.oldTagKeyName = oldTagKeyName;
		this.newTagKeyName = newTagKeyName;
	}

	public String getOldKey() { return oldTagKeyName; }
	public String getNewKey() { return newTagKeyName; }

}
