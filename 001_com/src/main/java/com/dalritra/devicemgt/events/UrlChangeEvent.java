package com.dalritra.devicemgt.events;

import java.util.List;

/**
 * Model event raised when the management addresses of a storage device are changed.
 */
public class UrlChangeEvent extends ModelEvent {

	private List<String> urls;

	public List<String> getUrls() { return urls; }
	public void setUrls(List<String> urls) { this.urls = urls; }

}
