package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A fan of the array and its status.
 */
@XmlRootElement
public class Fan extends LocatableObject {

	private static final long serialVersionUID = 1L;

	private FanStatus status;

	public FanStatus getStatus() {
		return status;
	}

	public void setStatus(FanStatus status) {
		this.status = status;
	}
}
