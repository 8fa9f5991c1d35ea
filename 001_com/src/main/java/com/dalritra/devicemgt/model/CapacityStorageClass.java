package com.dalritra.devicemgt.model;

/**
 * A null getDriveCapacity marks mixed sizes, which the default classes print as <capacity-mixed>.
 */
public interface CapacityStorageClass extends StorageClass {

    /**
     * @return the size in bytes of each drive in this tier.  A non-null
     * size indicates that all drives in the tier must be of the same
     * size.  For cases where drive sizes can be mixed and matched within a
     * tier, this method must return null.
     */
    public Long getDriveCapacity();

}
