/*
 * SAS port model whose address is upper-cased when the port is built, so "5000c5" and "5000C5" are
 * stored the same and compare equal on the address. The stored address is used as both the address
 * id and the port address string. The port reports external storage and the Sas interface type.
 */
package com.dalritra.devicemgt.model;

public class SasHbaPort extends HbaPort {
	String portAddress;

	protected SasHbaPort() {}

	public SasHbaPort(String id, String portAddress) {
		super(id);
		// toUpperCase is called on the argument, so a null portAddress throws NullPointerException
		// here.
		this.portAddress = portAddress.toUpperCase();
	}

	public SasHbaPort(String id, String portAddress, String label) {
		super(id, label);
		this.portAddress = portAddress.toUpperCase();
	}

	public String getPortAddress() {
		return portAddress;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && this.portAddress.equals(((SasHbaPort)obj).getPortAddress());
	}

	@Override
	public String toString()  {
		return "SAS " + super.toString() + "  Address: " + getPortAddress();
	}

	@Override
	public String getTypeString()  {
		return "SAS";
	}

	@Override
	public String getAddressId()  {
		return portAddress;
	}

	@Override
	public boolean isExternalStorage()  {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.Sas;
	}

	@Override
	public String getPortAddressString() {
		return portAddress;
	}

}
