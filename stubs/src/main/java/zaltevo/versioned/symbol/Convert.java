// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

/**
 * Conversions between hex text and bytes.
 */
public class Convert {
	/**
	 * The bytes written in hex text, right-aligned in an array of the given
	 * length (zero-filled on the left, or cut to the last bytes).
	 */
	public static byte[] toBin(String hex, int length) {
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] out = new byte[length];
		int n = hex.length() / 2;
		for (int i = Math.max(0, n - length); i < n; i++) {
			out[length - n + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/** The bytes from..to-1 as two-digit hex, separated by commas. */
	public static String toHex(byte[] data, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			sb.append(i > from ? "," : "").append(String.format("%02x", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The bytes as two-digit hex separated by spaces, lineLength bytes to a line. */
	public static String toHexWithFormat(byte[] data, int lineLength) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(String.format("%02x", data[i] & 0xFF));
			sb.append((i + 1) % lineLength == 0 || i == data.length - 1 ? "\n" : " ");
		}
		return sb.toString();
	}
}
