/*
 * Builds a Swing settings panel for an embedded web server. It lays out the admin credentials, the
 * HTTP and HTTPS ports and the key/trust store fields in a grid, with buttons to start the server,
 * generate a self-signed certificate, toggle a service and copy a provider URL. Values come in
 * through setConfigFile, which fills the widgets from a WSConfig. They go out through
 * getConfigFile, which clones that WSConfig and overwrites it with widget values, so setConfigFile
 * must run before getConfigFile, startServer or the certificate action. Slow work runs off the
 * event thread while MainApp's wait indicator is on.
 */
package com.dalritra.aa.webserver.gui;

import com.dalritra.aa.webserver.server.WSConfig;
import com.dalritra.aa.webserver.server.WebServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTitledSeparator;

public class ControlPanel extends JPanel {
    /**
     * Resource bundle that supplies every localized label, button text and message used in the
     * panel; keys are the upper-case English phrases passed to getString.
     */
    private static final ResourceBundle stringResources = ResourceBundle.getBundle("com/dalritra/aa/webserver/gui/StringResources");
    JButton tryButton = new JButton(stringResources.getString("TRY"));;
    JButton installButton = new JButton(stringResources.getString("INSTALL"));;
    JButton displayArrayMgrButton ;
    JButton closeButton  ;
    JLabel warFileDirLable = new JLabel(stringResources.getString("WAR FILE DIRECTORY (OPTIONAL):"));
    JTextField warFileDir = new JTextField();
    JButton warFileDirBrowseButton = new JButton(new DirBrowseAction(warFileDir));
    /**
     * Per-user preferences node. Within this panel, only startServer writes to it, storing the
     * working directory under the key "working.dir".
     */
    Preferences prefs = Preferences.userRoot().node("com/dalritra/webserver");
    JLabel httpPortLabel = new JLabel(stringResources.getString("HTTP PORT:"));
    JLabel httpsPortLabel = new JLabel(stringResources.getString("HTTPS PORT:"));
    /**
     * Port spinners accept whole numbers from 1 to 65535 (0xFFFF) in steps of 1, defaulting to
     * 8080 for HTTP and 8443 for HTTPS; because the models are built from int values, getValue
     * returns an Integer, which getConfigFile relies on when casting.
     */
    JSpinner httpPort = new JSpinner(new SpinnerNumberModel(8080, 1, 0xFFFF, 1));
    JSpinner httpsPort = new JSpinner(new SpinnerNumberModel(8443, 1, 0xFFFF, 1));
    JXPanel contentPanel = new JXPanel();
    JLabel keystoreLabel = new JLabel(stringResources.getString("KEY STORE FILE NAME:"));
    JLabel truststoreLabel = new JLabel(stringResources.getString("TRUST STORE FILE NAME:"));
    JTextField keystoreField = new JTextField("keystore");
    JTextField truststoreField = new JTextField("truststore");
    JLabel keystorePasswordLabel1 = new JLabel(stringResources.getString("KEY STORE PASSWORD:"));
    JLabel keystorePasswordLabel2 = new JLabel(stringResources.getString("VERIFY KEY STORE PASSWORD:"));
    JLabel truststorePasswordLabel1 = new JLabel(stringResources.getString("TRUST STORE PASSWORD:"));
    JLabel truststorePasswordLabel2 = new JLabel(stringResources.getString("VERIFY TRUST STORE PASSWORD:"));
    JPasswordField keystorePassword1 = new JPasswordField("changeit");
    JPasswordField keystorePassword2 = new JPasswordField("changeit");
    JPasswordField truststorePassword1 = new JPasswordField("changeit");
    JPasswordField truststorePassword2 = new JPasswordField("changeit");
    JLabel adminUIDLabel = new JLabel(stringResources.getString("ADMIN USER ID:"));
    JLabel adminPWDLabel1 = new JLabel(stringResources.getString("ADMIN USER PASSWORD:"));
    JLabel adminPWDLabel2 = new JLabel(stringResources.getString("VERIFY ADMIN USER PASSWORD:"));
    JTextField adminUID = new JTextField("admin");
    JPasswordField adminPWD1 = new JPasswordField("admin");
    JPasswordField adminPWD2 = new JPasswordField("admin");
    /**
     * The service button is bound to this action, so changing the action's NAME through setRunning
     * relabels the button without touching the button itself.
     */
    ServiceStartStopAction serviceAction = new ServiceStartStopAction();
    JButton serviceButton = new JButton(serviceAction);
    /**
     * Template configuration supplied by setConfigFile; getConfigFile clones it rather than
     * mutating it, and startServer and the certificate action read its working directory directly,
     * so it must be set before any of them run.
     */
    WSConfig configFile;
    /**
     * When true, the key store and trust store file-name fields are disabled in the constructor,
     * leaving only their passwords editable.
     */
    boolean runFromIntall;
    /**
     * Filled in the constructor with three pairs, admin, key store and trust store, in that order;
     * validateFields walks them in list order.
     */
    List<PasswordMatcher> passwordMatchers = new ArrayList<PasswordMatcher>();
    JButton copyUrlButton = new JButton(new CopyToClipboardAction());
    
    /** Creates new form ControlPanel
     * 
     * @param runFromIntall
     */
    public ControlPanel(boolean runFromIntall) {
        this.runFromIntall = runFromIntall;
        // Both buttons take their actions from MainApp.instance, so that singleton must already
        // exist when this panel is constructed, or these lines throw a NullPointerException.
        displayArrayMgrButton = new JButton(MainApp.instance.viewArrayMgrAction);
        closeButton = new JButton(MainApp.instance.fileExitAction);
        // setDocument replaces each field's document, so the initial text given in the field
        // initializers ("admin", "keystore", "changeit" and so on) belonged to the discarded
        // document; the fields show whatever the new documents hold until setConfigFile fills
        // them.
        adminUID.setDocument(new CharLimitDocument(1024));
        adminPWD1.setDocument(new CharLimitDocument(1024));
        adminPWD2.setDocument(new CharLimitDocument(1024));
        keystoreField.setDocument(new CharLimitDocument(1024));
        keystorePassword1.setDocument(new CharLimitDocument(1024));
        keystorePassword2.setDocument(new CharLimitDocument(1024));
        truststoreField.setDocument(new CharLimitDocument(1024));
        truststorePassword1.setDocument(new CharLimitDocument(1024));
        truststorePassword2.setDocument(new CharLimitDocument(1024));
        // Disabled only when launched from an install; the fields still hold and report their
        // text, so getConfigFile reads them either way.
        keystoreField.setEnabled(!runFromIntall);
        truststoreField.setEnabled(!runFromIntall);
        
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(6);
        borderLayout.setVgap(6);
        this.setLayout(borderLayout);        
        System.getProperty("user.home");
        int x = 0;
        int y = 0;
        // The grid uses columns 0 to 2: labels sit in column 0 anchored EAST, inputs start at
        // column 1 spanning two cells, and headers and separators span all three. After each row,
        // x goes back to 0 and y advances by one, which keeps rows from overlapping.
        contentPanel.setLayout(new GridBagLayout());
        // Resources are looked up through the class loader, so the image must be on the classpath
        // under this exact path.
        URL imageUrl = this.getClass().getClassLoader().getResource("com/dalritra/aa/webserver/gui/logo.png");
        ImageIcon icon = new ImageIcon(imageUrl);
        String s = MainApp.res.getString("banner.title");
        // Wrapping the banner text in html tags makes the label render it bold; setting the
        // background has no visible effect unless the label is also opaque, which the next lines
        // arrange.
        JLabel header = new JLabel("<html><b>" + s + "</b></html>", icon, SwingConstants.LEFT);
        header.setBackground(Color.white);
        header.setOpaque(true);
        GridBagConstraints gbc = new GridBagConstraints(x,y,3,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(header,gbc);
        y++;
        gbc = new GridBagConstraints(x,y,3,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        JXTitledSeparator sep = new JXTitledSeparator(ControlPanel.stringResources.getString("SERVER SETTINGS"));
        contentPanel.add(sep,gbc);
        y++;
        boolean allowWarFileDir = false;
        // The war-file directory row and its browse button are added only when this local flag is
        // true; the row would occupy columns 0 to 3 and then advance y like every other row.
        if (allowWarFileDir) {
            gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
            contentPanel.add(warFileDirLable,gbc);
            x=1;
            gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
            contentPanel.add(warFileDir,gbc);
            x=3;
            gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(6,0,0,6),0,0);
            contentPanel.add(warFileDirBrowseButton,gbc);
            x = 0;
            y++;
        }
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(adminUIDLabel,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(adminUID,gbc);
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(adminPWDLabel1,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(adminPWD1,gbc);
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(adminPWDLabel2,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(adminPWD2,gbc);
        
        
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(httpPortLabel,gbc);
        x=1;
        // Unlike the text inputs, the spinner spans one cell and uses fill NONE, so it keeps its
        // preferred width instead of stretching across columns 1 and 2.
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(httpPort,gbc);
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,3,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        sep = new JXTitledSeparator(ControlPanel.stringResources.getString("SSL SETTINGS"));
        contentPanel.add(sep,gbc);
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(httpsPortLabel,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(httpsPort,gbc);        
        x = 0;
        y++;
        
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(keystoreLabel,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(keystoreField,gbc);        
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(keystorePasswordLabel1,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(keystorePassword1,gbc);        
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(keystorePasswordLabel2,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(keystorePassword2,gbc);        
        x = 0;
        y++;
        
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(truststoreLabel,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(truststoreField,gbc);        
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(truststorePasswordLabel1,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(truststorePassword1,gbc);        
        x = 0;
        y++;
        gbc = new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(6,6,0,6),0,0);
        contentPanel.add(truststorePasswordLabel2,gbc);
        x=1;
        gbc = new GridBagConstraints(x,y,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(6,6,0,6),0,0);
        contentPanel.add(truststorePassword2,gbc);        
        x = 0;
        y++;
        // Holds the certificate button; the image lookups below go through the same class loader
        // as the banner.
        JPanel certButtonPanel = new JPanel(new FlowLayout());
        imageUrl = this.getClass().getClassLoader().getResource("com/dalritra/aa/webserver/gui/genSelfSignedCert.gif");
        ImageIcon genSelfSign = new ImageIcon(imageUrl);
        imageUrl = this.getClass().getClassLoader().getResource("com/dalritra/aa/webserver/gui/importCert.gif");
        new ImageIcon(imageUrl);
        imageUrl = this.getClass().getClassLoader().getResource("com/dalritra/aa/webserver/gui/exportCert.gif");
        new ImageIcon(imageUrl);
        certButtonPanel.add(new JButton(new GenSelfSignCertAction(genSelfSign)));
        // This row spans four columns and is the only one with a vertical weight of 1.0, so any
        // extra height in the panel goes to it; its 12-pixel internal padding (ipady) makes the
        // button panel taller.
        gbc = new GridBagConstraints(x, y, 4, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 12, 6), 0, 12);
        contentPanel.add(certButtonPanel, gbc);
        y++;

        // First button row, holding Try and Install side by side in a nested grid of its own,
        // placed below the certificate row.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(6,6,6,6),0,0);
        buttonPanel.add(tryButton,gbc);
        gbc = new GridBagConstraints(1,0,1,1,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(6,6,6,6),0,0);
        buttonPanel.add(installButton,gbc);
        
        gbc = new GridBagConstraints(x,y,3,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(12,6,12,6),0,0);
        contentPanel.add(buttonPanel,gbc);
        y++;
        
        // Second button row: service toggle, array manager view, URL copy and close, in columns 0
        // to 3 of a nested grid.
        JPanel buttonPanel2 = new JPanel();
        buttonPanel2.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(6,6,6,6),0,0);
        buttonPanel2.add(serviceButton,gbc);
        gbc = new GridBagConstraints(1,0,1,1,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(6,6,6,6),0,0);
        buttonPanel2.add(displayArrayMgrButton,gbc);
        gbc = new GridBagConstraints(2,0,1,1,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(6,6,6,6),0,0);
        buttonPanel2.add(copyUrlButton,gbc);
        gbc = new GridBagConstraints(3,0,1,1,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(6,6,6,6),0,0);
        buttonPanel2.add(closeButton,gbc);
        gbc = new GridBagConstraints(x,y,3,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(12,6,12,6),0,0);
        contentPanel.add(buttonPanel2,gbc);
        
        this.add(contentPanel,BorderLayout.CENTER);
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        
        // Try runs startServer on the event thread; startServer returns at once after launching
        // its own worker thread.
        tryButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                startServer();
            }
        });
        installButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                installServer();
            }
        });
        // Each matcher pairs an entry field with its verify field. Adding them in this order sets
        // the order in which validateFields checks them.
        PasswordMatcher pm = new PasswordMatcher(adminPWD1,adminPWD2);
        passwordMatchers.add(pm);
        pm = new PasswordMatcher(keystorePassword1,keystorePassword2);
        passwordMatchers.add(pm);
        pm = new PasswordMatcher(truststorePassword1,truststorePassword2);
        passwordMatchers.add(pm);
    }    
    
    String mkProviderURL() {
        StringBuilder buf = new StringBuilder("https:/");
        try {
            // use the first non-loopback IPv4 address of an active, non-VMware interface
            Enumeration<NetworkInterface> infs = NetworkInterface.getNetworkInterfaces();
            String addrStringToUse = null;
            // The outer loop stops as soon as an address has been picked, so later interfaces are
            // not examined.
            while (infs.hasMoreElements() && addrStringToUse == null) {
                NetworkInterface inf = (NetworkInterface) infs.nextElement();
                Enumeration<InetAddress> addrs = inf.getInetAddresses();
                String displayName = inf.getDisplayName().toLowerCase();
                // Interfaces that are down or whose lower-cased display name matches the filter
                // skip this loop entirely. isUp is re-evaluated on each pass and can throw the
                // SocketException handled below.
                while (addrs.hasMoreElements() && addrStringToUse == null && displayName.indexOf("vmware") == -1 && inf.isUp()) {
                    InetAddress addr = (InetAddress) addrs.nextElement();
                    // Loopback addresses and IPv6 addresses are passed over, so only an
                    // Inet4Address can be chosen.
                    if (addr.isLoopbackAddress() || !(addr instanceof Inet4Address)) {
                        continue;
                    }
                    addrStringToUse = addr.toString();
                }
            }
            if (addrStringToUse != null && !addrStringToUse.startsWith("/")) {
                buf.append("/");
            }
            buf.append(addrStringToUse);
            buf.append(":");
            buf.append(httpsPort.getValue());
            buf.append("/vasa/services/vasaService");
        } catch (SocketException ex) {
            // On a SocketException the error is logged and whatever has been appended so far is
            // returned, which can be just the "https:/" prefix.
            Logger.getLogger(ControlPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return buf.toString();
    }
    
    /**
     * Queries the service state on the pool's worker rather than the event thread. The wait
     * indicator is switched on first and switched off in finally, so it clears even if the query
     * throws. Errors from the query are swallowed, leaving the button in its prior state.
     */
    public void init() {
        Runnable run = new Runnable() {

            public void run() {
                try {
                    setServiceButton();
                } catch (Throwable t) {
                } finally {
                    turnOffWait();
                }
            }
        };
        turnOnWait("");
        MainApp.instance.uiPool.execute(run);
    }
            
    /**
     * Reads the running state from MainApp and pushes it into the toggle action, which updates
     * both its internal flag and its label.
     */
    private void setServiceButton() {
        boolean b = MainApp.isServiceRunning();
        serviceAction.setRunning(b);
    }
    
    /**
     * The conditional stops calling doMatchCheck after the first false result. For example, if the
     * admin pair fails, the key store and trust store pairs are never checked, and the method
     * returns false.
     */
    public boolean validateFields() {
        boolean ret = true;
        for (PasswordMatcher pm : passwordMatchers) {
            ret = ret ? pm.doMatchCheck() : ret;
        }
        return ret;
    }
    
    /**
     * Returns a fresh clone of the template with every widget value written over it, leaving the
     * template itself unchanged. Only the first field of each password pair is read; matching
     * against the verify fields is left to validateFields. Returns null if the clone throws
     * CloneNotSupportedException.
     */
    public WSConfig getConfigFile() {
        WSConfig ret = null;
        try {
            ret = (WSConfig)configFile.clone();
            ret.setWarFileDir(warFileDir.getText());
            ret.setKeyStorePassword(new String(keystorePassword1.getPassword()));
            ret.setKeyStorePath(keystoreField.getText());
            ret.setTrustStorePassword(new String(truststorePassword1.getPassword()));
            ret.setTrustStorePath(truststoreField.getText());
            // The cast is valid because the spinner models were built from int values, so their
            // values are Integers.
            Integer y = (Integer)httpPort.getValue();
            ret.setPort(y);
            y = (Integer)httpsPort.getValue();            
            ret.setSslport(y);
            ret.setAdminPassword(new String(adminPWD1.getPassword()));
            ret.setAdminUserId(adminUID.getText());
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(ControlPanel.class.getName()).log(Level.SEVERE, null, ex);
            ret = null;
        }
        return ret;
    }
    
    /**
     * @param configFile the configFile to set
     */
    public void setConfigFile(WSConfig configFile) {
        // Keeps the config as the template for getConfigFile, then copies each value into the
        // widgets. Each password is written to both the entry and the verify field, so the pairs
        // match as loaded.
        this.configFile = configFile;
        warFileDir.setText(configFile.getWarFileDir());        
        keystoreField.setText(configFile.getKeyStorePath());
        keystorePassword1.setText(configFile.getKeyStorePassword());
        keystorePassword2.setText(configFile.getKeyStorePassword());
        truststoreField.setText(configFile.getTrustStorePath());
        truststorePassword1.setText(configFile.getTrustStorePassword());
        truststorePassword2.setText(configFile.getTrustStorePassword());
        httpPort.setValue(configFile.getPort());
        httpsPort.setValue(configFile.getSslport());
        adminUID.setText(configFile.getAdminUserId());
        adminPWD1.setText(configFile.getAdminPassword());
        adminPWD2.setText(configFile.getAdminPassword());
    }

    public void installServer() {
    }
    
    /**
     * Only delegates to MainApp's wait indicator; the message argument is not passed on.
     */
    public void turnOnWait(String msg) {
        MainApp.instance.turnOnWait();
    }
    
    public void turnOffWait() {
        MainApp.instance.turnOffWait();
    }

    /**
     * The working directory is read on the calling thread before the worker starts. The worker
     * creates the directory if needed, records it in preferences, initializes and starts the
     * server, waits 3000 ms, then returns to the event thread to open the array manager view and
     * clear the wait indicator.
     */
    public void startServer() {
        String pathToWorkingDir = configFile.getWorkingDir();
        turnOnWait(stringResources.getString("STARTING SERVER"));
        Runnable run = new Runnable() {
            public void run() {
                try {
                    File f = new File(pathToWorkingDir);
                    if (!f.exists()) {
                        // mkdir creates only the last path element, so a working directory whose
                        // parent does not exist fails here and the message below is shown.
                        boolean b = f.mkdir();
                        if (!b) {
                            throw new Exception(stringResources.getString("UNABLE TO MAKE WORKING DIRECTORY"));
                        }
                    }
                    // Catches a path that exists but is a regular file.
                    if (!f.isDirectory()) {
                        throw new Exception(stringResources.getString("INVALID WORKING DIRCTORY"));
                    }
                    // The preference is saved before the server starts, so it is recorded even if
                    // init or start later fails.
                    prefs.put("working.dir", pathToWorkingDir);                    
                    // getConfigFile is called here, on the worker thread, so the widgets are read
                    // at this moment rather than when the button was pressed.
                    WebServer.init(getConfigFile());
                    WebServer instance = WebServer.getInstance();
                    instance.start();
                    // A fixed pause before the array manager view opens; the view is not opened
                    // until it ends.
                    Thread.sleep(3000);
                    Runnable run = new Runnable() {

                        public void run() {
                            try {
                                // Invoked with a null event, so that action must not depend on its
                                // event argument.
                                MainApp.instance.viewArrayMgrAction.actionPerformed(null);
                                ControlPanel.this.turnOffWait();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    };
                    SwingUtilities.invokeLater(run);
                } catch (Throwable t) {
                    Runnable errorHandler = new Runnable() {

                        public void run() {
                            ControlPanel.this.turnOffWait();
                            JOptionPane.showConfirmDialog(ControlPanel.this, t.getMessage(), "Unable to start server", JOptionPane.YES_NO_OPTION);
                        }
                    };
                    SwingUtilities.invokeLater(errorHandler);
                }
            }
        };
        Thread t = new Thread(run);
        t.start();
    }

    /**
     * Browse action labelled "..." that writes the chosen directory's absolute path into the field
     * it was built with. Cancelling leaves the field unchanged.
     */
    class DirBrowseAction extends AbstractAction {
        JTextField target;
        
        public DirBrowseAction(JTextField field) {
            super("...");
            this.target = field;
        }
        public void actionPerformed(ActionEvent e) {
            JFileChooser dlg = new JFileChooser();
            // Restricting selection to directories means getSelectedFile below always names a
            // directory when the user approves.
            dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            dlg.setDialogTitle(stringResources.getString("SELECT DIRECTORY"));
            dlg.setApproveButtonText(stringResources.getString("SELECT"));
            dlg.setApproveButtonMnemonic('S');
            int x = dlg.showDialog(ControlPanel.this, stringResources.getString("SELECT"));
            if (x == JFileChooser.APPROVE_OPTION) {
                target.setText(dlg.getSelectedFile().getAbsolutePath());
            }
        }
    }
    
    class GenSelfSignCertAction extends AbstractAction {
        
        public GenSelfSignCertAction(ImageIcon icon) {
            super(stringResources.getString("<HTML>GENERATE <BR>SELF SIGNED CERTIFICATE ...</HTML>"),icon);
        }
        public void actionPerformed(ActionEvent e) {
            doWork();
        }
        /**
         * Loads the key store from the working directory, creating the directory on request. It
         * then lets GenCertDialog add a certificate to the loaded store and writes the store back
         * only if the dialog reports success. Any failure in loading, the dialog or saving is
         * shown in an error dialog.
         */
        private void doWork() throws HeadlessException {
            File f = new File(configFile.getWorkingDir());
            if (!f.exists()) {
                int n = JOptionPane.showConfirmDialog(ControlPanel.this, 
                        stringResources.getString("WORKING DIRECTORY DOES NOT EXSITS.  DO YOU WISH TO CREATE IT?"), 
                        stringResources.getString("VALIDATING FILES"), JOptionPane.YES_NO_OPTION);
                // If the user answers No, execution continues with the missing directory; a later
                // write into it throws, and the catch below reports the error.
                if (n == JOptionPane.YES_OPTION) {
                    if (!f.mkdir()) {
                        JOptionPane.showMessageDialog(ControlPanel.this, 
                            stringResources.getString("<HTML>UNABLE TO CREATE WORKING DIRECTORY<BR>") + f.getAbsolutePath() + "</html>", 
                            stringResources.getString("CREATING DIRECTORY"), 
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            
            
        // The key store file name is taken as relative to the working directory, whatever the
        // working directory is.
        File keyStoreFullPath = new File(f, keystoreField.getText());
            InputStream keyIn = null;
            try {
                // When the file is absent, keyIn stays null and KeyStore.load with a null stream
                // starts an empty store, so a first run creates a new key store. An existing file
                // loaded with the wrong password throws, and the catch reports the error.
                if (keyStoreFullPath.exists()) {
                    keyIn = new FileInputStream(keyStoreFullPath); 
                }
                // The store is typed "JKS", so an existing file in another format fails to load
                // here.
                KeyStore keystore = KeyStore.getInstance("JKS");
                keystore.load(keyIn, keystorePassword1.getPassword());
                if (keyIn != null) {
                    keyIn.close();
                }
                
                Window w = SwingUtilities.getWindowAncestor(ControlPanel.this);
                GenCertDialog dlg = new GenCertDialog(w);
                dlg.setKeystore(keystore);
                dlg.setKeyPasswordToUse(keystorePassword1.getPassword());
                dlg.pack();
                dlg.setVisible(true);
                // The result is read right after setVisible returns. The file is rewritten with
                // the same key store password used to load it, so the store stays readable with
                // the password shown in the panel.
                if (dlg.isSuccess()) {
                    FileOutputStream out = new FileOutputStream(keyStoreFullPath);
                    keystore.store(out, keystorePassword1.getPassword());
                    out.flush();
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(ControlPanel.this, ex.getMessage(), "Loading KeyStore", JOptionPane.ERROR_MESSAGE);
            }

        }
    }
    
    /**
     * Single toggle bound to the service button: it forwards each click to either the stop or the
     * start action, depending on the last known state. Both sub-actions are handed this object
     * through setOnDoneRun; whenever they invoke it, run re-queries the real service state, and
     * the label follows.
     */
    class ServiceStartStopAction extends AbstractAction implements Runnable {
        /**
         * Starts false, so the button reads "Start service" until init or run reports the actual
         * state.
         */
        boolean isStarted = false;
        StopServiceAction stop = new StopServiceAction();
        StartServiceAction start = new StartServiceAction();
        
        public ServiceStartStopAction() {
            super(stringResources.getString("START SERVICE"));
            stop.setOnDoneRun(this);
            start.setOnDoneRun(this);
        }

        public void run() {
            setServiceButton();
        }
        
        public void actionPerformed(ActionEvent e) {
            if (isStarted) {
                stop.actionPerformed(e);
            } else {
                start.actionPerformed(e);
            }
        }
        /**
         * Keeps the flag and the label in step. Setting NAME through putValue fires an Action
         * property change, which relabels every button bound to this action.
         */
        private void setRunning(boolean b) {
            this.isStarted = b;
            String string;
            if (b) {
                string = stringResources.getString("STOP SERVICE");
            } else {
                string = stringResources.getString("START SERVICE");
            }
            this.putValue(Action.NAME,string);
        }
    }    
    
    /**
     * Puts the provider URL from mkProviderURL on the system clipboard. The StringSelection serves
     * as both the contents and the clipboard owner, and the URL is rebuilt on every click, so it
     * follows the current HTTPS port and network state.
     */
    class CopyToClipboardAction extends AbstractAction {
        public CopyToClipboardAction() {
            super("Copy Provider URL to Clipboard");
        }
        public void actionPerformed(ActionEvent e) {
            String s = mkProviderURL();
            Toolkit tkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = tkit.getSystemClipboard();
            StringSelection sel = new StringSelection(s);
            clipboard.setContents(sel, sel);
        }
    }

}
