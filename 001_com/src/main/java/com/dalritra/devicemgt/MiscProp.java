package com.dalritra.devicemgt;

import java.util.Properties;

/**
 * Settings of the web container (data, database and log folders, keystore and truststore,
 * ports, admin credentials) published once at start-up for the web applications that share
 * this class loader.
 */
public class MiscProp extends Properties {

	private static final MiscProp instance = new MiscProp();

	public static MiscProp getInstance() {
		return instance;
	}
}
