package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.DeviceMgmtResourceBundle;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds connections over an ordered list of management paths. Each path is tried in turn, and the
 * client is tagged with the path it bound over.
 */
public class SymClientFactory {
	public static final int REBOOT_TIMEOUT_1 = 15 * 60;

	public static final int REBOOT_TIMEOUT_2 = 15 * 60;

	public static final int ACTIVATE_STAGED_FW_TIMEOUT = 8 * 60;
	private boolean m_VerboseMode = false;
	private ManagementPath [ ] m_PathList;
	private String passwordToUse = null;
	String contStr = (String)DeviceMgmtResourceBundle.getBundle().getString("controller");
	
	/**
	 * Counts clients made by this factory that are not yet closed. The constructor raises it and
	 * close lowers it once.
	 */
	AtomicInteger connectionInstanceCount = new AtomicInteger();

	/**
	 * Constructs a new symbol client factory from a single path
	 * @param path
	 */
	public SymClientFactory(ManagementPath path) {
		m_PathList = new ManagementPath[1];
		m_PathList[0] = path;
	}

	/**
	 * Constructs a new symbol client factory from a list of paths
	 * @param paths
	 */
	public SymClientFactory(ManagementPath[] paths) {
		m_PathList = paths;
	}

	public String getPasswordToUse() {
		return passwordToUse;
	}

	public void setPasswordToUse(String passwordToUse) {
		this.passwordToUse = passwordToUse;
	}

	/**
	 * Client connection that remembers the path it was bound over, closes
	 * its underlying connection only once and keeps the factory's count of
	 * open connections up to date.
	 */
	public class ManagedSymApiClient extends SYMbolAPIClientV1 {
        private ManagementPath selectedPath = null;
		/**
		 * Guards the count so a close by the caller and a later one from finalize decrement only
		 * once.
		 */
		boolean alreadyClosed = false;
		SymClientFactory factory;

        public ManagedSymApiClient(SymClientFactory factory, InetAddress ipAddress, int port, boolean secure) throws RPCError, IOException {
           super(ipAddress, port, secure);
           this.factory = factory;
           // Raised only after super returns, so a constructor that throws leaves the count
           // unchanged.
           connectionInstanceCount.incrementAndGet();
        }

        /**
         * Closes clients the caller dropped without closing. It is harmless if already closed,
         * because of the guard in close.
         */
        protected void finalize() throws Throwable
        {
              close();
              super.finalize();
        }


		@Override
		public void close() throws IOException {
			if(!alreadyClosed) {
				super.close();
				alreadyClosed = true;
				connectionInstanceCount.decrementAndGet();
			}
		}

		public SymClientFactory getFactory() {
			return factory;
		}

		public void setFactory(SymClientFactory factory) {
			this.factory = factory;
		}

		public ManagementPath getSelectedPath() {
			return selectedPath;
		}

		public void setSelectedPath(ManagementPath selectedPath) {
			this.selectedPath = selectedPath;
		}


	}

	/**
	 * Wrapper to actually create a new SYMbolAPIClientV1 and connect it to
	 * a given controller
	 * @return the connected client, or null if no path could be bound
	 */
	public SYMbolAPIClientV1 connect() {
		ManagedSymApiClient  rawClient = null;
		ManagementPath thePath = null;

		// The rawClient == null test ends the loop right after a successful bind, so thePath still
		// names the winning path below.
		for (int p = 0; p < m_PathList.length && rawClient == null; p++) {
			thePath = (ManagementPath)m_PathList[p];

			try {
				if (m_VerboseMode) {
					Utility.showInfo("Connecting to " + thePath.getIPAddress().toString());
				}

				rawClient = new ManagedSymApiClient (this, thePath.getIPAddress(),
						2463, true);

				if (m_VerboseMode) {
					Utility.showInfo("Attempting to bind to " + contStr.toLowerCase() + "...");
				}

				ReturnCode rc =
					rawClient.bindToController(thePath.getControllerDescriptor());

				// Return values 0 and 1 are both accepted. Anything else is thrown into the catch
				// so the open client is closed and the next path tried.
				if (rc.getValue() != 1 &&
						rc.getValue() != 0) {
					throw new Exception ("bindTo" + contStr + " failed");
				}
			}
			catch (Exception ex) {
				if (rawClient != null) {
					close(rawClient);
				}

				rawClient = null;

				if (m_VerboseMode) {
					System.out.println(getClass().getName() + ": " +
							"Unable to connect to " + contStr.toLowerCase() +
							" at " + thePath.getIPAddress().toString() + "; ");
					ex.printStackTrace();
				}
			}
		}

		if (rawClient != null) {
			rawClient.setSelectedPath(thePath);
			postConnectWork(rawClient);
		}

		return rawClient;
	}

	private void postConnectWork(ManagedSymApiClient rawClient) {
		if (rawClient != null) {
			try {
				// Applied only after a successful bind. A failure here is printed and the client
				// is still returned.
				rawClient.setTimeout(70);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Pass in an already connected (original) array connection.  This
	 * method will lookup the other controller's path in the path list
	 * and if there is an alternate couple to the already provided
	 * connection, it will establish a second (backup) connection for
	 * the caller.
	 *
	 * @param orgClient - Already established connection, should have been generated
	 * 						by this same factory.
	 * @return The second connection to the array using an alternate couple
	 * 			controller, or null if it could not be established.
	 * @throws IllegalStateException - The supplied connection was not created by
	 * 			this factory.
	 */
	public SYMbolAPIClientV1 connectToOtherController(
			SYMbolAPIClientV1 orgClient) {

        ManagementPath altPath = null;
    	ManagedSymApiClient rawClient = null;

    	if(!(orgClient instanceof ManagedSymApiClient)) {
    		throw new IllegalStateException ("Not using a managed connection");
    	}

    	ManagedSymApiClient managedOrgClient = (ManagedSymApiClient) orgClient;

        ManagementPath selectedPath = managedOrgClient.getSelectedPath();

        // Picks the first path whose controller ref token differs from the one orgClient bound
        // over.
        for (int i = 0; i < m_PathList.length; i++) {
            altPath = m_PathList[i];
            if (!Utility.rawCompare(altPath.getControllerDescriptor().
                    getControllerRef().getRefToken(),
                    selectedPath.getControllerDescriptor().getControllerRef().getRefToken())) {
                //Found the other path (other controller)
                break;
            }
            // Reset on each same-controller path, so altPath is null when every path leads to that
            // controller.
            altPath = null;
        }

        if(altPath != null) {
			try {
				if (m_VerboseMode) {
					Utility.showInfo("Connecting to " + altPath.getIPAddress().toString());
				}

				rawClient = new ManagedSymApiClient (this, altPath.getIPAddress(),
						2463, true);

				if (m_VerboseMode) {
					Utility.showInfo("Attempting to bind to " + contStr.toLowerCase() + "...");
				}

				ReturnCode returnCode = rawClient.bindToController(altPath.getControllerDescriptor());

				if (returnCode.getValue() != 1
						&& returnCode.getValue() != 0) {
					throw new Exception ("bindTo" + contStr + " failed");
				}
			}
			catch (Exception ex) {
				if (rawClient != null) {
					close(rawClient);
				}

				rawClient = null;

				if (m_VerboseMode) {
					System.out.println(getClass().getName() + ": " +
							"Unable to connect to " + contStr.toLowerCase() +
							" at " + altPath.getIPAddress().toString() + "; ");
					ex.printStackTrace();
				}
			}
        } else {
        	// No other controller in the path list, so null is returned.
        	System.out.println("Error connecting to alternate " + contStr.toLowerCase() + ".");
        }

		if (rawClient != null) {
			rawClient.setSelectedPath(altPath);
			postConnectWork(rawClient);
		}

		return rawClient;
	}

	/**
	 * Returns the management paths to the controllers
	 * @return
	 */
	public ManagementPath [ ] getPathList() {
		return m_PathList;
	}



	/**
	 * Closes the given connection, ignoring any error raised while closing
	 * @param rawClient
	 */
	public void close(SYMbolAPIClientV1 rawClient) {
		// Close errors are swallowed so this can be called from a catch block without raising a
		// new exception.
		try {
			if (rawClient != null) {
				rawClient.close();
				rawClient = null;
			}
		}
		catch (Exception ex)
		{
			// Don't care
		}
		finally
		{
			rawClient = null;
		}
	}

	/**
	 * Generates a new connection
	 * @return
	 */
	public SYMbolAPIClientV1 getRawClient() {
		return connect();
	}


}
