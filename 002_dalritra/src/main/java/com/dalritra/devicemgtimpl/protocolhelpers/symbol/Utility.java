/*
 * Static helpers for a console client of a storage array management API. They fall into three
 * groups: setting up client authentication from a password; encoding a remote array authenticator;
 * and byte comparison, hex formatting and tray lookup over an ObjectBundle. There are also
 * interactive prompts that pick drives, read a password and build a volume-creation descriptor.
 * The prompt methods print to standard output, read lines from System.in and end the process with
 * status 1 on a read error. The helpers feed one another: findTray uses rawCompare, getDriveRefs
 * uses findTray and getDrawer (which uses getDrawerLocation), and getVolumeDescriptor uses
 * bytesToString to list controllers.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.DeviceMgmtResourceBundle;
import com.dalritra.devicemgt.model.RemoteArrayData;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.Controller;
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
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;
import zaltevo.versioned.symbol.VolumeCandidate;
import zaltevo.versioned.symbol.VolumeCreationDescriptor;
import zaltevo.versioned.symbol.VolumeUsageHint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

public class Utility {
    /***************************************************************
     * Utility functions
     ***************************************************************/
    static public void setClientPassword(String password,
                                         SYMbolAPIClientV1 client)
        throws RPCError, IOException
    {
        // The query is given last-known values of -1 and a zero max wait; only the config
        // generation from the getChangeState reply below is used.
        ChangeQueryDescriptor chgQuery = new ChangeQueryDescriptor();
        chgQuery.getLastKnown().setConfigGeneration(-1);
        chgQuery.getLastKnown().setLastCriticalMelSeqNumber(-1);
        chgQuery.setMaxWait(0);
        // The client timeout is set here before the authenticator is built, then replaced by a
        // second ProcedureTimeout value just before the change-state query.
        int procTimeout = (new ProcedureTimeout()).getProcTimeout(43);
        client.setTimeout(procTimeout);
        // The authenticator starts from the client's local address and storage array id; the
        // config generation read from the array and the password are added before it is installed.
        SYMbolAuthGenerator authGenerator =
            new SYMbolAuthGenerator(client.getLocalAddress(), client.getSAData().getSaId());
        client.setTimeout((new ProcedureTimeout()).getProcTimeout(48));
        // If getChangeState throws, the method leaves before setAuthGenerator, so the client keeps
        // whatever authenticator it had.
        authGenerator.setConfigGeneration(client.getChangeState(chgQuery).getConfigGeneration());
        authGenerator.setPassword(password);
        client.setAuthGenerator(authGenerator);
    }

    /**
     * Makes no remote call: the WWN string is converted to bytes for the SAIdentifier, the target
     * volume WWN is parsed as hex, and the encoded authenticator bytes are returned for the caller
     * to send.
     */
    static public byte[] setRemoteArrayPassword(String targetVolWwn,
                                              RemoteArrayData remData)
        throws RPCError, IOException
    {
        SAIdentifier saId = new SAIdentifier();
        saId.setWorldWideName(ByteUtils.wwnStringToByteArray(remData.getWwn()));
        byte[] data = SYMbolRVMAuthGen.encodeRemoteAuthenticator(saId,
                                                               remData.getPassword(),
                                                               remData.getCfgGen(),
                                                               ByteUtils.hexStringToByteArray(targetVolWwn));
        return data;
    }

    static public void showInfo(String info)
    {
        // Each message becomes one standard output line of the form "<date> *** <info>".
        Date now = new Date();
        System.out.println(now.toString() + " *** " + info);
    }

    /**
     * Two arrays match only with equal length and equal bytes at every index; two empty arrays
     * match, and a null argument throws NullPointerException.
     */
    static public boolean rawCompare(byte[] array1, byte[] array2)
    {
        if (array1.length != array2.length) {
            return false;
        }
        else {
            for (int i = 0 ; i < array1.length; ++i) {
                if (array1[i] != array2[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    static public String bytesToString(byte[] data)
    {
        // Bytes are joined with dots, two lowercase hex digits each, so {0x0A, (byte)0xFF} gives
        // "0a.ff"; an empty array gives "".
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sbuf.append('.');
            sbuf.append(toHex(data[i], 2));
        }
        return sbuf.toString();
    }
    /**
     * Left-pads with zeros or keeps only the last width characters. For -1, toHexString gives
     * "ffffffff", so i starts at 6 and "ff" is returned; for 10 it gives "a", one '0' is added,
     * and the result is "0a".
     */
    private static String toHex(int value, int width)
    {
        StringBuffer buf = new StringBuffer();
        String rep = Integer.toHexString(value);
        while (buf.length() + rep.length() < width) {
            buf.append('0');
        }
        int i;
        if (rep.length() > width)
            i = rep.length() - width;
        else
            i = 0;
        while (buf.length() < width)
            buf.append(rep.charAt(i++));
        return buf.toString();
    }

    /* methods to display object graph */
    static public Tray findTray(ObjectBundle bundle, TrayRef trayRef)
    {
        // Linear scan returning the first tray whose ref token matches byte for byte, or null when
        // none does; getDriveRefs checks for that null.
        byte[] refValue = trayRef.getRefToken();
        Tray[] trays = bundle.getTray();
        for (int t = 0; t<trays.length;t++)
        {
            if (rawCompare(trays[t].getTrayRef().getRefToken(),refValue))
                return trays[t];
        }
        return null;
    }

    static public String getString(byte bytes[])
    {
        StringBuilder retVal = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Each byte is cast straight to char, so 0x41 gives 'A', but a negative byte such as
            // 0xE9 sign-extends to char 0xFFE9.
            retVal.append((char)bytes[i]);
        }

        return retVal.toString();
    }
    /*
     * Given a tray and a slot, return the drawer or -1 if
     * tray type is not drawer.
     */
    static public int getDrawerLocation (Tray tray, Location location)
    {
        int position = -1;
        int  drive_slot = location.getSlot();	// slot
        if (tray.getType().getValue() == 16) { // true for Drawer
            // Integer division already truncates, so Math.floor changes nothing: slots 1 to 12
            // give drawer 1, and slot 13 gives 12/12 + 1 = 2.
            position = (int) (Math.floor((drive_slot - 1) / 12) + 1);
        }
        return position;
    }

    static public DriveRefList getDriveRefs(ObjectBundle bundle,
                                            int driveTypeChoice,
                                            int driveMediaTypeChoice)
    {
        DriveRef[] driveRefs = null;
        DriveRefList list = null;
        Vector driveRefVector = new Vector();
        String input = null;
        Drive[] drives = bundle.getDrive();
        // A new reader on System.in is made for each call.
        BufferedReader keyboard = new BufferedReader(
                                                     new InputStreamReader(System.in));

        for (int i = 0; i < drives.length; i++) {
            // Only available drives whose physical type and media type both equal the caller's
            // choices are offered.
            if ((drives[i].getAvailable()) &&
                (drives[i].getPhyDriveType().getValue() == driveTypeChoice) &&
                (drives[i].getDriveMediaType().getValue() == driveMediaTypeChoice)) {
                Location location = drives[i].getPhysicalLocation();
                Tray tray = Utility.findTray(bundle, location.getTrayRef());

                String drvStr = DeviceMgmtResourceBundle.getBundle().getString("drive");
                String trayStr = DeviceMgmtResourceBundle.getBundle().getString("tray");

                // With bundle strings "Drive" and "Tray", a drawer tray prints a line like "Drive
                // in tray 1, drawer 2, slot 14"; other trays omit the drawer part.
                if (tray != null) {
                    System.out.println(drvStr + " in " +
                                       trayStr.toLowerCase()+ " " + tray.getTrayId() +
                                       getDrawer(tray, location) + ", slot " +
                                       location.getSlot());
                }
                else {
                    System.out.println(drvStr + " at unknown location.");
                }
                System.out.print("Use this one?  ");

                try {
                    // Only "y" in either case selects the drive. At end of input readLine returns
                    // null, and the resulting exception ends the process through the catch below.
                    input = keyboard.readLine();

                    if (input.equalsIgnoreCase("y")) {
                        driveRefVector.addElement(drives[i].getDriveRef());
                    }
                } catch (Exception ex) {
                    System.out.println("Exception caught:  " +
                                       ex.toString());
                    System.exit(1);
                }
            }
        }

        // The array is sized to the drives chosen, so it is empty when none were accepted.
        driveRefs = new DriveRef[driveRefVector.size()];
        driveRefVector.copyInto(driveRefs);

        list = new DriveRefList();
        list.setDriveRef(driveRefs);

        return list;
    }

    static private String getDrawer(Tray tray, Location location)
    {
        // Returns ", drawer N" ready to splice into the drive line, or "" when getDrawerLocation
        // gives -1.
        String drawer = "";
        int position = Utility.getDrawerLocation(tray, location);
        if (position != -1) {
            drawer = (", drawer " + Integer.toString(position));
        }
        return drawer;
    }

    static public String getArrayPassword()
    {
        BufferedReader keyboard = null;
        String Password = null;

        try {
            keyboard = new BufferedReader(new InputStreamReader(System.in));
            System.out.print("Enter the current password for array:  ");
            // Returns null if standard input is already at its end.
            Password = keyboard.readLine();
        } catch (IOException ex) {
            System.out.println("Caught exception attempting to read from standard input:");
            ex.printStackTrace();
            System.exit(1);
        }
        return Password;
    }

    static public VolumeCreationDescriptor getVolumeDescriptor(VolumeCandidate candidate, ObjectBundle bundle)
    {
        // Fills the descriptor by prompting for each field in turn. Only IOException is caught: a
        // NumberFormatException from the capacity, controller or usage input, or a
        // NullPointerException after end of input, leaves the method.
        BufferedReader keyboard = new BufferedReader(
                                                     new InputStreamReader(System.in));
        Controller[] controllers = null;
        String input = null;
        boolean nomapping = true;
        boolean writezeros = true;
        int fileusage;
        VolumeUsageHint[] hints = bundle.getSa().getUsageHints();
        VolumeCreationDescriptor descriptor = new VolumeCreationDescriptor();
        UserAssignedLabel volGroupLabel = null;
        descriptor.setCandidate(candidate);

        try {
            System.out.println("Enter capacity in bytes between 10485760 and " +
                               candidate.getUsableSize());
            input = keyboard.readLine();
            long capacity = new Long(input).longValue();
            // A value below 10485760 or not below the usable size becomes the full usable size;
            // for example, 5000 falls back to candidate.getUsableSize().
            if ((capacity < 10485760L) ||
                (capacity >= candidate.getUsableSize())) {
                capacity = candidate.getUsableSize();
            }
            descriptor.setCapacity(capacity);

            String volStr = DeviceMgmtResourceBundle.getBundle().getString("volume");

            System.out.print("Enter the " + volStr.toLowerCase() + "  label:  ");
            input = keyboard.readLine();

            UserAssignedLabel label = new UserAssignedLabel();
            label.setValue(UnicodeTranslator.getBytes(input));
            descriptor.setLabel(label);

            String volgrStr = DeviceMgmtResourceBundle.getBundle().getString("volumegroup");
            // A volume group label is asked for and set only when the candidate selection type
            // value is 2 or 3; otherwise the descriptor gets none.
            if ((candidate.getCandidateSelectionType().getValue() == 3) ||
                    (candidate.getCandidateSelectionType().getValue() == 2)) {
                System.out.print("Enter the " + volgrStr.toLowerCase() + " label:  ");
                input = keyboard.readLine();

                volGroupLabel = new UserAssignedLabel();
                volGroupLabel.setValue(UnicodeTranslator.getBytes(input));
                descriptor.setVolumeGroupLabel(volGroupLabel);
            }

            controllers = bundle.getController();
            // Controllers are listed by array index with their ref token in dotted hex, and the
            // index typed is the one validated next.
            for (int j = 0; j < controllers.length; j++) {
                System.out.println(j + "  " +
                                   Utility.bytesToString(controllers[j].getControllerRef().getRefToken()));
            }
            String contStr = DeviceMgmtResourceBundle.getBundle().getString("controller");
            System.out.print("Enter index of " +  contStr.toLowerCase() + " to use:  ");
            input = keyboard.readLine();

            int controller = new Integer(input).intValue();
            if ((controller < 0) || (controller >= controllers.length)) {
                System.out.println(contStr + " selected is outside of range 0 to " +
                                   (controllers.length - 1));
                System.exit(1);
            }

            descriptor.setManager(controllers[controller].getControllerRef());

            System.out.println("What is the intended usage?");
            System.out.println("   [0] File system");
            System.out.println("   [1] Multimedia");
            System.out.println("   [2] Database");
            input = keyboard.readLine();
            fileusage = (new Integer(input).intValue());
            // The menu choice is mapped to a usage hint value, and any other number falls back to
            // the same value as Database.
            switch (fileusage) {
            case 0:
                fileusage = 3;  // file system
                break;
            case 1:
                fileusage = 1;  // multimedia
                break;
            case 2:
                fileusage = 2;  // database
                break;
            default:
                fileusage = 2;
            }
            // The first hint with a matching value supplies segment size and read-ahead; if none
            // matches, neither is set.
            for (int i=0 ; i<hints.length ; i++) {
                if (fileusage == hints[i].getUsageHint().getValue()) {
                    descriptor.setSegmentSize(hints[i].getSegmentSize());
                    descriptor.setReadAhead(hints[i].getReadAhead());
                    break;
                }
            }
            System.out.print("Format?  (Y/N): ");
            input = keyboard.readLine();
            // Zero-writing stays on unless the answer is "n", while mapping stays off unless the
            // answer is "y".
            if (input.equalsIgnoreCase("n")) {
                writezeros = false;
            }
            descriptor.setWriteZeros(writezeros);

            System.out.print("Use mapping (default is n)?  (Y/N): ");
            input = keyboard.readLine();
            if (input.equalsIgnoreCase("y")) {
                nomapping = false;
            }
            descriptor.setNoMapping(nomapping);
        } catch (IOException e) {
            System.out.println("Error reading from standard input:");
            e.printStackTrace();
            System.exit(1);
        }
        return descriptor;
    }
}
