/*
 * Keeps a set of controller address strings, and optionally an array WWN, then rebuilds
 * ManagementPath objects from them each time a connection is opened. connect tries the paths in
 * order, opening a secure SYMbol client on port 2463 and binding it to the path's controller, and
 * stops at the first bind that succeeds. connectToOtherController uses the path recorded in an
 * already connected client to find a path to a different controller. Every ManagedSymApiClient
 * raises the enclosing factory's shared connectionInstanceCount when created and lowers it once
 * when closed. currentPath remembers the path of the most recent successful connection.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class SymClientFactory
{

    public static final int REBOOT_TIMEOUT_1 = 900;
    public static final int REBOOT_TIMEOUT_2 = 900;
    public static final int ACTIVATE_STAGED_FW_TIMEOUT = 480;
            
    /**
     * Address strings turned into paths by getPaths on every connect. setIps overwrites entries of
     * this array in place.
     */
    private String[] ips;
    private String arrayWwn;
    private ManagementPath currentPath;
    private boolean m_VerboseMode = false;
    private String passwordToUse = null;
    /**
     * Used only to build progress and error messages.
     */
    String contStr = "controller";
    
    /* Keeps track of the current number of connection(s) that have been open to the SYMbol engine */
    AtomicInteger connectionInstanceCount = new AtomicInteger();

    /**
     * Stores only the host address of each path; arrayWwn stays null, so getPaths later uses
     * parseAddresses.
     */
    public SymClientFactory(ManagementPath[] paths)
    {
        this.ips = new String[paths.length];
        for (int i=0; i < paths.length; i++)
        {
            this.ips[i] = paths[i].getIPAddress().getHostAddress();
        }
    }
    public String[] getIps() 
    {
        return ips;
    }

    /**
     * Only non-null entries replace slots, and only indexes 0 and 1 are read, so an empty array
     * throws. The String[] constructors store the caller's array itself, so writing slot 0 also
     * changes that caller's array. Example: with one address stored, setIps({"a","b"}) grows the
     * array to length 2 and fills both slots.
     */
    public void setIps(String[] ips) 
    {
        if(ips[0] != null)
        {
            this.ips[0] = ips[0];
        }
        if (ips.length > 1)
        {
            if(ips[1] != null)
            {
                if (this.ips.length < 2)
                {
                    this.ips = Arrays.copyOf(this.ips, 2);
                }
                this.ips[1] = ips[1];
            }
        }
    }

    public SymClientFactory(String[] ips)
    {
        this(ips, null);
    }


    /**
     * Keeps the given array by reference; a non-null arrayWwn together with exactly one address
     * makes getPaths use in-band parsing.
     */
    public SymClientFactory(String[] ips, String arrayWwn)
    {
        this.ips = ips;
        this.arrayWwn = arrayWwn;
    }


    public String getPasswordToUse()
    {
        return passwordToUse;
    }

    public void setPasswordToUse(String passwordToUse)
    {
        this.passwordToUse = passwordToUse;
    }

    /**
     * Single-address form; arrayWwn stays null.
     */
    public SymClientFactory(ManagementPath path)
    {
        ips = new String[1];
        ips[0] = path.getIPAddress().getHostAddress();
    }
    
    /**
     * Convenience method to get ManagementPath objects
     */
    private ManagementPath[] getPaths()
    {
        ManagementPath[] pathsToUse;
        // In-band parsing needs both conditions; two addresses with a WWN still go through
        // parseAddresses.
        if(this.ips.length == 1 && this.arrayWwn != null)
        {
            pathsToUse = ManagementPath.parseInbandAddresses(ips[0], this.arrayWwn);
        }
        else
        {
            pathsToUse = ManagementPath.parseAddresses(ips, true);
        }
        
        return pathsToUse;
    }
        
    /**
     * Public access method to connect to the array
     * @return SYMbolAPIClientV1
     */
    public SYMbolAPIClientV1 connect()
    {

        ManagedSymApiClient rawClient = null;
        ManagementPath thePath = null;
        ManagementPath[] pathList = getPaths();

        // The rawClient == null test ends the loop at the first client that binds.
        for (int p=0; p<pathList.length && rawClient == null; p++)
        {
            thePath = pathList[p];
            try
            {
                if (m_VerboseMode) 
                {
                    Utility.showInfo("Connecting to "+ thePath.getIPAddress().toString());
                }
                rawClient = new ManagedSymApiClient(this, thePath.getIPAddress(), 2463, true);

                if (m_VerboseMode) 
                {
                    Utility.showInfo("Attempting to bind to " + contStr.toLowerCase() + "...");
                }
                // A return code of 1 or 0 counts as a successful bind; any other code is turned
                // into an exception so the catch below moves on to the next path.
                ReturnCode rc = rawClient.bindToController(thePath.getControllerDescriptor());
                // only return codes 1 and 0 count as a successful bind
                if( rc.getValue() != 1)
                {
                    if (rc.getValue() != 0)
                    {
                        throw new Exception("bindTo" + contStr + " failed");
                    }
                }
            }
            catch (Exception e)
            {
                // A client built but not bound is closed here so the connection count drops again
                // before the next path is tried.
                if (rawClient != null)
                {
                    close(rawClient);
                }
                rawClient = null;
                if (m_VerboseMode) 
                {
                    System.out.println(this.getClass().getName() + ": " + "Unable to connect to "+ contStr.toLowerCase()
                        + " at " + thePath.getIPAddress().toString() + "; ");
                    e.printStackTrace();
                }
            }
        }
        if (rawClient != null) 
        {
            // thePath still refers to the path that succeeded, because the loop ends right after a
            // successful bind.
            rawClient.setSelectedPath(thePath);
            currentPath = thePath;
            postConnectWork(rawClient);
        }
        return rawClient;
    } // connect

    
    /**
     * A failure to set the timeout is only printed; the client is still returned with its earlier
     * timeout.
     */
    private void postConnectWork(ManagedSymApiClient rawClient){
        //set default timeout
        if(rawClient != null){
            try {                
                rawClient.setTimeout(70);
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
    }
    
    /**
     * Connects to the other controller than the one the given client is bound to.
     *
     * @param orgClient the currently connected client
     * @return the client for the alternate controller, or null if it could not be connected
     */
    public SYMbolAPIClientV1 connectToOtherController(SYMbolAPIClientV1 orgClient)
    {
        //Check if there is an alternate controller path and get it
        final SYMbolAPIClientV1 alternateClient;
        ManagementPath altPath = null;
        if (!(orgClient instanceof ManagedSymApiClient))
        {
            throw new IllegalStateException("Not using a managed connection");
        }
        ManagedSymApiClient managedOrgClient = (ManagedSymApiClient) orgClient;
        ManagementPath selectedPath = managedOrgClient.getSelectedPath();
        ManagementPath[] pathList = getPaths();
        ManagedSymApiClient rawClient = null;
        for (int i=0; i < pathList.length; i++)
        {
            ManagementPath tmpPath = pathList[i];
            if (!Utility.rawCompare(tmpPath.getControllerDescriptor().getControllerRef().getRefToken(), 
                    selectedPath.getControllerDescriptor().getControllerRef().getRefToken()))
            {
                altPath = tmpPath;
                break;
            }
        }
        if (altPath != null)
        {
            try
            {
                if (m_VerboseMode) 
                {
                    Utility.showInfo("Connecting to "+ altPath.getIPAddress().toString());
                }
                rawClient = new ManagedSymApiClient(this, altPath.getIPAddress(), 2463, true);
                if (m_VerboseMode) 
                {
                    Utility.showInfo("Attempting to bind to " + contStr.toLowerCase() + "...");
                }
                ReturnCode returnCode = rawClient.bindToController(altPath.getControllerDescriptor());
                // only return codes 1 and 0 count as a successful bind
                if( returnCode.getValue() != 1)
                {
                    if (returnCode.getValue() != 0)
                    {
                        throw new Exception("bindTo" + contStr + " failed");
                    }
                }
            }
            catch (Exception e)
            {
                if (rawClient != null)
                {
                    close(rawClient);
                }
                rawClient = null;
                if (m_VerboseMode) 
                {
                    System.out.println(this.getClass().getName() + ": " + "Unable to connect to "+ contStr.toLowerCase()
                        +" at " + altPath.getIPAddress().toString() + "; ");
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Reached when every path points to the same controller as the current one; null is
            // then returned.
            System.out.println("Error connecting to alternate " + contStr.toLowerCase()+".");
        }

        alternateClient = rawClient;
        if (alternateClient != null) 
        {
            ((ManagedSymApiClient)alternateClient).setSelectedPath(altPath);
            currentPath = altPath;
            postConnectWork((ManagedSymApiClient)alternateClient);
        }
        return alternateClient;
    } // connectToOtherController

    public ManagementPath getCurrentPath() {
        return currentPath;
    }
    
    /**
     * Any exception from close is swallowed. Setting the parameter to null changes only the local
     * copy, so the caller's reference still points to the closed client.
     */
    public void close(SYMbolAPIClientV1 rawClient)
    {
        if (rawClient != null)
        {
            try
            {
                rawClient.close();
                rawClient = null;
            } catch (Exception ex) {
                rawClient = null;
            } finally {
                rawClient = null;
            }
        }
    }
    
    /**
     * Opens a new connection on every call, so each returned client needs its own close.
     */
    public SYMbolAPIClientV1 getRawClient()
    {
        return connect();
    }

    /**
     * As an inner class, each instance is tied to the factory that created it, and that factory's
     * counter is what changes. The separate factory field, which setFactory can change, does not
     * affect which counter is used.
     */
    public class ManagedSymApiClient extends SYMbolAPIClientV1
    {
        private ManagementPath selectedPath = null;
        SymClientFactory factory;
        boolean alreadyClosed = false;
        
        public ManagedSymApiClient(SymClientFactory factory, InetAddress address, int port, boolean secure) throws RPCError, IOException
        {
            super(address, port, secure);
            this.factory = factory;
            // The count rises only after the superclass constructor succeeds; a constructor that
            // throws leaves it unchanged.
            SymClientFactory.this.connectionInstanceCount.incrementAndGet();
        }

        /**
         * Closes during garbage collection; the alreadyClosed guard keeps the count from dropping
         * twice.
         */
        @Override
        protected void finalize() throws Throwable
        {
            close();
            super.finalize();
        }
        
        @Override
        public void close() throws IOException
        {
            // Repeated close calls do nothing. If super.close throws, the flag stays false and the
            // count is not lowered, so a later close tries again.
            if(!alreadyClosed)
            {
                super.close();
                alreadyClosed = true;
                SymClientFactory.this.connectionInstanceCount.decrementAndGet();
            }
        }
        
        public SymClientFactory getFactory()
        {
            return factory;
        }

        public void setFactory(SymClientFactory factory)
        {
            this.factory = factory;
        }

        public ManagementPath getSelectedPath()
        {
            return selectedPath;
        }

        public void setSelectedPath(ManagementPath selectedPath)
        {
            this.selectedPath = selectedPath;
        }
        
    } // class ManagedSymApiClient


} // class SymClientFactory
