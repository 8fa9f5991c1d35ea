/*
 * iSCSI port model that adds an IQN to the HbaPort base. The IQN is used as both the address id
 * and the port address string, and the port always reports external storage and the IScsi
 * interface type.
 */
package com.dalritra.devicemgt.model;

public class IScsiHbaPort extends HbaPort {
	String iqn;

	protected IScsiHbaPort() {}

	public IScsiHbaPort(String id, String iqn) {
		super(id);
		this.iqn = iqn;
	}

	public IScsiHbaPort(String id, String iqn, String label) {
		super(id, label);
		this.iqn = iqn;
	}

	public String getIqn() {
		return iqn;
	}

	@Override
	public boolean equals(Object obj) {
		// Because of the && short-circuit, obj is cast and its IQN compared only after
		// super.equals returns true. A null iqn on this object throws at that comparison.
		return super.equals(obj) && this.iqn.equals(((IScsiHbaPort)obj).getIqn());
	}

	@Override
	public String toString()  {
		return "iSCSI " + super.toString() + "  IQN: " + getIqn();
	}

	@Override
	public String getTypeString()  {
		return "iSCSI";
	}

	@Override
	public String getAddressId()  {
		return iqn;
	}

	@Override
	public boolean isExternalStorage()  {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.IScsi;
	}

	@Override
	public String getPortAddressString() {
		return iqn;
	}


}
