/*
 * Mappable volume that also records the id of the controller it prefers; that field carries
 * @EventCompare, so changes to it are inspected for events.
 */
package com.dalritra.devicemgt.model;

public class AccessVolume extends MappableObject {

	@EventCompare
	private String preferedControllerId;

	public AccessVolume() {
	}

	public AccessVolume(String id, String wwn, String name) {
		super(id);
		setWwn(wwn);
		setName(name);
	}

	public String getPreferedControllerId() {
		return preferedControllerId;
	}

	public void setPreferedControllerId(String preferedControllerId) {
		this.preferedControllerId = preferedControllerId;
	}
}
