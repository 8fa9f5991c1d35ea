/*
 * Models a SAS host bus adapter port whose address is upper-cased on construction and then serves
 * as both its address id and its port address string. It reports itself as external storage with
 * the Sas interface type, and it can strip the last address character to get a base address.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sasport")
public class SasHbaPort extends HbaPort {

    String portAddress;
    
    @XmlElement
    public String getPortAddress() {
        return portAddress;
    }
    
    public SasHbaPort(String id, String portAddress, String usersLabel) {
        super(id, usersLabel);
        // Upper-casing here means equals and every getter see one normalized form; the address
        // must be non-null, since toUpperCase is called on it.
        this.portAddress = portAddress.toUpperCase();
    }
    
    public SasHbaPort(String id, String portAddress) {
        super(id);
        this.portAddress = portAddress.toUpperCase();
    }

    protected SasHbaPort() {
        // for deserialization
    }

    @Override
    public boolean equals(Object obj) {
        // Equality adds the stored address to the inherited comparison.
        return super.equals(obj) && portAddress.equals(((SasHbaPort)obj).getPortAddress());
    }
    
    @Override
    public String toString() {
        return "SAS " + super.toString() 
                    + "  Address: " + getPortAddress();
    }
    
    @Override
    public String getTypeString() {
        return "SAS";
    }

    @Override
	public String getAddressId() {
		return portAddress;
	}

	@Override
    public boolean isExternalStorage() {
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
	
	/**
	 * Strips the last character from the fully qualified port address.
	 */
	public String getBasePortAddress() {
	    // For example, "ABC1" becomes "ABC"; a null address gives null.
	    return (portAddress != null ? (portAddress.substring(0, portAddress.length() - 1)) : null);
	}
	
	/**
	 * Same trimming as the instance method but for any address string, and with no upper-casing.
	 */
	public static String getBasePortAddress(String fullPortAddress) {
        return (fullPortAddress != null ? (fullPortAddress.substring(0, fullPortAddress.length() - 1)) : null);
    }
}
