/*
 * Battery component model extending LocatableObject with age, remaining life, manufacture time,
 * vendor, serial number, status and type. Only the vendor setter changes its input: it trims
 * surrounding whitespace and keeps null as null. All other fields are stored unchanged.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Battery extends LocatableObject {

    private int age;
    private int lifeRemaining;
    private long manufactureDate;
    private String vendor;
    private String vendorSerialNumber;
    private BatteryStatus status;
    private BatteryType type;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLifeRemaining() {
        return lifeRemaining;
    }

    public void setLifeRemaining(int lifeRemaining) {
        this.lifeRemaining = lifeRemaining;
    }

    public long getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(long manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        // Because of trim, getVendor never returns leading or trailing whitespace; for example, "
        // X1  " is stored as "X1". The serial number is not trimmed, so the two strings compare
        // differently when padded.
        this.vendor = vendor != null ? vendor.trim() : vendor;
    }

    public String getVendorSerialNumber() {
        return vendorSerialNumber;
    }

    public void setVendorSerialNumber(String vendorSerialNumber) {
        this.vendorSerialNumber = vendorSerialNumber;
    }

    public BatteryStatus getStatus() {
        return status;
    }

    public void setStatus(BatteryStatus status) {
        this.status = status;
    }

    public BatteryType getType() {
        return type;
    }

    public void setType(BatteryType type) {
        this.type = type;
    }
}
