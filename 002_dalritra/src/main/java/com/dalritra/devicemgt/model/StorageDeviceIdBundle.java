/*
 * Carries the firmware, vendor and product strings that identify a storage array. It is
 * Serializable so the bundle can be written out as one value.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * Represents the information to identify a storage array.
 */
public class StorageDeviceIdBundle implements Serializable {

  String productId;
  String vendorId;
  String firmware;

  public StorageDeviceIdBundle() {
  }

  /**
   * The arguments come in firmware, vendor, product order, which is the reverse of the field
   * order, so callers must match them by position.
   */
  public StorageDeviceIdBundle(String firmware, String vendorId, String productId) {
    this.firmware = firmware;
    this.vendorId = vendorId;
    this.productId = productId;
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

  /**
   * The parameter is called modelId, but it is stored as productId and read back through
   * getProductId.
   */
  public void setProductId(String modelId) {
    this.productId = modelId;
  }

  public String getVendorId() {
    return vendorId;
  }

  public void setVendorId(String vendorId) {
    this.vendorId = vendorId;
  }

}
