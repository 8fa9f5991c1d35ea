// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import java.nio.charset.StandardCharsets;

/**
 * Converts between strings and the UTF-16BE bytes of SYMbol labels.
 */
public class UnicodeTranslator {
	/** The label's text; trailing NUL padding is dropped. */
	public static String getString(byte[] bytes) {
		String s = new String(bytes, StandardCharsets.UTF_16BE);
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == 0) {
			end--;
		}
		return s.substring(0, end);
	}

	public static byte[] getBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_16BE);
	}
}
