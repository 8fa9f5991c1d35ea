package com.dalritra.aa.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.management.ObjectName;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.aa.webserver.server.SelfSignedGenerator;
import com.dalritra.aa.webserver.server.WebServer;
import com.dalritra.devicemgt.StorageDeviceManager;

/**
 * Starts the web container through Main with a settings file, as the README does.
 */
public class WebContainerTest {

	static File work;
	static int port;
	static int sslPort;
	static String output;

	@BeforeClass
	public static void startContainer() throws Exception {
		work = Files.createTempDirectory("ws").toFile();
		port = TestPorts.free();
		sslPort = TestPorts.free();
		File cfg = TestPorts.writeConfig(work, port, sslPort);

		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[] { cfg.getAbsolutePath() });
		} finally {
			System.setOut(old);
		}
		output = out.toString();
	}

	@AfterClass
	public static void stopContainer() throws Exception {
		WebServer.getInstance().stop();
	}

	@Test
	public void startsAndAnswersHttp() throws Exception {
		assertTrue(output, output.contains("Web Server Started"));
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		assertTrue(con.getResponseCode() > 0);
		assertTrue(new File(work, "logs/wslog_0.log").exists());
		StorageDeviceManager.getInstance();
	}

	@Test
	public void databaseHoldsVersionRow() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + new File(work, "db/coredb").getAbsolutePath());
				ResultSet rs = con.createStatement().executeQuery("select version from VERSION where version_key='core'")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void httpsUsesKeystoreAndReloadsIt() throws Exception {
		assertEquals("CN=Self Signed, OU=Unit, O=Org, L=city, ST=OR, C=US", httpsSubject());

		File keystoreFile = new File(work, "keystore");
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keystoreFile)) {
			ks.load(in, "changeit".toCharArray());
		}
		SelfSignedGenerator gen = new SelfSignedGenerator();
		gen.setKeyStore(ks);
		gen.setCommonName("Replaced");
		ks.deleteEntry("jetty");
		gen.doGenKeyPair("jetty", "RSA", 2048, null, "changeit", 10);
		try (FileOutputStream out = new FileOutputStream(keystoreFile)) {
			ks.store(out, "changeit".toCharArray());
		}

		ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.dalritra.webserver:type=WebServer"),
				"restartSslConnectors", null, null);
		assertEquals("CN=Replaced", httpsSubject());
	}

	private String httpsSubject() throws Exception {
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {}
			public void checkServerTrusted(X509Certificate[] c, String a) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://127.0.0.1:" + sslPort + "/").openConnection();
		con.setSSLSocketFactory(ctx.getSocketFactory());
		con.setHostnameVerifier((h, s) -> true);
		con.getResponseCode();
		String subject = ((X509Certificate) con.getServerCertificates()[0]).getSubjectX500Principal().getName();
		con.disconnect();
		return subject.replace(",", ", ");
	}

	@Test
	public void missingConfigFileEndsTheProgram() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Main.class.getName(), new File(work, "none.xml").getPath())
				.redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes());
		assertTrue(text, text.contains("Config file not found, exiting"));
		assertEquals(255, p.waitFor());
	}
}
