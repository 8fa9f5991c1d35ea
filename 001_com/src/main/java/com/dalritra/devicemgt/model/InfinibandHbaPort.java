/*
 * Models an InfiniBand port identified by an address string, which serves as both address id and
 * port address string, plus link settings: MTU, data virtual lane count, current link width, and
 * supported speeds and widths. Those settings are filled only through their setters.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ibport")
public class InfinibandHbaPort extends HbaPort {

	private static final long serialVersionUID = 1L;

	private String addr;
	private int mtu;
	private int currentDataVirtualLanes;
	private IBLinkWidth currentLinkWidth;
	private List<Integer> supportedSpeed;
	private List<IBLinkWidth> supportedLinkWidth;

	public InfinibandHbaPort(String id, String addr) {
		// Without a label, one is built from the id, so id "2" gets label "IB-2".
		super(id, "IB-" + id);
		this.addr = addr;
	}

	public InfinibandHbaPort(String id, String addr, String label) {
		super(id, label);
		this.addr = addr;
	}

	public InfinibandHbaPort() {
		super();
	}

	@Override
	public String getAddressId() {
		return addr;
	}

	@Override
	public boolean isExternalStorage() {
		return true;
	}

	@Override
	public String getTypeString() {
		// Gives "IB", the display name of the IB constant.
		return HbaInterfaceType.IB.toString();
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.IB;
	}

	@Override
	public String getPortAddressString() {
		return addr;
	}

	@Override
	public String toString() {
		// Shows only the address, not the id or label.
		return "IB port - id: " + addr;
	}

	/**
	 * MTU and lane count read 0, and the width fields and lists read null, until their setters
	 * run.
	 */
	public int getMtu() {
		return mtu;
	}

	public void setMtu(int mtu) {
		this.mtu = mtu;
	}

	public int getCurrentDataVirtualLanes() {
		return currentDataVirtualLanes;
	}

	public void setCurrentDataVirtualLanes(int currentDataVirtualLanes) {
		this.currentDataVirtualLanes = currentDataVirtualLanes;
	}

	public IBLinkWidth getCurrentLinkWidth() {
		return currentLinkWidth;
	}

	public void setCurrentLinkWidth(IBLinkWidth currentLinkWidth) {
		this.currentLinkWidth = currentLinkWidth;
	}

	public List<Integer> getSupportedSpeed() {
		return supportedSpeed;
	}

	public void setSupportedSpeed(List<Integer> supportedSpeed) {
		this.supportedSpeed = supportedSpeed;
	}

	public List<IBLinkWidth> getSupportedLinkWidth() {
		return supportedLinkWidth;
	}

	public void setSupportedLinkWidth(List<IBLinkWidth> supportedLinkWidth) {
		this.supportedLinkWidth = supportedLinkWidth;
	}
}
