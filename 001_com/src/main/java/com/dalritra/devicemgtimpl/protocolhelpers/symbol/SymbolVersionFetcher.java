/*
 * Connects to a storage array through SymClientFactory, reads its object graph, and stores the
 * array's label as name. It returns the firmware version bytes, optionally with the top four bits
 * of the first byte cleared. Static helpers check a version against support lists.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SymbolVersionFetcher {

    /**
     * Null until a fetch succeeds; each successful fetchVersion call replaces it.
     */
    String name;

    public SymbolVersionFetcher() {
    }
    
    public byte[] fetchVersion(List<String> ips) throws SanModelException {
        String[] identifications = new String[ips.size()];
        ips.toArray(identifications);
        return fetchVersion(identifications, true);
    }

    public byte[] fetchVersion(String[] ips) throws SanModelException {
        boolean maskDev = true;
        return fetchVersion(ips, maskDev);
    }

    /**
     * If reading the graph fails, one retry runs on the other controller, or on the same client
     * when no alternate connects. A failure to connect at all, or a failed retry, becomes a
     * DataConnectionException; the finally block closes whichever client is current.
     */
    public byte[] fetchVersion(String[] ips, boolean maskDev) throws SanModelException {
        byte[] ret;
        SYMbolAPIClientV1 rawClient = null;
        try {
            ManagementPath[] paths = ManagementPath.parseAddresses(ips, true);

            SymClientFactory factory = new SymClientFactory(paths);
            rawClient = factory.connect();
            if (rawClient == null) {
 
                // Only the first address is named in the message, even when several were tried.
                String hostAddress = paths[0].getIPAddress().getHostAddress();
                MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToConnectForVersion, hostAddress);
                throw  SanModelExceptionFactory.create(DataConnectionException.class, msgInfo);
            }
            ObjectBundle graph;
            try {
                rawClient.setTimeout(10);
                graph = rawClient.getObjectGraph();
            } catch (Exception ex) {
                SYMbolAPIClientV1 altClient = factory.connectToOtherController(rawClient);
                if (altClient != null) {
                    try {
                        // The original client is closed only once the alternate is in hand; the
                        // finally block later closes the alternate.
                        rawClient.close();
                    } catch (Exception ex0) {
                        // ignore
                    }
                    rawClient = altClient;
                }
                rawClient.setTimeout(10);
                graph = rawClient.getObjectGraph();
            }
            byte[] label = graph.getSa().getSaData().getStorageArrayLabel().getValue();
            name = UnicodeTranslator.getString(label);
            ret = graph.getSa().getSaData().getFwVersion();
            if (maskDev) {
                makeDevBits(ret);
            }
            return ret;
        } catch (DataConnectionException ex) {
            throw ex;
        } catch (Exception ex) {
            throw SanModelExceptionFactory.create(DataConnectionException.class, new MsgInfo(EnumeratedMsgTag.ErrorFetchingVersion, (Object[])ips), ex);
        } finally {
            if (rawClient != null) {
                try {
                    rawClient.close();
                } catch (IOException ex0) {
                    // ignore
                }
            }
        }
    }

    /**
     * Changes the array in place. Example: a first byte of 0x87 becomes 0x07; the int sign
     * extension is removed by the mask. An empty array throws.
     */
    public static void makeDevBits(byte[] ret) {
        final int mask = 0xf; // keep low 4 bits
        int value = ret[0];
        value &= mask;
        ret[0] = (byte)value;
    }

    /**
     * Prefix match: an entry counts when it equals the start of fetchedVersion. Example: {8,20}
     * matches {8,20,1,5}. Entries longer than the fetched version are skipped, an empty entry
     * matches anything, and an empty list gives false.
     */
    public static boolean isVersionInList(byte[] fetchedVersion, List<byte[]> supportList) {
        boolean ret = false;
        for (byte[] test : supportList) {
            if (test.length > fetchedVersion.length) {
                continue;
            }
            byte[] truncated = Arrays.copyOf(fetchedVersion, test.length);
            ret = Arrays.equals(truncated, test);
            if (ret) {
                break;
            }
        }
        return ret;
    }
 
    /**
     * Needs an equal first byte and a second byte at least as large. Example: {8,30} passes
     * against {8,20}, but {8,10} fails. Bytes compare as signed values, so values above 127 count
     * as negative.
     */
    public static boolean isVersionSupported(byte[] fetchedVersion, List<byte[]> supportList) {
        boolean ret = false;
        for (byte[] supportedVersion : supportList) {
            if (supportedVersion.length < 2 || fetchedVersion.length < 2) {
                continue;
            }
            ret = (supportedVersion[0] == fetchedVersion[0] && fetchedVersion[1] >= supportedVersion[1]);
            if (ret) {
                break;
            }
        }
        return ret;
    }

    public String getName() {
        return name;
    }

}
