package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A power supply of the array: its status and manufacturing data.
 */
@XmlRootElement
public class PowerSupply extends LocatableObject {

	private static final long serialVersionUID = 1L;

	private PowerSupplyStatus status;
	private long manufactureDate;
	private String serialNumber;
	private String vendor;

	public PowerSupplyStatus getStatus() {
		return status;
	}

	public void setStatus(PowerSupplyStatus status) {
		this.status = status;
	}

	public long getManufactureDate() {
		return manufactureDate;
	}

	public void setManufactureDate(long manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
}
