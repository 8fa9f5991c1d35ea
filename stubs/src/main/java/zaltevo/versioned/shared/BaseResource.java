// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.shared;

import java.util.ResourceBundle;

/**
 * Looks up display strings in resource bundles; the global bundle holds the
 * strings shared by all parts (for example font family names).
 */
public class BaseResource {
	private static final String GLOBAL_BUNDLE = "zaltevo.versioned.shared.GlobalStrings";

	/** The string for the key in the named bundle; a missing key throws MissingResourceException. */
	public static String getString(String key, String bundleName) {
		return ResourceBundle.getBundle(bundleName).getString(key);
	}

	public static String getGlobalString(String key) {
		return getString(key, GLOBAL_BUNDLE);
	}
}
