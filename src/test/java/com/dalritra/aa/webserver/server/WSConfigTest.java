package com.dalritra.aa.webserver.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

/**
 * The settings file as the container and the control panel read and write it.
 */
public class WSConfigTest {

	@Test
	public void writtenSettingsReadBackWithObfuscatedPasswords() throws Exception {
		WSConfig config = new WSConfig();
		config.setPort(9080);
		config.setSslport(9443);
		config.setClientAuthl(WSConfig.ClientAuth.required);
		config.setKeyStorePath("keys");
		config.setKeyStorePassword("secret");
		config.setWorkingDir("work");
		config.setAdminPassword("adminpw");
		config.setWarFileList(new java.util.ArrayList<String>(List.of("a.war")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		config.writeToFile(out);
		String xml = out.toString();
		assertFalse(xml, xml.contains("secret"));
		assertTrue(xml, xml.contains("OBF:"));

		WSConfig read = new WSConfig();
		read.loadDataFromXmlStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(9080, read.getPort());
		assertEquals(9443, read.getSslport());
		assertEquals(WSConfig.ClientAuth.required, read.getClientAuthl());
		assertEquals("keys", read.getKeyStorePath());
		assertEquals("secret", read.getKeyStorePassword());
		assertEquals("adminpw", read.getAdminPassword());
		assertEquals("work", read.getWorkingDir());
		assertEquals(List.of("a.war"), read.getWarFileList());
	}

	@Test
	public void plainPasswordsAndMissingClientAuthAreAccepted() throws Exception {
		String xml = "<config version=\"1\"><port>81</port><sslport>-1</sslport>"
				+ "<keystore password=\"plain\">ks</keystore></config>";
		WSConfig read = new WSConfig();
		read.loadDataFromXmlStream(new ByteArrayInputStream(xml.getBytes()));
		assertEquals(81, read.getPort());
		assertEquals(-1, read.getSslport());
		assertEquals("plain", read.getKeyStorePassword());
		assertEquals(WSConfig.ClientAuth.none, read.getClientAuthl());
	}
}
