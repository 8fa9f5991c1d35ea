package com.dalritra.devicemgt;

/**
 * Conversions between byte arrays and the strings used for object references, WWNs and
 * port addresses: two upper-case hex digits per byte.
 */
public class ByteUtils {

	/** When true, WWN strings put a colon between bytes; set from com.dalritra.devicemgt.wwn.usecolons. */
	public static boolean wwnUseColons = false;

	/**
	 * @return the bytes as hex digits, e.g. "60080E50"
	 */
	public static String getHexString(byte[] bytes) {
		return toHex(bytes, "");
	}

	/**
	 * @param hex two hex digits per byte, either case
	 */
	public static byte[] hexStringToByteArray(String hex) {
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return ret;
	}

	/**
	 * @return the WWN as hex digits, with colons between bytes when {@link #wwnUseColons} is set
	 */
	public static String getWwnString(byte[] wwn) {
		return toHex(wwn, wwnUseColons ? ":" : "");
	}

	/**
	 * @param wwn a WWN string, with or without colons
	 */
	public static byte[] wwnStringToByteArray(String wwn) {
		return hexStringToByteArray(wwn.replace(":", ""));
	}

	/**
	 * @return a port address in its usual written form, hex bytes separated by colons, e.g. "20:00:00:E0:8B:05:05:04"
	 */
	public static String getDeviceAddressString(byte[] address) {
		return toHex(address, ":");
	}

	private static String toHex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xF, 16)));
		}
		return sb.toString();
	}
}
