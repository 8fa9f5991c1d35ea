/*
 * Wraps an HbaPort for host-port views, passing label, address id, nice id and type string through
 * to it, and adds selected and unmapped flags. A label set here changes the wrapped port itself.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The generic form of a host connection port.
 */
@XmlRootElement
public class GenericHostPort implements Serializable {

	HbaPort port;

	boolean selected = false;
	boolean unmappedPort = false;

	/**
	 * Leaves port null, so every delegating getter needs setPortInfo first.
	 */
	protected GenericHostPort() {
		super();
	}

	public GenericHostPort(HbaPort port) {
		this.port = port;
	}

	public String getLabel() {
		return port.getLabel();
	}

	public void setLabel(String label) {
		port.setLabel(label);
	}

	public String getPortId() {
		return port.getAddressId();
	}

	public String getNicePortId() {
		return port.getNiceAddressId();
	}

	public String getTypeString() {
		return port.getTypeString();
	}

	public HbaPort getPortInfo() {
		return port;
	}

	public void setPortInfo(HbaPort port) {
		this.port = port;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isUnmappedPort() {
		return unmappedPort;
	}

	public void setUnmappedPort(boolean unmappedPort) {
		this.unmappedPort = unmappedPort;
	}

}
