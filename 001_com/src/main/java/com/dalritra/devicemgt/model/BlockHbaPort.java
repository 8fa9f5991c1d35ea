/*
 * Block-interface HBA port that adds a model string to the id held by HbaPort, and it always
 * reports that it is not external storage. Its address id, which is also its port address string,
 * joins model and id with a colon; for example, model "M" and id "5" give "M:5".
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BlockHbaPort extends HbaPort {

    private String model;

    public String getModel() {
        return model;
    }

    public BlockHbaPort(String id, String model) {
        super(id);

        this.model = model;
    }

    /**
     * JAXB needs a no-argument constructor to create instances; here model stays null, so
     * getAddressId returns a string beginning with "null:".
     */
    protected BlockHbaPort() {
    }

    @Override
    public String toString() {
        return "Block " + super.toString() + "  Model: " + getModel();
    }

    @Override
    public String getTypeString() {
        return "Block";
    }

    @Override
    public String getAddressId() {
        return this.getModel() + ":" + this.getId();
    }

    @Override
    public boolean isExternalStorage() {
        return false;
    }

    @Override
    public HbaInterfaceType getInterfaceType() {
        return HbaInterfaceType.Block;
    }

    @Override
    public String getPortAddressString() {
        return getAddressId();

    }
}
