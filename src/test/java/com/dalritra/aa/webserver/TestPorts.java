package com.dalritra.aa.webserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;

import com.dalritra.aa.webserver.server.WSConfig;

/**
 * Free ports and settings files for the web container tests.
 */
public class TestPorts {

	public static int free() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static File writeConfig(File work, int port, int sslPort) throws Exception {
		WSConfig config = new WSConfig();
		config.setPort(port);
		config.setSslport(sslPort);
		config.setClientAuthl(WSConfig.ClientAuth.none);
		config.setKeyStorePassword("changeit");
		config.setWorkingDir(work.getAbsolutePath());
		File f = new File(work, "wsconfig.xml");
		try (OutputStream out = new FileOutputStream(f)) {
			config.writeToFile(out);
		}
		return f;
	}
}
