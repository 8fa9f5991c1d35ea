/*
 * Looks up localized strings by key from one resource bundle, using a locale kept in shared static
 * state that setLocale replaces for every later lookup.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel;

import java.util.Locale;
import java.util.ResourceBundle;

import zaltevo.versioned.shared.BaseResource;

final class Resource extends BaseResource
{
	private static final String BUNDLE_NAME = "com/dalritra/devicemgtimpl/protocolhelpers/symbol/mel/EventStrings";

	private static Locale locale = Locale.getDefault();

	private Resource() {}

	static void setLocale(Locale newLocale)
	{
		locale = newLocale;
	}

	public static String getString(String key)
	{
		// Fetching the bundle on each call means a changed locale applies at once; a missing key
		// throws MissingResourceException.
		return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
	}
}
