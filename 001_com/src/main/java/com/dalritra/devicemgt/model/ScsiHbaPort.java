/*
 * Models a SCSI host bus adapter port identified by id and model; it has no port address, is not
 * external storage, and builds its address id from model and id.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "scsiport")
public class ScsiHbaPort extends HbaPort {

    private String model;

    public ScsiHbaPort(String id, String model) {
        super(id);
        this.model = model;
    }

    protected ScsiHbaPort() {
        // for deserialization
    }
    
    @XmlElement
    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "SCSI " + super.toString() 
                    + "  Model: " + getModel();
    }

    @Override
    public String getTypeString() {
        return "SCSI";
    }

    @Override
	public String getAddressId() {
		// Joins model and id with a colon, so model "M1" and id "3" give "M1:3".
		return getModel() + ":" + getId();
	}

	@Override
    public boolean isExternalStorage() {
        return false;
    }

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.Scsi;
	}

	@Override
	public String getPortAddressString() {
		// Returns an empty string rather than null, because this port type keeps no address.
		return "";
	}
}
