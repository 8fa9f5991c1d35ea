package com.dalritra.devicemgt.events;

/**
 * Model event raised when a value of a tag key is renamed.
 */
public class TagValueRenameEvent extends ModelEvent {

	private String key;
	private String oldValue;
	private String newValue;

	public TagValueRenameEvent(String key, String oldValue, String newValue) {
		super();
		this.key = key;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getKey() { return key; }
	public String getOldValue() { return oldValue; }
	public String getNewValue() { return newValue; }

}
