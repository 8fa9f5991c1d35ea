package com.dalritra.devicemgt.metadata;

/**
 * Tag manager that detects changes to the tag map and notifies listeners of them. Listeners internal
 * to this structure will also be notified. This class is thread-safe. This class allows only storage devices
 * centric tag management
 */
public class StorageDeviceTagManager extends AbstractTagManager  {
}
