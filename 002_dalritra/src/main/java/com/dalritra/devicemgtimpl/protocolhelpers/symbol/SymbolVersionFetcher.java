package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.SanModelException;

import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class to extract major attributes from the Symbol array
 */
public class SymbolVersionFetcher {

	/**
	 * Set only by fetchVersion; null until a fetch reaches the array.
	 */
	String name;

	public SymbolVersionFetcher() {

	}

	/**
	 * Fetches the array's firmware version with the dev designator masked out
	 */
	public byte[] fetchVersion(List<String> ips) throws SanModelException {

		String[] x = new String[ips.size()];
		ips.toArray(x);

		return fetchVersion(x, true);
	}

	public byte[] fetchVersion(String[] ips) throws SanModelException {
		return fetchVersion(ips, true);
	}

	/**
	 * Fetches the array's firmware version and name.  If maskDev is true, then
	 * the dev designator is stripped off.
	 * @throws DataConnectionException
	 */
	public byte[] fetchVersion(String[] ips, boolean maskDev) throws SanModelException {
		try {
			ManagementPath[] paths = ManagementPath.parseAddresses(ips, true);

			SymClientFactory factory = new SymClientFactory(paths);

			// connect returns null when no path could be bound.
			SYMbolAPIClientV1 rawClient = factory.connect();

			// Check the connection
			if (rawClient == null) {
				throw new DataConnectionException("Failed to contact array at "
						+ paths[0].getIPAddress().getHostAddress() + " to get version.");
			}

			// Fall back to the other controller if the first one does not answer
			ObjectBundle graph;
			try {
				rawClient.setTimeout(10);

				graph = rawClient.getObjectGraph();
			} catch (Exception e) {
				// On any failure reading the graph, the client is replaced by one bound to the
				// other controller.
				rawClient = factory.connectToOtherController(rawClient);

				rawClient.setTimeout(10);

				graph = rawClient.getObjectGraph();
			}

			byte[] label = graph.getSa().getSaData().getStorageArrayLabel().getValue();
			name = UnicodeTranslator.getString(label);

			byte[] ret = graph.getSa().getSaData().getFwVersion();

			// Mask out dev designator
			if (maskDev) {
				// Keeps only the low four bits of the first byte; for example 0x17 becomes 0x07.
				// The array returned by getFwVersion is changed in place.
				final int mask = 0xF;
				int x = ret[0];
				x = x & mask;
				ret[0] = (byte) x;
			}

			factory.close(rawClient);

			return ret;

		} catch (DataConnectionException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DataConnectionException(ex);
		}

	}

	/**
	 * Compares the supplied version against a list of compatible versions
	 * @param fetchedVersion
	 * @param supportList
	 * @return
	 */
	public static boolean isVersionInList(byte[] fetchedVersion, List<byte[]> supportList) {
		// Prefix match: each entry is compared with that many leading bytes of the fetched
		// version, so {8, 20} matches {8, 20, 0, 5}. Entries longer than the version are skipped,
		// an empty entry matches anything, and an empty list gives false.
		boolean ret = false;
		for (byte[] test : supportList) {
			if (test.length > fetchedVersion.length) {
				continue;
			}

			byte[] x = Arrays.copyOf(fetchedVersion, test.length);
			ret = Arrays.equals(x, test);

			if (ret)
				break;
		}

		return ret;
	}

	/**
	 * Compares the supplied version against a list of supported versions.
	 * The version is supported if its first byte (major version) equals that
	 * of a supported version and its second byte (minor version) is at least
	 * the supported one.  Versions shorter than 2 bytes are skipped.
	 * @param fetchedVersion
	 * @param supportList
	 * @return
	 */
	public static boolean isVersionSupported(byte[] fetchedVersion,	List<byte[]> supportList) {
		// For example, supported {8, 20} accepts {8, 25} but not {8, 10} or {9, 30}. Bytes compare
		// as signed, so values of 0x80 and above rank below 0x7f.
		boolean ret = false;

		for (byte[] supportedVersion : supportList) {
			if(supportedVersion.length < 2 || fetchedVersion.length < 2)
				continue;

			//Major version
			ret = supportedVersion[0] == fetchedVersion[0];

			// Minor version
			if (ret) {
				ret = fetchedVersion[1] >= supportedVersion[1];
			}

			if (ret)
				break;
		}

		return ret;
	}

	/*****************************************
	 * Accessors
	 ****************************************/

	public String getName() {
		return name;
	}
}
