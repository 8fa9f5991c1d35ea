/*
 * Turns MEL event entries into display strings for priority, category, component type, location,
 * description, sense codes, raw bytes and IP addresses. init must run first: it fills the static
 * category and component-type tables that getEventCategory, getComponentType and
 * getComponentTypeString read. Description text comes from a resource key built from the value of
 * the EV_DESCRIPTION_ resource plus the event type as uppercase hex. getComponentLocation picks a
 * branch from the extended location type, then from the component type. It hands off to
 * decodeTray, decodeTraySlot, decodeChannelLocation, decodeMinihubLocation and
 * decodeComponentRelativeLocation, which all build their text from Resource strings. The only
 * other shared state is the US-locale bundle, which is loaded lazily.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.ChannelLocation;
import zaltevo.versioned.symbol.ComponentLocation;
import zaltevo.versioned.symbol.ComponentRelativeLocation;
import zaltevo.versioned.symbol.Convert;
import zaltevo.versioned.symbol.EventComponentType;
import zaltevo.versioned.symbol.EventPriority;
import zaltevo.versioned.symbol.ExtendedComponentLocation;
import zaltevo.versioned.symbol.IpVxAddress;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.MinihubLocation;
import zaltevo.versioned.symbol.ParentRelativeLocation;
import zaltevo.versioned.symbol.TraySlot;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class EventUtil{
	
	//US ASCII resource
	private static ResourceBundle m_USASCIIResource = null;
	
	//constants
	private static final int LINE_LENGTH = 16;
	
	/**
	 * Tray value that decodeTray, decodeTraySlot and decodeComponentRelativeLocation print as the
	 * controller tray text instead of a tray number.
	 */
	private static final int CONTROLLER_TRAY = -1;
	/**
	 * Tray value that decodeTray and decodeTraySlot print as the unknown-tray text instead of the
	 * number.
	 */
	private static final int TRAY_LOC_UNKNOWN = 100;
	
	/**
	 * Slot values that getControllerSlotName and getEventSourceController recognise; any other
	 * slot gets an empty label or the unknown location text.
	 */
	private static final int SLOT_A     = 1;
	private static final int SLOT_B     = 2;
	
	/**
	 * Must run before any lookup that reads m_Categories, m_ComponentTypes or
	 * m_ComponentTypeEnums, because those arrays stay null until then. A second call rebuilds them
	 * from Resource.
	 */
	public static void init()
	{
		initCategories();
		initComponentType();
	}
	/**
	 * Category labels indexed directly by category value; index 0 doubles as the fallback that
	 * getEventCategory returns for out-of-range values.
	 */
	private static String[] m_Categories;
	//this function is called once during init and populates the list of categories
	private static void initCategories()
	{
		// The length of 8 fixes the valid category range 0..7 that getEventCategory checks
		// against.
		m_Categories = new String[8];
                m_Categories[0] = Resource.getString("EV_CATEGORY_UNKNOWN");
		m_Categories[1] = Resource.getString("EV_CATEGORY_ERROR");
		m_Categories[2] = Resource.getString("EV_CATEGORY_FAILURE");
		m_Categories[3] = Resource.getString("EV_CATEGORY_COMMAND");
		m_Categories[4] = Resource.getString("EV_CATEGORY_NOTIFICATION");
		m_Categories[5] = Resource.getString("EV_CATEGORY_STATE_CHANGE");
		m_Categories[6] = Resource.getString("EV_CATEGORY_HOST_ENTRY");
		m_Categories[7] = Resource.getString("EV_CATEGORY_GENERAL");
	}	
	
	/**
	 * Component type labels; the label at index i belongs to the numeric type stored at
	 * m_ComponentTypeEnums[i].
	 */
	private static String[] m_ComponentTypes;
	/**
	 * Numeric component type values, parallel to m_ComponentTypes; both arrays must keep the same
	 * length and order, or a lookup returns the wrong label.
	 */
	private static int[]    m_ComponentTypeEnums;
	private static void initComponentType()
	{
		// Both tables are sized 40, and the search loops run to m_ComponentTypes.length, so adding
		// a type means growing both arrays and writing its label and value at the same index.
		m_ComponentTypes = new String[40];

		m_ComponentTypes[0] = Resource.getString("EV_COMPONENT_TYPE_UNKNOWN");
		m_ComponentTypes[1] = Resource.getString("EV_COMPONENT_TYPE_DRIVE");
		m_ComponentTypes[2] = Resource.getString("EV_COMPONENT_TYPE_CONTROLLER");
		m_ComponentTypes[3] = Resource.getString("EV_COMPONENT_TYPE_BATTERY");
		m_ComponentTypes[4] = Resource.getString("EV_COMPONENT_TYPE_FAN");
		m_ComponentTypes[5] = Resource.getString("EV_COMPONENT_TYPE_MINI_HUB");
		m_ComponentTypes[6] = Resource.getString("EV_COMPONENT_TYPE_POWER_SUPPLY");
		m_ComponentTypes[7] = Resource.getString("EV_COMPONENT_TYPE_ENCLOSURE");		
		m_ComponentTypes[8] = Resource.getString("EV_COMPONENT_TYPE_ENV_CARD");
		m_ComponentTypes[9] = Resource.getString("EV_COMPONENT_TYPE_UPS");
		m_ComponentTypes[10] = Resource.getString("EV_COMPONENT_TYPE_CHIP");
		m_ComponentTypes[11] = Resource.getString("EV_COMPONENT_TYPE_VOLUME");
		m_ComponentTypes[12] = Resource.getString("EV_COMPONENT_TYPE_VOL_GROUP");
		m_ComponentTypes[13] = Resource.getString("EV_COMPONENT_TYPE_TEMP_SENSOR");
		m_ComponentTypes[14] = Resource.getString("EV_COMPONENT_TYPE_PORT_CRU");
		m_ComponentTypes[15] = Resource.getString("EV_COMPONENT_TYPE_CHANNEL");
		m_ComponentTypes[16] = Resource.getString("EV_COMPONENT_TYPE_INTERCONNECT_CRU");
		m_ComponentTypes[17] = Resource.getString("EV_COMPONENT_TYPE_SUPPORT_CRU");		
		m_ComponentTypes[18] = Resource.getString("EV_COMPONENT_TYPE_ALARM");
                m_ComponentTypes[19] = Resource.getString("EV_COMPONENT_TYPE_CHANNEL_PORT");
		m_ComponentTypes[20] = Resource.getString("EV_COMPONENT_TYPE_SFP_PORT");
                m_ComponentTypes[21] = Resource.getString("EV_COMPONENT_TYPE_HOST_BOARD");
                m_ComponentTypes[22] = Resource.getString("EV_COMPONENT_TYPE_NEW_FORMAT");
                m_ComponentTypes[23] = Resource.getString("EV_COMPONENT_TYPE_CTLR_SFP");
		m_ComponentTypes[24] = Resource.getString("EV_COMPONENT_TYPE_CTLR_SOC");
		m_ComponentTypes[25] = Resource.getString("EV_COMPONENT_TYPE_INITIATOR");
                m_ComponentTypes[26] = Resource.getString("EV_COMPONENT_TYPE_TARGET");
		m_ComponentTypes[27] = Resource.getString("EV_COMPONENT_TYPE_ISNS_SERVER");
		m_ComponentTypes[28] = Resource.getString("EV_COMPONENT_TYPE_HOST_IO_CARD");
		m_ComponentTypes[29] = Resource.getString("EV_COMPONENT_TYPE_CACHE_BACKUP_DEVICE");
		m_ComponentTypes[30] = Resource.getString("EV_COMPONENT_TYPE_DRAWER");
		m_ComponentTypes[31] = Resource.getString("EV_COMPONENT_TYPE_RELATIVE");
                m_ComponentTypes[32] = Resource.getString("EV_COMPONENT_TYPE_SCHEDULE");
                m_ComponentTypes[33] = Resource.getString("EV_COMPONENT_TYPE_ASYNC_MIRROR_GROUP");
                m_ComponentTypes[34] = Resource.getString("EV_COMPONENT_TYPE_DISK_POOL");
                m_ComponentTypes[35] = Resource.getString("EV_COMPONENT_TYPE_PIT");
                m_ComponentTypes[36] = Resource.getString("EV_COMPONENT_TYPE_PIT_CONSISTENCY_GROUP");
                m_ComponentTypes[37] = Resource.getString("EV_COMPONENT_TYPE_CGPIT");
                m_ComponentTypes[38] = Resource.getString("EV_COMPONENT_TYPE_CGVIEW");
                m_ComponentTypes[39] = Resource.getString("EV_COMPONENT_TYPE_FLASH_CACHE");
                        


		/** 
		 *  THE ABOVE PARALLEL ARRAYS HAVE A ZERO INDEX VALUE 
		 *  FOR THE STRING TO AVOID NULL MEL ENTRIES FROM COMPONENT TYPE 0!!!
		 *  DO NOT DELETE!!!
		 */
                
		// event component type values, parallel to m_ComponentTypes
		m_ComponentTypeEnums = new int[40];
		m_ComponentTypeEnums[0] = 0;
		m_ComponentTypeEnums[1] = 1;
		// From here the index and the value differ. Value 8 is stored at index 2, so a lookup for
		// 8 scans to index 2 and returns the controller label. Lookups therefore search this array
		// instead of indexing by value.
		m_ComponentTypeEnums[2] = 8;
		m_ComponentTypeEnums[3] = 9;
		m_ComponentTypeEnums[4] = 3;
		m_ComponentTypeEnums[5] = 4;
		m_ComponentTypeEnums[6] = 2;
		m_ComponentTypeEnums[7] = 10;		
		m_ComponentTypeEnums[8] = 7;
		m_ComponentTypeEnums[9] = 11;
		m_ComponentTypeEnums[10] = 12;
		m_ComponentTypeEnums[11] = 13;
		m_ComponentTypeEnums[12] = 14;
		m_ComponentTypeEnums[13] = 5;
		m_ComponentTypeEnums[14] = 15;
		m_ComponentTypeEnums[15] = 6;
		m_ComponentTypeEnums[16] = 16;
		m_ComponentTypeEnums[17] = 17;		
		m_ComponentTypeEnums[18] = 18;
                m_ComponentTypeEnums[19] = 19;
                m_ComponentTypeEnums[20] = 20;
                m_ComponentTypeEnums[21] = 21;
                m_ComponentTypeEnums[22] = 22;
                m_ComponentTypeEnums[23] = 23;
		m_ComponentTypeEnums[24] = 24;
		m_ComponentTypeEnums[25] = 25;
                m_ComponentTypeEnums[26] = 26;
		m_ComponentTypeEnums[27] = 27;
		m_ComponentTypeEnums[28] = 28;
		m_ComponentTypeEnums[29] = 29;
		// Values 30, 31 and 32 appear nowhere in this table, so a lookup for them falls through to
		// the label at index 0.
		m_ComponentTypeEnums[30] = 33;
		m_ComponentTypeEnums[31] = 34;
                m_ComponentTypeEnums[32] = 35;
		m_ComponentTypeEnums[33] = 36;
		m_ComponentTypeEnums[34] = 37;
		m_ComponentTypeEnums[35] = 38;
		m_ComponentTypeEnums[36] = 39;
		m_ComponentTypeEnums[37] = 40;
 		m_ComponentTypeEnums[38] = 41;
                m_ComponentTypeEnums[39] = 42;
                
	}
	
	/**
	 * Maps the effective priority from getEventPriorityValue to a label, following the case
	 * comments below. A value with no case, negative or not, gives the unknown text.
	 */
	public static String getEventPriority(MelEntry event)
	{
		// Default result, kept when the switch below matches no case.
		String returnString = Resource.getString("EV_PRIORITY_UNKNOWN");

		int value = getEventPriorityValue(event);
		
		// Negative values return early with the same unknown text the default branch would leave
		// in place.
		if(value < 0)
		{
			return Resource.getString("EV_PRIORITY_UNKNOWN");
		}
		
		switch(value)
		{
			case 1: // informational
				returnString = Resource.getString("EV_PRIORITY_INFO");
				break;
				
			case 5: // warning
				returnString = Resource.getString("EV_PRIORITY_WARNING");
			  	break;
				
                        case 7: // debug
				returnString = Resource.getString("EV_PRIORITY_DEBUG");
			  	break;			  	
				
			case 0: // critical
				returnString = Resource.getString("EV_PRIORITY_CRITICAL");
				break;
				
			default:
				//should never happen!!! don't set anything, leave priority at unknown?
				break;
		}

		return returnString;		
	}
	
	/**
	 * Returns the OEM priority when one is set, otherwise the event's own priority. For example,
	 * an OEM value of -1 and an event priority of 5 give 5, while an OEM value of 1 gives 1
	 * whatever the event priority is.
	 */
	public static int getEventPriorityValue(MelEntry event)
	{
		EventPriority priority = event.getControlParams().getOemPriority();

		// -1 means no OEM priority is set
		if(priority.getValue() == -1)
		{
			priority = event.getPriority();
		}
		return priority.getValue();
	}
	
	/**
	 * Slot 1 gives the controller A label and slot 2 the B label; every other slot, 0 included,
	 * gives an empty string that callers drop straight into formatted messages.
	 */
	public static String getControllerSlotName(int slot)
	{
		if(slot == SLOT_A)
		{
			return Resource.getString("CTL_A_LABEL");
		}
		else if(slot == SLOT_B)
		{
			return Resource.getString("CTL_B_LABEL");
		}
		
		return "";
	}
	
	/**
	 * Resolves the label for the event's component type. For a relative location (type 34) it
	 * looks up the type nested in the relative location instead, so the result names the real
	 * component rather than "relative".
	 */
	public static String getComponentType(MelEntry event)
	{
		EventComponentType type = event.getComponentType();
          	int value = 0;

          	// 34 is a relative component location
          	if(type.getValue() == 34){
          		value = event.getComponentLocation().getComponentRelativeLocation().getComponentType().getValue();
          	} else {
          		value = type.getValue();
          	}
          	
          	// Linear search for the first entry whose value matches. For example, value 3 is found
          	// at index 4 and yields the fan label; with no match the index 0 label is returned.
          	for(int i=0; i<m_ComponentTypes.length; i++){
          		if(m_ComponentTypeEnums[i] == value)
          			return m_ComponentTypes[i];
          	}

          	return m_ComponentTypes[0];
	}
	
    /**
     * Looks up the description under a key made of the EV_DESCRIPTION_ resource value and the
     * uppercase hex event type. Event type 0x150F, for example, appends "150F". Any exception from
     * that lookup is traced at level 11 and treated like a missing string, and a null or empty
     * result gives the unknown description.
     */
    public static String getDescription( MelEntry event )
    {
        String returnString = null;

        // get event locator
        String eventString =
            Resource.getString("EV_DESCRIPTION_");

        // get event type in hex and build full event locator
        eventString = eventString + getEventType(event);

        // try to get event string
        try{
            // Stays null when this lookup throws, and the check below then picks the unknown text.
            returnString= Resource.getString(eventString);
        }
        catch(Exception e)
        {
            Trace.println(11, "Unable to find event string " 
                          + eventString);
        }

        // if the string couldn't be found, return the unknown event string
        if( returnString == null || returnString.length() == 0 )
        {
            return Resource.getString("EV_DESCRIPTION_UNKNOWN");       
        } 

        return returnString;       
    } 

	/**
	 * Builds the same description key as getDescription, then adds a component type line and a
	 * component location line. Unlike getDescription, it has no exception handling around the
	 * lookup and checks only for an empty result. An empty description returns the unknown text
	 * with no type or location lines.
	 */
	public static String getTotalDescription(MelEntry event)
	{
		String returnString = null;
		
		//get event locator
		String eventString = Resource.getString("EV_DESCRIPTION_");
		
		//get event type in hex
		eventString = eventString+getEventType(event);

		//try to get event string
		returnString = Resource.getString(eventString);
		
		
		//if we could find string 
		if(returnString.length() == 0)
		{
			//return unknown event string
			return Resource.getString("EV_DESCRIPTION_UNKNOWN");
		}
	
		//otherwise append component type and location information
		returnString = returnString+"\n";
		// Each detail line is a Resource header followed by the value from getComponentType or
		// getComponentLocation, joined by plain newlines.
		returnString = returnString+Resource.getString("EV_DETAIL_HEADER_COMP_TYPE");
		returnString = returnString+getComponentType(event);
		returnString = returnString+"\n";
		returnString = returnString+Resource.getString("EV_DETAIL_HEADER_COMP_LOCATION");
		returnString = returnString+getComponentLocation(event);

		return returnString;
	}
	
	// builds a description from the US resource bundle
	public static String getUSASCIIDescription( MelEntry event )
	{
		//return value
		String returnString = null;
		
		//get event locator
		String eventString = null;
		
		//if we haven't done this yet, get the US Resource
		if(m_USASCIIResource == null)
		{
			// The US bundle is loaded on the first call only and reused afterwards; this call sits
			// outside the try block below.
			m_USASCIIResource = 
				ResourceBundle.getBundle( "zaltevo.versioned.sam.eventviewer." +
						                   "EventStrings", Locale.US );  
		}
		
		// Both the key prefix and the per-event key come from the US bundle. A missing key in
		// either leaves an empty string, which selects the unknown text below.
		try{
			eventString = m_USASCIIResource.getString("EV_DESCRIPTION_");
			
			//get event type in hex and build full event locator
			eventString = eventString + getEventType(event);

			returnString = m_USASCIIResource.getString(eventString);
		}
		catch (MissingResourceException e)
		{
			returnString = "";
		}
			
		// if could find the actual event string, throw back the event description,
		// otherwise catch all
		if(returnString.length() == 0)	
		{
			// If the unknown key is missing as well, the result is an empty string rather than an
			// exception.
			try{
			   returnString = m_USASCIIResource.getString("EV_DESCRIPTION_UNKNOWN");
		   }
		   catch (MissingResourceException e)
		   {
			   returnString = "";
		   }
		}
		else
		{
			// event description
			returnString = returnString+"\n\t";

			//component type
			returnString = returnString+Resource.getString("EV_DETAIL_HEADER_COMP_TYPE");
			// Only the description line comes from the US bundle. The headers and the type,
			// location and priority values come from Resource and the helper methods, and each
			// detail line begins with a newline and a tab.
			returnString = returnString+getComponentType(event);

			//location
			returnString = returnString+"\n\t";
			returnString = returnString+Resource.getString("EV_DETAIL_HEADER_COMP_LOCATION");
			returnString = returnString+getComponentLocation(event);

			//priority
			returnString = returnString+"\n\t";
			returnString = returnString+Resource.getString("EV_DETAIL_HEADER_PRIORITY");
			returnString = returnString+getEventPriority(event);
		}
		
		return returnString;
	}
	
	/**
	 * Formats sense key, ASC and ASCQ as lowercase hex without padding, separated by slashes. For
	 * example, 6, 0x29 and 0 give "6/29/0".
	 */
	public static String getAscAscq(MelEntry event)
	{
	   int sense = event.getSenseKey();
	   int asc = event.getASC();
	   int ascq = event.getASCQ();
	   String all = Integer.toHexString(sense)+"/"+Integer.toHexString(asc)+"/"+Integer.toHexString(ascq);
	   return all;
   }
	
	/**
	 * Hex-formats the entry's raw bytes with Convert.toHexWithFormat, passing LINE_LENGTH (16) as
	 * the line width.
	 */
	public static String getRawData(MelEntry event)
	{
		String displayString = null;
		
		//get the raw data
		byte[] rawData = event.getRawData();		
		
		//format into hex for display
                displayString = Convert.toHexWithFormat(rawData,LINE_LENGTH);

		return displayString;
	}
        /**
         * This version returns a string with commas separating the hex bytes
         * */
        public static String getRawDataCommaDelimit(MelEntry event, int offset)
	{
		String displayString = null;

		//get the raw data
		byte[] rawData = event.getRawData();

                // Hands the caller's offset and the whole array length to Convert.toHex; the end
                // argument does not change with the offset.
                displayString = Convert.toHex(rawData, offset, rawData.length);

		return displayString;
	}
	
	/**
	 * A source controller of 1 or 2 fills the controller pattern with the A or B label; any other
	 * value, 0 included, gives the unknown location text.
	 */
	public static String getEventSourceController(MelEntry event)
	{
	   //return string
	   String returnString;
	   
	   //event source controller
	   int controller = event.getEventSourceController();
	   
	   //if it has a valid controller
	   if(controller == SLOT_A ||
	       controller == SLOT_B)
	   {
		   //get controller label based on slot
		   returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_CONT"), 
                                                        getControllerSlotName(controller) );
	   }
	   else
	   {
		   //controller is unknown
		   returnString = Resource.getString("EV_COMPONENT_LOC_UNKNOWN");
	   }
	   
	   return returnString;
	}
	
	/**
	 * Chooses a decoder from the extended location type first. Only extended type 0 reads the base
	 * location and switches on its component type. Any extended type or component type without a
	 * case keeps the unknown text set at the start.
	 */
	public static String getComponentLocation(MelEntry event)
	{
		TraySlot        traySlot = null;
		
		//return value is original entered in case we can't figure out the location
		String returnString = Resource.getString("EV_COMPONENT_LOC_UNKNOWN");
		
		ComponentLocation location = event.getComponentLocation();
		EventComponentType type = location.getEventComponentType();
		int value = type.getValue();
                // Argument arrays for the four- and five-placeholder patterns used by the
                // controller SFP and controller SOC cases; they are allocated on every call,
                // whichever branch runs.
                Object [] fourArguments = new Object[4];
                Object [] fiveArguments = new Object[5];

		//get ext locator and see if there is valid stuff
		ExtendedComponentLocation extendedLocation = event.getExtComponentLocation(); 
		
		//store off enum of ext location
		int extendedLocationType = extendedLocation.getExtLocType().getValue();
		
		//value of label
		UserAssignedLabel label;
		
		//figure out which extended type we are working with
		switch(extendedLocationType)
		{
			//no ext location
			case 0:
				//if the original location is not valid
				if(event.getLocationValid() == false)
				{
					// With no extended location and the location-valid flag false, the component
					// type is never examined.
					return Resource.getString("EV_COMPONENT_LOC_UNKNOWN");
				}
				
				//assume component type is correct, until otherwise noted
				
				//since only a small subset of EventComponentType has actual
				//location information, switch on the type here, and handle
				//the case by case basis
				switch(value)
				{
					case 0: // unknown
						returnString = Resource.getString("EV_COMPONENT_LOC_UNKNOWN");
						break;
						
						
					// Controller slots are zero-based here while getControllerSlotName takes 1 or
					// 2, so slot 0 maps to label A and slot 1 to label B. Any other slot keeps the
					// unknown text.
					case 8: // controller
						traySlot = location.getControllerLoc();
						if(traySlot.getSlot() == 0)
							returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_CONT"), 
                                                                                             getControllerSlotName(1) );
						else if(traySlot.getSlot() == 1)
							returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_CONT"), 
                                                                                             getControllerSlotName(2) );
						break;
						
					// Batteries carry only a tray, so decodeTray prints the tray number, or the
					// controller tray or unknown tray text.
					case 9: // battery
						int bTraySlot = location.getBatteryTray();
							returnString = decodeTray(bTraySlot);
						break;

					case 4: // minihub
						returnString = decodeMinihubLocation(location.getMinihubLoc());
						break;
						
					// The hex event type is passed along because decodeChannelLocation prints the
					// drive side text for event type 150F whatever the channel type is.
					case 6: // channel
						returnString = decodeChannelLocation(location.getChannelLoc(), getEventType(event));
						break;
						
					case 5: // temperature sensor
						int tTraySlot = location.getTempSensorTray();
						returnString = decodeTray(tTraySlot);
						break;
						
					case 10: // enclosure
						int eTraySlot = location.getEnclosureTray();
						returnString = decodeTray(eTraySlot);
						break;
						
					case 1: // drive
						traySlot = location.getDriveLoc();
						returnString = decodeTraySlot(traySlot);
						break;
						
					case 18: // alarm
						traySlot = location.getAlarmLocation();
						returnString = decodeTraySlot(traySlot);
						break;
						
					// These three types take their tray and slot from the extended location block,
					// even though the extended type in this branch is 0.
					case 2: // power supply
					case 3: // fan
					case 7: // environmental card
						traySlot = extendedLocation.getCompTraySlot();
						returnString = decodeTraySlot(traySlot);
						break;
						
					case 11: // UPS
						returnString = Resource.getString("EV_COMPONENT_LOC_NA");
						break;
						
					case 15: // port CRU
						int portTraySlot = location.getPortCruTray();
							
						returnString = decodeTray(portTraySlot);
						
						break;
						
					case 16: // interconnect CRU
						traySlot = location.getInterconnectCruLocation();
						returnString = decodeTraySlot(traySlot);
						break;
						
					case 17: // support CRU
						traySlot = location.getSupportCruLocation();
						returnString = decodeTraySlot(traySlot);
						break;
						
					case 12: // chip
						traySlot = location.getChipLoc();
						returnString = decodeTraySlot(traySlot);
						break;
						
					// The label value is turned into text by UnicodeTranslator and appended after
					// the volume prefix.
					case 13: // volume
						label = location.getLabel();
						returnString = Resource.getString("EV_COMPONENT_VOLUME")+
						               UnicodeTranslator.getString(label.getValue());
						break;
						
					case 14: // volume group
						int groupNumber = location.getGroupNumber();
						returnString = Resource.getString("EV_COMPONENT_LOC_GROUP")+groupNumber;
						break;
                                        
                                        // Schedules reuse the volume prefix key, followed by the
                                        // schedule label text.
                                        case 35: // schedule
						label = location.getSchedule();
						returnString = Resource.getString("EV_COMPONENT_VOLUME")+
						               UnicodeTranslator.getString(label.getValue());
						break;
                                                
                                        case 36: // async mirror group
                                                label = location.getAsyncMirrorGroup();
                                                returnString = Resource.getString("EV_COMPONENT_ASYNC_MIRROR_GROUP")+
                                                       UnicodeTranslator.getString(label.getValue());
                                                break;
                                                
                                        // The disk pool number is appended in decimal after the
                                        // prefix.
                                        case 37: // disk pool
                                                int diskPoolNumber = location.getDiskPool();
                                                returnString = Resource.getString("EV_COMPONENT_DISK_POOL")+diskPoolNumber;
                                                break;
                                                
                                        case 38: // PiT
                                                label = location.getPitLabel();
						returnString = Resource.getString("EV_COMPONENT_PIT")+
						               UnicodeTranslator.getString(label.getValue());
						break;
                                                
                                        case 39: // PiT consistency group
                                                label = location.getCgLabel();
						returnString = Resource.getString("EV_COMPONENT_PIT_CONSISTENCY_GROUP")+
						               UnicodeTranslator.getString(label.getValue());
						break;
                                                
                                        case 40: // consistency group PiT
                                                label = location.getCgPitLabel();
						returnString = Resource.getString("EV_COMPONENT_CGPIT")+
						               UnicodeTranslator.getString(label.getValue());
						break;
                                                
                                        case 41: // consistency group view
                                                label = location.getCgViewLabel();
						returnString = Resource.getString("EV_COMPONENT_CGVIEW")+
						               UnicodeTranslator.getString(label.getValue());
						break;
                                          // Flash cache gives fixed text with no location details.
                                          case 42: // flash cache
                                                returnString = Resource.getString("EV_COMPONENT_FLASH_CACHE");
                                                break;
                                        // The drive channel port number is appended in decimal to
                                        // the prefix.
                                        case 19: // channel port
                            {
                                int channelPort = location.getChannelPort();
                                returnString = Resource.getString("EV_COMPONENT_LOC_DRIVE_CHANNEL_PORT")
                                        + channelPort;
                            }
                            break;
                            case 20: // SFP port
                                
                                traySlot = location.getSfpLocation();
                                returnString = decodeTraySlot(traySlot);
                                
                                break;
                                
                        case 21: // host board
                                
                                returnString = Resource.getString("EV_COMPONENT_LOC_HOST_BOARD");
                                break;
                                        
					// Pattern arguments are {0} controller label, {1} channel type text, {2}
					// channel number and {3} SFP port. Type text is set only for channel type 0
					// (host) or 1 (drive).
					case 23: // controller SFP
						int channelSFPType = location.getCtlrSfpLocation().getChannelType().getValue();
						int slotSFPNum = location.getCtlrSfpLocation().getControllerSlot();
						fourArguments[0] = getControllerSlotName(slotSFPNum);
						if(channelSFPType == 0)
							fourArguments[1] = Resource.getString("EV_CHANNEL_TYPE_HOST");
						else if (channelSFPType == 1)
							fourArguments[1] =  Resource.getString("EV_CHANNEL_TYPE_DRIVE");
						fourArguments[2] = Integer.toString(location.getCtlrSfpLocation().getChannel());
						fourArguments[3] = Integer.toString(location.getCtlrSfpLocation().getSfpPort());
						returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_CONTROLLER_SFP"), fourArguments);
						break;
		
					// Same layout as the controller SFP case, with the SOC number at {3} and the
					// port at {4}.
					case 24: // controller SOC
						int channelSOCType = location.getSocLocation().getChannelType().getValue();
						int slotSOCNum = location.getSocLocation().getControllerSlot();
						fiveArguments[0] = getControllerSlotName(slotSOCNum);
						if(channelSOCType == 0)
							fiveArguments[1] = Resource.getString("EV_CHANNEL_TYPE_HOST");
						else if (channelSOCType == 1)
							fiveArguments[1] =  Resource.getString("EV_CHANNEL_TYPE_DRIVE");
						fiveArguments[2] = Integer.toString(location.getSocLocation().getChannel());
						fiveArguments[3] = Integer.toString(location.getSocLocation().getSoc());
                                                fiveArguments[4] = Integer.toString(location.getSocLocation().getPort());
						returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_CONTROLLER_SOC"), fiveArguments);
						break;
						
					// The iSNS server address is formatted by getStringForSYMbolIpAddress and
					// placed into the pattern's single argument.
					case 27: // iSNS server
						IpVxAddress ip = location.getIsnsServerLocation().getIpAddress();
						String inString = getStringForSYMbolIpAddress(ip);
						returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_ISNS_SERVER"), inString);
						break;
		
					// Tray and slot go straight into the tray-slot pattern; unlike decodeTraySlot,
					// there is no check for the controller tray or unknown tray values.
					case 28: // host IO card
						returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_TRAY_SLOT"), 
						                location.getHostIoCardLocation().getControllerTray(), 
						                location.getHostIoCardLocation().getControllerSlot());
						break;
						
					// Arguments are {0} the backup device slot as a decimal string and {1} the
					// controller slot label.
					case 29: // cache backup device
						returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_CACHE_BACKUP_DEVICE"), 
								Integer.toString(location.getCacheBackupDeviceLocation().getCacheBackupDeviceSlot()), getControllerSlotName(location.getCacheBackupDeviceLocation().getControllerSlot()));
						break;
					case 33: // drawer
						traySlot = location.getDrawerLocation();
						returnString = decodeTraySlot(traySlot);
						break;
		
					// Decodes only the nested component types listed below. Others, such as 6 or
					// 13, keep the unknown text.
					case 34: // relative
						// The Component Relative Location can contain a series of parent 
						// component locations.
								
						ComponentRelativeLocation compRelLoc = 
							event.getComponentLocation().getComponentRelativeLocation();
						
						int traySlotId = compRelLoc.getTrayId();
						int compLocation = compRelLoc.getRelativePosition();
						int componentType = compRelLoc.getComponentType().getValue();
						ParentRelativeLocation parent[] = compRelLoc.getParent();
						int parentSize = compRelLoc.getParentSize();
		
						// The trace is guarded so the type name lookup runs only when level 11 is
						// tracing at INFO.
						if(Trace.isTracing(11, Level.INFO))
							Trace.println(11, Level.INFO, "The component type is "
								+ getComponentTypeString(componentType));

						switch(componentType) {	
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						case 21:
						case 23:
						case 24:
						case 28:
						case 29:
						case 30:
						case 32:
						case 33:
							returnString = 
								decodeComponentRelativeLocation(parent, parentSize, traySlotId, 
										componentType, compLocation);
							break;
						}
						break;
		
					// Component types without a case keep the unknown text.
					default:

				}
				break;

                        // Extended types 1 to 4 read their tray, tray-slot, minihub or channel
                        // data from the extended block, not the base location.
                        case 3: // minihub location
                            returnString = decodeMinihubLocation(extendedLocation.getCompMinihubLoc());
                            break;
			case 4: // channel location
				returnString = decodeChannelLocation(extendedLocation.getCompChannelLoc(), getEventType(event));
				break;
				
			case 1: // tray location
				returnString = decodeTray(extendedLocation.getCompTray());
				break;
				
			case 2: // tray and slot location
				returnString = decodeTraySlot(extendedLocation.getCompTraySlot());
				break;
				
			// Extended volume locations still take the label from the base location.
			case 5: // volume location
				label = location.getLabel();
				returnString = Resource.getString("EV_COMPONENT_VOLUME")+
				               UnicodeTranslator.getString(label.getValue());
				break;
        // Appends the PiT sequence from the extended location after the PiT prefix.
        case 6: // PiT location
        returnString = Resource.getString("EV_COMPONENT_PIT")+
                       extendedLocation.getPitSequence();
				break;
			default:
		}

                    return returnString;
	} // getComponentLocation
	
	/**
	 * Get a name for a component type, given component type
	 * @param compType -- The component type enum.
	 * @return -- The name of the component type
	 */
	private static String getComponentTypeString(int compType){
		// Same linear search as getComponentType, but on a raw type value. Unmatched values, 30 to
		// 32 for example, return the index 0 label.
		for(int i=0; i<m_ComponentTypes.length; i++){
			if(m_ComponentTypeEnums[i] == compType)
				return m_ComponentTypes[i];
		}
		return m_ComponentTypes[0];
	} //getComponentTypeString
	
	/**
	 * Decodes the new Relative Component location type.
	 * @param parent -- An array of the parent relative locations of the component
	 * @param parentSize -- The number of parent locations stored in the parent array.
	 * @param traySlot - The tray ID
	 * @param compType -- The component type
	 * @param compLoc -- The relative position of the component.
	 */
	private static String decodeComponentRelativeLocation(ParentRelativeLocation [] parent, int parentSize, 
			int traySlot, int compType, int compLoc){
		
		// Produces one of three shapes. The controller tray gives fixed text. A parent chain gives
		// the tray, then the parents, then the slot or drawer and the position. No parents gives
		// the tray plus a slot, except for enclosures.
		StringBuffer location = new StringBuffer();
		String compLocation;

		if(Trace.isTracing(11, Level.INFO))
			Trace.println(11, Level.INFO, "The parent size is  "
				+ parentSize);
			
                if (traySlot == CONTROLLER_TRAY) {
			if(Trace.isTracing(11, Level.INFO))
				Trace.println(11, Level.INFO, "Controller Tray");

			compLocation = Resource.getString("EV_COMPONENT_LOC_CONT_TRAY");
                }
		else if(parentSize > 0){
			location.append(Resource.getString("EV_COMPONENT_LOC_TRAY"));
			location.append(traySlot);
		
			// Starts at parentSize-2, so parent[parentSize-1] is never printed, and the remaining
			// parents print from the highest index down. For example, parentSize 3 prints
			// parent[1] then parent[0], and parentSize 1 prints none.
			for(int i=parentSize-2; i>=0; i--){
				
				location.append(Resource.getString("COMMA_SPACE"));
				location.append(getComponentTypeString(parent[i].getComponentType().getValue()));
				location.append(Resource.getString("SPACE_CHARACTER"));
				location.append(parent[i].getRelativePosition());
			}
			// Type 33 gets the drawer id label here; every other type gets the alternate slot
			// label.
			location.append(Resource.getString("COMMA_SPACE"));
                        // 33 is a drawer, 8 a controller
                        location.append((compType != 33)? Resource.getString("EV_COMPONENT_LOC_SLOT_ALT"):
                                Resource.getString("EV_DRAWER_ID"));
			// Controllers print the A or B label from getControllerSlotName, so a position of 1
			// gives A. Other types pass through getComponentRelativePosition, which may subtract
			// one.
			if (compType == 8) {
				location.append(getControllerSlotName(compLoc));
			} else
				location.append(getComponentRelativePosition(compType, compLoc));
			compLocation = location.toString();

		} else {
			location.append(Resource.getString("EV_COMPONENT_LOC_TRAY"));
			location.append(traySlot);
			// Enclosures (type 10) print only the tray, with no slot part.
			if(compType != 10){
				location.append(Resource.getString("COMMA_SPACE"));
				location.append(Resource.getString("EV_COMPONENT_LOC_SLOT_ALT"));
				location.append(compLoc);
			}
			compLocation = location.toString();
		}
		if(Trace.isTracing(11, Level.INFO))
			Trace.println(11, Level.INFO, "The componnet location is  "
				+ compLocation);
		return compLocation;
	} //decodeComponentRelativeLocation

    /**
     * The controller tray and unknown tray markers give fixed text with no slot. Any other tray
     * fills the pattern with tray and slot as its two arguments.
     */
    public static String decodeTraySlot( TraySlot traySlot )
	{
		String returnString = null;
		
		if(traySlot.getTray() == CONTROLLER_TRAY)
		{
			returnString = Resource.getString("EV_COMPONENT_LOC_CONT_TRAY");
		}
		else if(traySlot.getTray() == TRAY_LOC_UNKNOWN)
		{
			returnString = Resource.getString("EV_COMPONENT_LOC_TRAY_UNKNOWN");
		}
		else
		{
			returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_TRAY_SLOT"), 
                                                          traySlot.getTray(), traySlot.getSlot() );
		}
		
		return returnString;
	} // decodeTraySlot
	
    /**
     * Same markers as decodeTraySlot. Any other tray is concatenated in decimal after the tray
     * prefix, so tray 3 gives the prefix followed by "3".
     */
    public static String decodeTray( int tray )
	{
		String returnString = null;
		
		if(tray == CONTROLLER_TRAY)
		{
			returnString = Resource.getString("EV_COMPONENT_LOC_CONT_TRAY");
		}
		else if(tray == TRAY_LOC_UNKNOWN)
		{
			returnString = Resource.getString("EV_COMPONENT_LOC_TRAY_UNKNOWN");
		}
		else
		{
			returnString = Resource.getString("EV_COMPONENT_LOC_TRAY")+tray;
		}
		
		return returnString;
	} // decodeTray

	
	// get the sequence number of the entry
	public static String getSequenceNumber(MelEntry event)
	{
		// The sequence number is a long, printed in decimal.
		long num = event.getSequenceNumber();
		return Long.toString(num);
		
	} // getSequenceNumber

	// get event type 
	public static String getEventType(MelEntry event  )
	{
		String hexString = null;
                int type = event.getEventType();

                // Uppercase hex without leading zeros; for example, 5391 gives "150F". This string
                // forms description resource keys and drives the 150F check in
                // decodeChannelLocation.
                hexString = Integer.toHexString(type);

		return hexString.toUpperCase();
    } // getEventType


	
	public static String getEventCategory(MelEntry event)
	{
		// Values 0..7 index the table directly; anything outside that range gives the index 0
		// label.
		int value = event.getCategory().getValue();
		if(value < 0 || value >= m_Categories.length)
		{
			return m_Categories[0];
		}
		
		return m_Categories[value];		
	}	
	
	/**
	 * Returns the bus and drive enclosure numbers as a combined string. 
	 * @param location -- The location to convert
	 * @param eventType -- The eventType of the associated event -- Needed
	 * because the channel side can be different, depending on the context.
	 * @return -- The bus and drive enclosure as a string
	 * @see zaltevo.versioned.symbol.ChannelLocation
	 */
	public static String decodeChannelLocation(ChannelLocation location, String eventType){
		String channels = "";
		String returnString = Resource.getString("EV_COMPONENT_LOC_UNKNOWN");
		
		// Each decimal digit of the index is read as one channel number. The first digit is used
		// as is, and each later digit is added through the comma-channel pattern; an index of 12,
		// for example, lists channel 1 and then channel 2.
		String temp = Integer.toString(location.getIndex());
		if(temp.length() > 0){
			channels = temp.substring(0,1);
			for(int i=1; i<temp.length(); i++){
				channels = channels + 
					MessageFormat.format( Resource.getString("EV_COMMA_SPACE_CHANNEL_NUMBER"), 
                                                          temp.substring(i, i+1) );
			}
		}
		
		int side = location.getChannelType().getValue();
		
		// Compared with the uppercase hex from getEventType. This event type forces the drive side
		// text before the channel type is read.
		if (eventType.equals("150F")){ // 0x150F indicates a drive side channel location is used. 
			return MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_DRIVE_SIDE"), channels );
		}
		
		// 1 is drive side, 0 is host side
		if (side == 1){
			returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_DRIVE_SIDE"), channels );
		} else if (side == 0){
			// Host side text adds the controller label; getControllerSlotName gives an empty
			// string for slots other than 1 or 2.
			int slot = location.getControllerSlot();
			returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_HOST_SIDE"), 
                                                             getControllerSlotName(slot), channels );
		}
		
		return returnString;
	} //decodeChannelLocation
	
	/**
	 * Returns the minihub location as a string. 
	 * @param location -- The location to convert
	 * @return -- The minihub location as a string
	 * @see zaltevo.versioned.symbol.MinihubLocation
	 */
	public static String decodeMinihubLocation(MinihubLocation location){
		String returnString = Resource.getString("EV_COMPONENT_LOC_UNKNOWN");

		// Minihub type 2 gives the drive side text and 1 the host side text, both built with the
		// channel. Any other type gives the tray text, then the SFP slot label, then the raw
		// controller slot number.
		int side = location.getMinihubType().getValue();
		
                // 2 is drive side, 1 is host side
                if (side == 2) {
			returnString = MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_DRIVE_SIDE"), location.getChannel() );
                } else if (side == 1) {
			int slot = location.getControllerSlot();
			returnString = 
				MessageFormat.format( Resource.getString("EV_COMPONENT_LOC_HOST_SIDE"), getControllerSlotName(slot), 
                                                      location.getChannel() );
		} else {

                            returnString = decodeTray(location.getTray()) + Resource.getString("EV_COMPONENT_LOC_SFP_SLOT") + location.getControllerSlot();
                    
                    }
		return returnString;
	} //decodeMinihubLocation

  public static String getStringForSYMbolIpAddress(IpVxAddress ipAddress)
  {
    StringBuffer result = new StringBuffer();
    // 0 is an IPv4 address
    if (ipAddress.getAddressType().getValue() == 0)
    {
      byte[] value = ipAddress.getIpv4Address().getValue();
      for (int i = 0; i < value.length; i++)
      {
        if (i != 0)
          result.append(Resource.getString("UTIL_IPV4_SEPARATOR"));
        // Masking with 0xFF is needed because Java bytes are signed; without it, bytes above 127
        // would print as negative numbers.
        result.append(Integer.toString(value[i] & 0xFF));
      }
    }
    else
    {
      byte[] value = ipAddress.getIpv6Address().getValue();
      byte[] sectionValue = new byte[2];
 
      // IPv6 bytes are read in pairs, so the array must have an even length. Each pair becomes one
      // 16-bit group in lowercase hex without leading zeros; bytes 0x00 and 0x0A, for example,
      // print as "a". Zero runs are not compressed.
      for (int i = 0; i < value.length; i+=2)
      {
        if (i != 0)
          result.append(Resource.getString("UTIL_IPV6_SEPARATOR"));
        sectionValue[0] = value[i];
        sectionValue[1] = value[i+1];
        result.append(Integer.toHexString(((sectionValue[0] & 0xFF) << 8) | (sectionValue[1] & 0xFF)));
      }
    }
    return result.toString();
  }
  
  /**
   * When the OEM_SUPPORT resource equals one particular value, a nonzero position for the listed
   * types is decreased by one, so 3 becomes 2 and 0 stays 0. Otherwise the position is returned
   * unchanged.
   */
  private static int getComponentRelativePosition(int componentType, int relativePosition)
  {
      String OEMString = Resource.getString("OEM_SUPPORT");
      if (OEMString.equals("MERCURY_SUPPORT"))
      {
          switch(componentType)
          {
          case 1: // drive
          case 8: // controller
          case 9: // battery
              if (relativePosition != 0)
                  relativePosition--;
          break;
          
          default:
              break;
          }
      }
      return relativePosition;
  }

}
