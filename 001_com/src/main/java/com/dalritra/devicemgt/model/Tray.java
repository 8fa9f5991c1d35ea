package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A tray (enclosure) of the array, with the tray number the array gives it and its serial number.
 */
@XmlRootElement
public class Tray extends ManagedObject {

	private static final long serialVersionUID = 1L;

	private int trayId;
	private String serialNumber;

	public Tray() {
	}

	public Tray(String id) {
		super(id);
	}

	public int getTrayId() {
		return trayId;
	}

	public void setTrayId(int trayId) {
		this.trayId = trayId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
