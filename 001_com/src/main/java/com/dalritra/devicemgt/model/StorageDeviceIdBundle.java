package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Identifies a storage device by firmware, vendor id and product id.
 */
@XmlRootElement
public class StorageDeviceIdBundle implements Serializable {
    /**
     * The firmware version.
     */
    String firmware;
    
    /**
     * The vendor id, trimmed.
     */
    String vendorId;
    
    /**
     * The product id, trimmed.
     */
    String productId;
    
    /**
     * The firmware id.
     */
    long firmwareId = 0L;

    /**
     * Default constructor for use by serialization engines which require it.
     */
    public StorageDeviceIdBundle() {
    }
    
    /**
     * Vendor and product ids pass through their setters and are trimmed. Firmware is stored as
     * given, and firmwareId stays 0.
     */
    public StorageDeviceIdBundle(String firmware, String vendorId, String productId) {
        setFirmware(firmware);
        setVendorId(vendorId);
        setProductId(productId);
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String modelId) {
        // "  ABC " becomes "ABC". Null stays null.
        this.productId = (modelId != null ? modelId.trim() : modelId);
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        // Trimmed the same way as the product id. Null stays null.
        this.vendorId = (vendorId != null ? vendorId.trim() : vendorId);
    }

    public long getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(long firmwareId) {
        this.firmwareId = firmwareId;
    }
}
