package com.dalritra.aa.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs the server as the Windows service host does: serviceMain, then the stop request.
 */
public class WebServerServiceTest {

	@Test
	public void serviceStartsAndStops() throws Exception {
		File work = Files.createTempDirectory("wss").toFile();
		int port = TestPorts.free();
		File cfg = TestPorts.writeConfig(work, port, -1);
		System.setProperty("config.file", cfg.getAbsolutePath());

		WebServerService service = new WebServerService();
		Thread main = new Thread(() -> {
			try {
				service.serviceMain(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		main.start();
		assertEquals(404, waitForHttp(port));

		service.serviceRequest(1);
		main.join(20000);
		assertFalse(main.isAlive());
		try {
			((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection()).getResponseCode();
			fail("server still answers after the stop request");
		} catch (ConnectException expected) {
		}
	}

	private int waitForHttp(int port) throws Exception {
		for (int i = 0; i < 200; i++) {
			try {
				return ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection()).getResponseCode();
			} catch (ConnectException e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("server did not start");
	}
}
