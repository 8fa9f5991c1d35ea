/*
 * Models an iSCSI port identified by its IQN, which serves as both address id and port address
 * string. Unlike the Fibre port, the IQN is kept exactly as given, with no case change.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "iscsiport")
public class IScsiHbaPort extends HbaPort {

	@XmlElement
	public String getIqn() {
		return iqn;
	}

	String iqn;

	public IScsiHbaPort(String id, String iqn, String label) {
		super(id, label);
		this.iqn = iqn;

	}

	public IScsiHbaPort(String id, String iqn) {
		super(id);
		this.iqn = iqn;
	}

	protected IScsiHbaPort() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		// Ports match only when the superclass check passes and the IQNs are equal, case included.
		return super.equals(obj) && iqn.equals(((IScsiHbaPort) obj).getIqn());
	}

	@Override
	public String toString() {
		return "iSCSI " + super.toString() + "  IQN: " + this.getIqn();
	}

	@Override
	public String getTypeString() {
		return "iSCSI";
	}

	@Override
	public String getAddressId() {
		return iqn;
	}

	@Override
	public boolean isExternalStorage() {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.IScsi;
	}

	@Override
	public String getPortAddressString() {
		return this.iqn;
	}
}
