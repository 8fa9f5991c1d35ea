package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.model.RemoteArrayData;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.Drive;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.DriveRefList;
import zaltevo.versioned.symbol.Location;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ProcedureTimeout;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolAuthGenerator;
import zaltevo.versioned.symbol.SYMbolRVMAuthGen;
import zaltevo.versioned.symbol.Tray;
import zaltevo.versioned.symbol.TrayRef;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

/**
 * Defines utility functions.
 */

public class Utility {

    /**
     * The order matters. The authenticator needs the config generation read from the array, and it
     * is attached to the client only after that change query has run.
     */
    public static void setClientPassword(String password, SYMbolAPIClientV1 client)
            throws RPCError, IOException {
        int procTimeout;

        ChangeQueryDescriptor chgQuery = new ChangeQueryDescriptor();
        chgQuery.getLastKnown().setConfigGeneration(-1);
        chgQuery.getLastKnown().setLastCriticalMelSeqNumber(-1);
        // This flag will cause the query to return immediately with results.
        chgQuery.setMaxWait(0);
        // Each call gets its own timeout, set just before it. This one covers the change-state
        // query below.
        procTimeout = new ProcedureTimeout().getProcTimeout(43);
        client.setTimeout(procTimeout);

        SYMbolAuthGenerator authGenerator = new SYMbolAuthGenerator(
                client.getLocalAddress(), client.getSAData().getSaId());
        procTimeout = new ProcedureTimeout().getProcTimeout(48);
        client.setTimeout(procTimeout);

        authGenerator.setConfigGeneration(client.getChangeState(chgQuery)
                .getConfigGeneration());
        authGenerator.setPassword(password);
        client.setAuthGenerator(authGenerator);
    }

    public static byte[] setRemoteArrayPassword(String targetVolWwn,
                                                RemoteArrayData remData)
            throws RPCError, IOException {
        // Builds the authenticator bytes for the remote array, keyed by its WWN, password and
        // config generation plus the target volume's WWN. Nothing is stored here; the caller uses
        // the returned bytes.
        SAIdentifier saId = new SAIdentifier();
        saId.setWorldWideName(ByteUtils.wwnStringToByteArray(remData.getWwn()));
        byte[] data =
                SYMbolRVMAuthGen.encodeRemoteAuthenticator(saId, remData.getPassword(),
                        remData.getCfgGen(), ByteUtils.hexStringToByteArray(targetVolWwn));
        return data;
    }

    /**
     * Displays an information string.
     */
    public static void showInfo(String info) {
        Date now = new Date();

        System.out.println(now.toString() + " *** " + info);
    }

    /**
     * Compares two byte arrays byte by byte.
     */

    public static boolean rawCompare(byte[] array1, byte[] array2) {
        // Checking the length first keeps the loop index in range for both arrays. A null array
        // throws here.
        if (array1.length != array2.length) {
            return false;
        }

        // Compare each byte.
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates a human readable string from opaque reference data.
     */

    public static String bytesToString(byte[] data) {
        int i;
        StringBuffer sbuf = new StringBuffer();

        for (i = 0; i < data.length; i++) {
            if (i > 0) {
                sbuf.append('.');
            }

            sbuf.append(toHex(data[i], 2));
        }

        return sbuf.toString();
    }

    /**
     * Converts a value to a given hex digit precision.
     */

    private static String toHex(int value, int width) {
        StringBuffer buf = new StringBuffer();
        // A negative byte is sign-extended, so toHexString(-16) is "fffffff0". The start index
        // below keeps only the last width digits, giving "f0". Short values are left-padded
        // instead, so 10 gives "0a".
        String rep = Integer.toHexString(value);
        int i;

        while (buf.length() + rep.length() < width) {
            buf.append('0');
        }

        if (rep.length() > width) {
            i = rep.length() - width;
        } else {
            i = 0;
        }

        while (buf.length() < width) {
            buf.append(rep.charAt(i++));
        }

        return buf.toString();
    }

    /**
     * Find a specified tray
     */
    public static Tray findTray(ObjectBundle bundle, TrayRef trayRef) {
        // get the reference value from the TrayRef and use it to find the
        // desired tray
        byte[] refValue = trayRef.getRefToken();
        Tray[] trays = bundle.getTray();
        for (int t = 0; t < trays.length; t++) {
            // this is the one
            if (rawCompare(trays[t].getTrayRef().getRefToken(), refValue)) {
                return trays[t];
            }
        }
        return null;
    }

    /**
     * Convert a byte array containing a set of ascii values into a string.
     */
    public static String getString(byte[] bytes) {
        StringBuilder retVal = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            retVal.append(((char) bytes[i]));
        }
        return retVal.toString();
    }

    /**
     * Get the drawer location, or -1 if the tray has no drawers
     */
    public static int getDrawerLocation(Tray tray, Location location) {
        int position = -1;
        // Get drive slot
        int drive_slot = location.getSlot();
        // Trays of type 16 hold their drives in drawers of 12 slots each
        if (tray.getType().getValue() == 16) {
            // The division is integer division, done before Math.floor. Slots 1 to 12 give drawer
            // 1, and slot 13 gives drawer 2.
            position = (int) (Math.floor((drive_slot - 1) / 12) + 1);
        }
        return position;
    }

    /**
     * Asks the user for each available drive of the specified type whether to use it,
     * and returns the DriveRefs of the chosen drives.
     */
    public static DriveRefList getDriveRefs(ObjectBundle bundle, int driveTypeChoice, int driveMediaTypeChoice) {
        DriveRef[] driveRefs = null;
        DriveRefList list = null;
        Vector driveRefVector = new Vector();
        String input = null;

        //  Get list of drives
        Drive[] drives = bundle.getDrive();
        // The reader is not closed, which leaves System.in open for later prompts.
        BufferedReader keyboard = new BufferedReader(new InputStreamReader(System.in));

        //  Go through list of all the drives.
        for (int i = 0; i < drives.length; i++) {
            //  Check if this drive is the desired type.
            if (drives[i].getAvailable()
                    && drives[i].getPhyDriveType().getValue() == driveTypeChoice
                    && drives[i].getDriveMediaType().getValue() == driveMediaTypeChoice) {

                //  Get the storage drawer and slot position of this drive
                Location location = drives[i].getPhysicalLocation();

                //  Find the tray containing the drive.
                Tray tray = findTray(bundle, location.getTrayRef());

                //  Get the resource strings so that internationalization will work.
                String drvStr = DeviceMgmtResourceBundle.getBundle().getString("drive");
                String trayStr = DeviceMgmtResourceBundle.getBundle().getString("tray");
                if (tray != null) {
                    System.out.println(drvStr + " in " +
                            trayStr.toLowerCase() + " " + tray.getTrayId() + getDrawer(tray, location) + ", slot " + location.getSlot());

                } else { //No tray matched the drive's tray ref.
                    System.out.println(drvStr + " at unknown location.");
                }

                System.out.print("Use this one?  ");
                try {
                    DriveRef driveRef = drives[i].getDriveRef();
                    // Only "y" or "Y" selects the drive, and a drive with no DriveRef is never
                    // added. At end of input readLine returns null, the next line throws, and the
                    // catch ends the process.
                    input = keyboard.readLine();
                    if (driveRef != null && input.equalsIgnoreCase("y")) {
                        driveRefVector.addElement(driveRef);
                    }
                } catch (Exception ex) {
                    System.out.println("Exception caught:  " + ex.toString());
                    System.exit(1);
                }
            }
        }

        driveRefs = new DriveRef[driveRefVector.size()];
        driveRefVector.copyInto(driveRefs);
        list = new DriveRefList();
        list.setDriveRef(driveRefs);
        return list;
    }

    /**
     * Gives an empty string for trays without drawers, so the drive message leaves out the drawer
     * part.
     */
    private static String getDrawer(Tray tray, Location location) {
        String drawer = "";
        int position = getDrawerLocation(tray, location);
        if (position != -1) {
            drawer = ", drawer " + Integer.toString(position);
        }
        return drawer;
    }

    /**
     * Prompt the user for the Array Password
     */
    public static String getArrayPassword() {
        BufferedReader keyboard = null;
        String Password = null;

        try {
            keyboard = new BufferedReader(new InputStreamReader(System.in));
            System.out.print("Enter the current password for array:  ");
            Password = keyboard.readLine();
        } catch (IOException ex) {
            System.out.println("Caught exception attempting to read from standard input:");
            ex.printStackTrace();
            System.exit(1);
        }
        return Password;
    }
}
