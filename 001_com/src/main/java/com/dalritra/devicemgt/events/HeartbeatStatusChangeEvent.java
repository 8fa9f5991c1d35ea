package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.StorageSystemStatus;

/**
 * Model event raised when a storage device goes online or offline, with its status then.
 */
public class HeartbeatStatusChangeEvent extends ModelEvent {

	private StorageSystemStatus status;

	public HeartbeatStatusChangeEvent(StorageSystemStatus status) {
		super();
		this.status = status;
	}

	public StorageSystemStatus getStatus() { return status; }

}
