package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * An object representing the different ways an object can be stored in
 * a storage system, described by RAID level and number and type of drives.
 *
 */
public interface StorageClass extends Comparable<StorageClass>, Serializable {
    /**
	 * Gets a string representation of the storage class.
	 */
	String toString();
	
	/**
	 * Gets a hash code for the storage class.
	 * @return A hash code for the storage class.
	 */
	int hashCode();
	
	/**
	 * Compares this storage class to another object.
	 * @param other The object to compare this storage class to.
	 * @return True if equal; false otherwise.
	 */
	boolean equals(Object other);
	
	/**
	 * Compare this storage class to another storage class.
	 * @param abstractStorageClass The storage class to compare
	 * this storage class to.
	 */
	int compareTo(StorageClass abstractStorageClass);
	
    /**
     * Get the RAID level used for this StorageClass
     */
    RaidLevel getRaidLevel();
    
    /**
     * Get the total number of drives for this StorageClass
     */
    int getDriveCount();
    
    /**
     * Get the type of drives used for this StorageClass
     */
    DriveType getDriveType();
}
