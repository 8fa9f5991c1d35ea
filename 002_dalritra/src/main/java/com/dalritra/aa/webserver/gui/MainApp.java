package com.dalritra.aa.webserver.gui;

import com.dalritra.aa.webserver.server.WSConfig;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ResourceBundle;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The control panel's main window: loads the web container's settings file, shows
 * them in a ControlPanel, and writes the edited settings back when it is closed.
 */
public class MainApp extends JFrame {

    static MainApp instance;
    static ResourceBundle res = ResourceBundle.getBundle("com/dalritra/aa/webserver/gui/StringResources");

    Executor uiPool = Executors.newCachedThreadPool();
    File configPath;
    ControlPanel panel;

    /** Opens the Array Manager of the web container on the configured HTTP port */
    Action viewArrayMgrAction = new AbstractAction("View Array Manager") {
        public void actionPerformed(ActionEvent e) {
            URI uri = URI.create("http://localhost:" + panel.getConfigFile().getPort() + "/arraymgt/ArrayMgt.html");
            try {
                Desktop.getDesktop().browse(uri);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(MainApp.this, ex.getMessage(), uri.toString(), JOptionPane.ERROR_MESSAGE);
            }
        }
    };

    Action fileExitAction = new AbstractAction("Close") {
        public void actionPerformed(ActionEvent e) {
            if (saveSettings()) {
                System.exit(0);
            }
        }
    };

    public MainApp(File configPath, WSConfig config) {
        super(res.getString("banner.title"));
        instance = this;
        this.configPath = configPath;
        panel = new ControlPanel(false);
        panel.setConfigFile(config);
        add(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                fileExitAction.actionPerformed(null);
            }
        });
        pack();
        setLocationRelativeTo(null);
        panel.init();
    }

    /**
     * Write the panel's settings to the settings file if its fields are valid
     * @return true if the settings were written
     */
    boolean saveSettings() {
        if (!panel.validateFields()) {
            JOptionPane.showMessageDialog(this, "The passwords do not match.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(configPath)) {
            panel.getConfigFile().writeToFile(out);
            return true;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public void turnOnWait() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void turnOffWait() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Ask the Windows service manager whether the web container's service is running
     * @return true if it is running, false if it is stopped or can not be queried
     */
    public static boolean isServiceRunning() {
        String name = System.getProperty("debug.service.name", res.getString("servicename"));
        try {
            Process exec = Runtime.getRuntime().exec(new String[] { "sc", "query", name });
            return new String(exec.getInputStream().readAllBytes()).contains("RUNNING");
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Copy the output of a service command to the console
     */
    public static void dumpStream(InputStream in) throws IOException {
        in.transferTo(System.out);
    }

    public static void main(String[] args) throws Exception {
        File f = new File(args.length > 0 ? args[0] : "wsconfig.xml");
        System.out.println("Using config file: " + f.getAbsolutePath());
        if (!f.exists()) {
            System.out.println("Config file not found, exiting ");
            System.exit(-1);
        }
        WSConfig config = new WSConfig();
        try (InputStream in = new FileInputStream(f)) {
            config.loadDataFromXmlStream(in);
        }
        SwingUtilities.invokeAndWait(() -> new MainApp(f, config).setVisible(true));
    }
}
