package com.dalritra.devicemgt.model;

/**
 * A hardware component that sits at a physical place in the array: a tray, a slot in the tray and a position
 * in the slot.
 */
public abstract class LocatableObject extends ManagedObject {

	private static final long serialVersionUID = 1L;

	private String trayId;
	private int slot;
	private int position;

	public String getTrayId() {
		return trayId;
	}

	public void setTrayId(String trayId) {
		this.trayId = trayId;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
