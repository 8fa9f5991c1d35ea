/*
 * Turns a ReturnCode into a readable message. getRetCodeString switches on the code's numeric
 * value: listed codes get fixed English text, and many splice in text read from the shared
 * resource bundle under keys such as controller, drive and volume. Values without a case go to
 * fetchErrorCodeName, which scans the ReturnCode class by reflection for a public RETCODE_
 * constant holding the same value and builds the message from that constant's name, or else
 * reports the value as unknown. The three public message constants are the texts returned for the
 * authentication, password and lockout codes.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.DeviceMgmtResourceBundle;

import zaltevo.versioned.symbol.ReturnCode;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

/**
 * ReturnCodeDecoder provides the code to return the error strings
 * for given return codes from Symbol.
 */
public class ReturnCodeDecoder {
    /**
     * Returned as these exact String instances for codes 29, 30 and 218, so callers can test the
     * result of getRetCodeString against them with equals.
     */
    public static final String AUTHENTICATION_DATA_IS_INCORRECT = "Authentication data is incorrect.";
    public static final String PASSWORD_IS_INVALID = "Password is invalid.";
    public static final String PASSWORD_FAILURE_LOCKOUT = "Repeated password failure lockout period in force.";
	/**
	 * Loaded once when the class initializes and shared by all calls; it supplies the nouns
	 * spliced into many messages, and getString throws MissingResourceException for a key the
	 * bundle lacks.
	 */
	static ResourceBundle resBundle = DeviceMgmtResourceBundle.getBundle();
    
    /**
     * Returns a message for returnCode and never null: each switch branch assigns a non-null
     * string and the fallback starts from a non-null default. A null returnCode throws
     * NullPointerException at getValue().
     */
    public static String getRetCodeString(ReturnCode returnCode) {
    	String retCodeStrng = null;
    	
       // Dispatches on the numeric value; the cases are sparse, so values such as 2 or anything
       // from 89 to 113 reach default.
       switch(returnCode.getValue()) {
       
        case 1:
        	// Code 1 maps to a success message, so a result of this method is not always an error
        	// text.
        	retCodeStrng="Operation Successfull";
        	break;
            
        case 3:
            retCodeStrng="Operation failed due to resource contention";
            break;
            
        case 4:
            retCodeStrng="Operation failed due to invalid parameterization";
            break;
            
        case 5:
            // When the noun opens the message it is used as the bundle gives it; several
            // mid-sentence uses, as in codes 13 and 20, lowercase it first.
            retCodeStrng= resBundle.getString("controller") + " memory is in short supply";
            break;
            
        case 6:
            retCodeStrng= resBundle.getString("drive") + " does not exist";
            break;
            
        case 7:
            retCodeStrng= resBundle.getString("drive") +" is not unassigned";
            break;
            
        case 8:
            // Codes 8 and 55 produce the same text, so a message alone cannot tell which of the
            // two codes was returned.
            retCodeStrng="No hot spares were assigned";
            break;
            
        case 9:
            retCodeStrng="Not all of the requested hot spares were assigned";
            break;
            
        case 10:
            retCodeStrng= resBundle.getString("volume")  + "  does not exist";
            break;
            
        case 11:
            retCodeStrng= resBundle.getString("volume") + " is reconfiguring";
            break;
            
        case 12:
            retCodeStrng= resBundle.getString("controller") + " must be dual active to perform operation";
            break;
            
        case 13:
            // toLowerCase() uses the default locale, so the casing of the noun follows the locale
            // the JVM runs in.
            retCodeStrng="Operation must be performed by alt " + resBundle.getString("controller").toLowerCase(); 
            break;
        
        case 14:
            retCodeStrng="Operation running in background";
            break;
            
        case 15:
            retCodeStrng="Procedure is not implemented";
            break;
            
        case 16:
            retCodeStrng= resBundle.getString("volume")+ " is reserved";
            break;
            
        case 17:
            retCodeStrng= resBundle.getString("volume")+ " is dead";
            break;
            
        case 18:
            retCodeStrng="Internal target error";
            break;
            
        case 19:
            retCodeStrng="General configuration request error";
            break;
            
        case 20:
            retCodeStrng="Inter-" + resBundle.getString("controller").toLowerCase() + " communications failure";
            break;
            
        case 21:
            retCodeStrng= resBundle.getString("volume")+ " not ready, format in progress";
            break;
            
        case 22:
            retCodeStrng="Request failed because alternate is removed";
            break;
            
        case 23:
            retCodeStrng="Cache synchronization has failed";
            break;
            
        case 24:
            retCodeStrng="The download file was invalid";
            break;
            
        case 25:
            retCodeStrng="Illegal request - legacy constraint";
            break;
            
        case 26:
            retCodeStrng="Illegal request - resource constraint";
            break;
            
        case 27:
            retCodeStrng="Unable to read/write NVRAM";
            break;
            
        case 28:
            retCodeStrng="Failure in loading firmware to flash memory";
            break;
            
        case 29:
        	// Returns the shared constant itself, the same instance exposed as
        	// AUTHENTICATION_DATA_IS_INCORRECT.
        	retCodeStrng=AUTHENTICATION_DATA_IS_INCORRECT;
        	break;
        	
        case 30:
            retCodeStrng=PASSWORD_IS_INVALID;
            break;
            
        case 31:
            retCodeStrng="Memory parity error on controller";
            break;
            
        case 32:
            // The noun is joined to Ref without a space: if the bundle maps controller to
            // Controller, the result is Invalid ControllerRef. Codes 33 to 35 follow the same
            // pattern.
            retCodeStrng="Invalid " + resBundle.getString("controller") + "Ref";
            break;
            
        case 33:
            retCodeStrng="Invalid " + resBundle.getString("volumeGroup") + "Ref";
            break;
            
        case 34:
            retCodeStrng="Invalid " + resBundle.getString("volume")  + "Ref";
            break;
            
        case 35:
            retCodeStrng="Invalid " + resBundle.getString("drive") + "Ref";
            break;
            
        case 36:
            retCodeStrng="Invalid FreeExtentRef";
            break;
            
        case 37:
            retCodeStrng= resBundle.getString("volume") + " is offline";
            break;
            
        case 38:
            retCodeStrng= resBundle.getString("volume") + " is not optimal";
            break;
            
        case 39:
            retCodeStrng="Internal mode sense failed";
            break;
            
        case 40:
            retCodeStrng="Segment size was invalid";
            break;
            
        case 41:
            retCodeStrng="Cache block size was invalid";
            break;
            
        case 42:
            retCodeStrng="Demand flush threshold was invalid";
            break;
            
        case 43:
            retCodeStrng="Demand flush amount was invalid";
            break;
            
        case 44:
            retCodeStrng="Label was invalid";
            break;
            
        case 45:
            retCodeStrng="Cache flush modifier was invalid";
            break;
 
        case 46:
            retCodeStrng="Read ahead multiplier was invalid";
            break;
            
        case 47:
            retCodeStrng="Invalid reconstruction priority";
            break;
            
        case 48:
            retCodeStrng="Invalid media scan period";
            break;
            
        case 49:
            retCodeStrng="Invalid tray position length";
            break;
            
        case 50:
            retCodeStrng="Invalid region ID";
            break;
            
        case 51:
            retCodeStrng="Invalid preferred fibre ID";
            break;
            
        case 52:
            retCodeStrng="Invalid encryption routine";
            break;
            
        case 53:
            retCodeStrng="Invalid RAID level";
            break;
            
        case 54:
            // Same joining as the Ref cases: the drive noun runs straight into RefList.
            retCodeStrng= resBundle.getString("drive") + "RefList was too large or too small";
            break;
            
        case 55:
            retCodeStrng="No hot spares were assigned";
            break;
            
        case 56:
            retCodeStrng="Not all of the requested spares were assigned";
            break;
            
        case 57:
            retCodeStrng="The name/id supplied is a duplicate of an existing one.";
            break;
            
        case 58:
            retCodeStrng="Illegal (empty) label";
            break;
            
        case 59:
            retCodeStrng="Cluster, host, or host port ref invalid";
            break;
            
        case 60:
            retCodeStrng="Illegal (empty) host port name";
            break;
            
        case 61:
            retCodeStrng="Nonexistent " + resBundle.getString("volume").toLowerCase() + " sent to create mapping";
            break;
            
        case 62:
            retCodeStrng="Attempt to create mapping on taken LUN";
            break;
            
        case 63:
            retCodeStrng="Maximum LUN Mappings Exceeded";
            break;
            
        case 64:
            retCodeStrng="Mapping ref invalid";
            break;
            
        case 65:
            retCodeStrng="Mapping create failed due to no host ports";
            break;
            
        case 66:
            retCodeStrng="Image was successfully transferred";
            break;
            
        case 67:
            retCodeStrng="totalSize field was too large";
            break;
            
        case 68:
            retCodeStrng="offset field was invalid";
            break;
            
        case 69:
            retCodeStrng="Attempt to overrun buffer";
            break;
            
        case 70:
            retCodeStrng="chunkSize field was invalid";
            break;
            
        case 71:
            retCodeStrng="totalSize field was invalid";
            break;
            
        case 72:
            retCodeStrng="Download is not permitted";
            break;
            
        case 73:
            retCodeStrng=resBundle.getString("controller") + " was unable to spawn a task";
            break;
            
        case 74:
            // Uses the plural key volumes, a separate bundle entry from volume; codes 80 to 82 and
            // 87 likewise use drives.
            retCodeStrng="Unable to transfer " + resBundle.getString("volumes").toLowerCase() + " during firmware download";
            break;
        case 75:
            // The message is built from two literals around the lowercased noun and continues on
            // the next line.
            retCodeStrng="Invalid " + resBundle.getString("controller").toLowerCase() + 
            " state (i.e. PASSIVE) for download";
            break;
            
        case 76:
            retCodeStrng="Can't reconfigure cache during firmware download";
            break;
            
        case 77:
            retCodeStrng="Firmware download is already in progress";
            break;
            
        case 78:
            retCodeStrng= resBundle.getString("drive") + " is not optimal";
            break;
            
        case 79:
            retCodeStrng= resBundle.getString("drive") + " is removed";
            break;
            
        case 80:
            retCodeStrng="List of " + resBundle.getString("drives").toLowerCase() + " contains duplicate entries";
            break;
            
        case 81:
            retCodeStrng="DCE request exceeds limit of additional " + resBundle.getString("drives").toLowerCase();
            break;
            
        case 82:
            retCodeStrng="Number of " + resBundle.getString("drives").toLowerCase() + " specified is not valid for request";
            break;
            
        case 83:
            retCodeStrng="The " + resBundle.getString("drive").toLowerCase() + " specified in the DCE request is too small";
            break;
            
        case 84:
            retCodeStrng="DRM request requires larger " + resBundle.getString("volume").toLowerCase() + " capacity";
            break;
            
        case 85:
            retCodeStrng="Requesting more " + resBundle.getString("volumes").toLowerCase() + " than the max allowed";
            break;
            
        case 86:
            retCodeStrng="New Storage Partition mapping request is the UTM lun";
            break;
            
        case 87:
        	retCodeStrng="One or more spares assigned was too small to spare all " + resBundle.getString("drives").toLowerCase();
        	break;
        	
        case 88:
        	retCodeStrng="Not all of the requested spares were assigned, but some that were are too small";
        	break;
        	
        // Above 88 only scattered codes have cases; 114, 218, 543 and 544 are the only ones
        // handled here.
        case 114:
            retCodeStrng = "Diagnostics is in progress.";
            break;            	
            
        case 218:
            // Same constant-instance return as codes 29 and 30.
            retCodeStrng=PASSWORD_FAILURE_LOCKOUT;
            break;
            
        case 543:
            retCodeStrng="Diagnostic is not running.";
            break;            	

        case 544:
            retCodeStrng="CacheMemory Diagnostics not started, " + resBundle.getString("controller").toLowerCase() +" not in Service mode.";
            break;            	

        // Every value without its own case lands here, and the reflective lookup below always
        // returns a string.
        default:
            // Derive a readable name from the matching RETCODE_ field
            retCodeStrng = fetchErrorCodeName(returnCode);
            break;

        }
        return retCodeStrng;
    }

    /**
     * Falls back on the public RETCODE_ constants of the ReturnCode class: it finds one whose int
     * value equals rc.getValue() and turns the rest of its name into words separated by spaces.
     */
    private static String fetchErrorCodeName(ReturnCode rc) {
        // Only fields carrying this prefix are considered, and the prefix is stripped from the
        // name before it is turned into words.
        String retcode = "RETCODE_";
        // Kept when nothing matches; for example a value of 999 with no matching field returns
        // Unknown Return Code: 999.
        String ret = "Unknown Return Code: " + rc.getValue();

        // Any exception or error during the scan, such as a RETCODE_ field that getInt cannot read
        // as an int, is swallowed and ends the scan, leaving ret as it stood at that point.
        try {
            // getFields returns public fields only, including inherited ones, so a non-public
            // RETCODE_ constant is never matched.
            Field[] fields = rc.getClass().getFields();
            // The loop has no break, so if several RETCODE_ fields share the value, the one
            // visited last decides the name; getFields gives no guaranteed order.
            for (Field f : fields) {
                if (f.getName().startsWith(retcode)) {
                    // getInt ignores its argument for a static field and reads the value held by
                    // rc for an instance field.
                    if (rc.getValue() == f.getInt(rc)) {
                        // Strips the prefix and lowercases the remainder before the character loop
                        // rebuilds it.
                        String tmp = f.getName().substring(retcode.length()).toLowerCase();
                        boolean doUpper = true;
                        StringBuilder buf = new StringBuilder();
                        for (char c : tmp.toCharArray()) {
                            // Each underscore becomes a space, so a field named RETCODE_FOO_BAR
                            // yields a two-word name.
                            if (c == '_') {
                                doUpper = true;
                                buf.append(' ');
                            }
                            else if (doUpper) {
                                buf.append(Character.toUpperCase(c));
                            }
                            else {
                                buf.append(c);
                            }
                        }
                        // Overwrites any earlier match or the Unknown default.
                        ret = buf.toString();
                    }
                }
            }
        }
        catch (Throwable t) {
        }
        return ret;
    }
}
