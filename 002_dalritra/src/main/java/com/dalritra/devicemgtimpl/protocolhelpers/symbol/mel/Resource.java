package com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel;

import zaltevo.versioned.shared.BaseResource;

final class Resource extends BaseResource
{
	private static final String BUNDLE_NAME = "com/dalritra/devicemgtimpl/protocolhelpers/symbol/mel/EventStrings";

	private Resource() {}

	public static String getString(String key)
	{
		return getString(key, BUNDLE_NAME);
	}
}
