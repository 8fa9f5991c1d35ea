package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayCapability;
import com.dalritra.devicemgt.model.ArrayParameters;
import com.dalritra.devicemgt.model.Battery;
import com.dalritra.devicemgt.model.Controller;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.Fan;
import com.dalritra.devicemgt.model.HbaPort;
import com.dalritra.devicemgt.model.HostBoard;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgt.model.MelEventCount;
import com.dalritra.devicemgt.model.PowerSupply;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.StorageDeviceIdBundle;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.TargetPortal;
import com.dalritra.devicemgt.model.Tray;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Defines the hardware management operations of a storage system.
 *
 */
public interface HardwareManagementService extends FeatureService{
	
	/**
	 * Returns the serial number or World Wide Number for this storage system.
	 * @return storage system WWN 
	 * @throws SanModelException 
	 */
	 String getWwn() throws SanModelException;

	/**
	 * Returns the name of the storage system
	 * @return storage system name
	 * @throws SanModelException 
	 */
	 String getName() throws SanModelException;

	/**
	 * Gets all the disks associated with this storage system.
	 * @return a list of Drive objects
	 * @throws SanModelException 
	 */
	 List<DiskDrive> getDrives() throws SanModelException;

	/**
	 * Returns a list of drive trays in the storage system
	 * @return a list of Tray objects or empty list if none is present
	 * @throws SanModelException 
	 */
	 List<Tray> getTrays() throws SanModelException;

	/**
	 * Gets the specified drive tray.
	 * @param id tray id (e.g. "0A" or "01" depending on the implementation)
	 * @return Tray or null
	 * @throws SanModelException 
	 */
	 Tray getTrayById(String id) throws SanModelException;

	/**
	 * Returns the status of the storage system
	 * @return status of the storage system
	 * @throws SanModelException 
	 */
	 StorageSystemStatus getStatus() throws SanModelException;


	/**
	 * Gets the controllers
	 * @return list of controllers
	 * @throws SanModelException 
	 */
	 List<Controller> getControllers() throws SanModelException;


	/**
	 * Gets the storage system ports (for example, HbaPort objects).
	 * @return list of storage system ports
	 * @throws SanModelException 
	 */
	 List<HbaPort> getStoragePorts() throws SanModelException;


	/**
     * Returns a list of target port group portal objects, or a list of all portals if no target port group name is received.
     * @return list of portal objects
     * @throws SanModelException 
     */
	 List<TargetPortal> getTargetPortals(final String tpgName) throws SanModelException;

	
    /**
     * Returns a list of supported premium feature identifiers
     * @return list of premium feature identifiers
     * @throws SanModelException 
     */
	 List<PremiumFeatureType> getSupportedFeatures() throws SanModelException;

	
    /**
     * Returns a list of supported capabilities
     * @return list of supported capabilities
     * @throws SanModelException 
     */
	 List<ArrayCapability> getSupportedCapabilities() throws SanModelException;

	 
    /**
     * Returns the model name.
     * @return the model name
     * @throws SanModelException 
     */
	 String getModel() throws SanModelException;


    /*
     * Returns the NVSRAM version.
     * @throws SanModelException 
     */
	 String getNvsramVersion() throws SanModelException;
	 	 

    /*
     * Returns a list of managed events on the array.
     * @throws SanModelException 
     */	 
	 List<MelEvent> getMelEvents(final long lastSequenceNumber, final int lastRecordNumber)
	 		throws SanModelException;
	 
    /*
     * Returns a list of managed events on the array.
     * @throws SanModelException 
     */	 
	 public List<MelEvent> getMelEvents(final long lastSequenceNumber, final int lastRecordNumber,
	     final Locale locale) throws SanModelException;

    /*
     * Returns a list of managed events on the array.
     * @throws SanModelException 
     */	 
	 public List<MelEvent> getMelEvents(final long lastSequenceNumber, final int lastRecordNumber,
	     final Set<Integer> types) throws SanModelException;

    /*
     * Returns a list of critical events since the last specified event
     * @throws SanModelException 
     */	 
	 public List<MelEvent> getCriticalMelEvents(final long lastSequenceNumber, final int lastRecordNumber,
	     boolean includeSenseData) throws SanModelException;

    /*
     * Returns a list of critical events since the last specified event
     * @throws SanModelException 
     */	 
	 public List<MelEvent> getCriticalMelEvents(final long lastSequenceNumber, final int lastRecordNumber,
	     boolean includeSenseData, final Locale locale) throws SanModelException;

    /*
     * Returns a list of unique events since the last specified event
     * @throws SanModelException 
     */	 
	 public List<MelEvent> getUniqueMelEvents(final long lastSequenceNumber, final int lastRecordNumber)
	     throws SanModelException;

    /*
     * Returns a list of unique events since the last specified event
     * @throws SanModelException 
     */	 
	 public List<MelEvent> getUniqueMelEvents(final long lastSequenceNumber, final int lastRecordNumber,
	     final Locale locale) throws SanModelException;

	 /**
	  * The events calls take a sequence number and a record number as their starting point. This
	  * method and getAllEventCounts report counts instead of events.
	  */
	 public int getAvailableEventCount() throws SanModelException;

	 public MelEventCount getAllEventCounts() throws SanModelException;

	 /**
	  * Unlike most methods here, this declares no SanModelException, so it cannot report a checked
	  * failure.
	  */
	 public StorageDeviceIdBundle getIdBundle();

	 /**
	  * Returns the array's limit for the given premium feature type.
	  */
	 public int getPremiumFeatureMax(PremiumFeatureType type) throws SanModelException; 

	 /**
	  * @return the arrayParams
	  */
	 public ArrayParameters getArrayParameters();

    /**
     *
     * @return list of battery objects
     */
	 public List<Battery> getBatteries() throws SanModelException;

	 
	 /**
	  * @return the fans
	  */
	 public List<Fan> getFans();

	
     /**
     *
     * @return list of host boards
     */
	 public List<HostBoard> getHostBoards();

	
	 /**
	 *
     * @return list of power supply objects
     */
	 public List<PowerSupply> getPowerSupplies();
	 
	 /**
	  * Returns the current date/time of some arbitrary controller.
	  * @throws SanModelException
	  */
	 public Long getAnyControllerTime() throws SanModelException;
	 
	 /**
	  * Same starting point and locale as getMelEvents, but also filtered by the given priority.
	  */
	 public List<MelEvent> getMelEventsWithPriority(final long lastSequenceNumber, 
			 final int lastRecordNumber, final Locale locale, final int priority) throws SanModelException;
}
