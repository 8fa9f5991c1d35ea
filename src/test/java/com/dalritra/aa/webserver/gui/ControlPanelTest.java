package com.dalritra.aa.webserver.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalritra.aa.webserver.TestPorts;
import com.dalritra.aa.webserver.server.WSConfig;

/**
 * Opens the control panel window on a settings file, as its main does, and does its jobs through the panel's controls.
 */
public class ControlPanelTest {

	static File work;
	static File cfg;
	static int port;
	static ControlPanel panel;

	@BeforeClass
	public static void openWindow() throws Exception {
		work = Files.createTempDirectory("cp").toFile();
		port = TestPorts.free();
		cfg = TestPorts.writeConfig(work, port, TestPorts.free());
		MainApp.main(new String[] { cfg.getAbsolutePath() });
		panel = MainApp.instance.panel;
	}

	@Test(timeout = 30000)
	public void loadsAndSavesSettings() throws Exception {
		assertEquals(port, panel.httpPort.getValue());
		AtomicBoolean saved = new AtomicBoolean();
		SwingUtilities.invokeAndWait(() -> {
			panel.adminUID.setText("operator");
			saved.set(MainApp.instance.saveSettings());
		});
		assertTrue(saved.get());
		WSConfig read = new WSConfig();
		read.loadDataFromXmlStream(new FileInputStream(cfg));
		assertEquals("operator", read.getAdminUserId());
		assertEquals(port, read.getPort());
	}

	@Test(timeout = 30000)
	public void tryStartsServerOnPanelPort() throws Exception {
		int tryPort = TestPorts.free();
		SwingUtilities.invokeAndWait(() -> {
			panel.httpPort.setValue(tryPort);
			panel.tryButton.doClick();
		});
		while (true) {
			try {
				assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + tryPort + "/").openConnection()).getResponseCode());
				return;
			} catch (ConnectException e) {
				Thread.sleep(100);
			}
		}
	}

	@Test(timeout = 30000)
	public void arrayEditDialogHoldsItsFieldsAndButtons() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ArrayEditDialog dialog = new ArrayEditDialog(null);
			assertTrue(SwingUtilities.isDescendingFrom(dialog.ip1, dialog) && SwingUtilities.isDescendingFrom(dialog.okButton, dialog));
			dialog.dispose();
		});
	}

	@Test(timeout = 30000)
	public void generatesCertificateIntoKeystore() throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.keystoreField.setText("keystore"));
		// the action waits on its modal dialog, so it runs on a thread of its own
		Thread action = new Thread(() -> panel.new GenSelfSignCertAction(null).actionPerformed(null));
		action.start();
		GenCertDialog dlg = null;
		while (dlg == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof GenCertDialog && w.isShowing()) {
					dlg = (GenCertDialog) w;
				}
			}
		}
		CertDataPanel data = dlg.panel;
		GenCertDialog shown = dlg;
		SwingUtilities.invokeAndWait(() -> {
			data.commonName.setText("array.example");
			data.ou.setText("Storage");
			data.org.setText("Example");
			data.city.setText("Portland");
			data.state.setText("OR");
			data.country.setText("US");
			shown.okButton.doClick();
		});
		action.join();

		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream(new File(work, "keystore")), "changeit".toCharArray());
		X509Certificate cert = (X509Certificate) ks.getCertificate("jetty");
		assertEquals("CN=array.example,OU=Storage,O=Example,L=Portland,ST=OR,C=US", cert.getSubjectX500Principal().getName());
	}
}
