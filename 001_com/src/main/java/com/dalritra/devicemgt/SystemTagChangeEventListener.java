/*
 * Callback for receivers of TagChangesEvent notifications about system tags.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.TagChangesEvent;

public interface SystemTagChangeEventListener {

	public void handleSystemTagChangeEvent(TagChangesEvent e);
	
	
}
