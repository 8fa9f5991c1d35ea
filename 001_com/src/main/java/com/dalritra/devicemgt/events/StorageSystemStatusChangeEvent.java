package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.StorageSystemStatus;

/**
 * Model event raised when the overall status of a storage system changes.
 */
public class StorageSystemStatusChangeEvent extends ModelEvent {

	private StorageSystemStatus newStatus;

	public StorageSystemStatus getNewStatus() { return newStatus; }
	public void setNewStatus(StorageSystemStatus newStatus) { this.newStatus = newStatus; }

}
