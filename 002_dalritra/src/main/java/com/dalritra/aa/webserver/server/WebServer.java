package com.dalritra.aa.webserver.server;

import com.dalritra.devicemgt.MiscProp;
import com.dalritra.devicemgt.StorageDeviceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.plus.webapp.Configuration;
import org.mortbay.jetty.security.UserRealm;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Process-wide Jetty wrapper. init builds the single instance and getInstance returns it. The
 * instance also registers itself as a JMX MBean so the SSL connectors can be reloaded from
 * outside.
 */
public class WebServer
implements WebServerMBean
{
    
    //handles the singleton bit
    private static WebServer instance;
    
    //tracks if the server has been started or not
    private boolean started = false;

    //list of connectors
    private List<Connector> connectors = new ArrayList<Connector>();
    
    //configuration for the web server
    WSConfig config;
    
    //debug logging
    Logger debugLog;
    
    //directory files
    File dbDir;
    File logDir;
    File appsDir;
    File workingDirFile;
    File tmpdir;
    
    //connection factory for connections to the internal database
    ConnectionFactory  dbConFactory;
    
    //location of the keystore
    File keyStoreFile;
    String keyStorePassword;
    
    //location of the truststore
    File trustStoreFile;
    String trustStorePassword;

    //the server
    private Server server;

    /**
     * The only constructed used is the private one (handles singleton bit
     * @param config the configuration
     * @param debugLog the debug logger
     * @throws Exception if things are arnked
     */
    private WebServer(WSConfig config,Logger debugLog)
        throws Exception
    {
        this.config = config;
        
        //make sure we have a decent logger
        if (debugLog == null){
            // The logger is settled first because initDirectories and addFileHandlerToLog both
            // log. The fallback logger writes only to the console.
            this.debugLog = mkLogger();
        }else{
            this.debugLog = debugLog;
        }
        
        //boot strap the server directory structure
        initDirectories();
        
        //pick up any errors
        addFileHandlerToLog();
        
        //register with JMX so the SSL connectors can be restarted
        initMBean();
        
        //connection factory for the internal database
        File dbFile = new File(dbDir, "coredb");
        // This runs after initDirectories so dbDir already exists. The database file is "coredb"
        // inside it.
        dbConFactory = new ConnectionFactory(dbFile.getAbsolutePath(),true,debugLog);

    }

    /**
     * Register this server as an MBean, replacing any previous registration
     */
    private void initMBean()
    {
        // Any earlier registration under this name is removed first, because registerMBean fails
        // when the name is taken. Any JMX failure is logged and does not stop construction.
        try {
            MBeanServer mbserver = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.dalritra.webserver:type=WebServer");
            try {
                // This throws when nothing is registered yet, which is expected and ignored.
                mbserver.unregisterMBean(name);
            } catch (Throwable t) {
            }
            mbserver.registerMBean(this, name);
        } catch (Throwable ex) {
            debugLog.log(Level.INFO, "Error setting up MBEAN", ex);
        }
    }
   
    /**
     * Set up the tmp directory, logs directory, applications dir and db dir
     * @throws Exception if there are issues creating the directories
     */
    private void initDirectories()
        throws Exception
    {
        //create the top level working directory
        String dir = config.getWorkingDir();
        // A null working dir falls back to ".webserver" under the user's home directory.
        if (dir == null){
            String useHome = System.getProperty("user.home");
            workingDirFile = new File ( useHome,".webserver");
        }else{
            workingDirFile = new File(dir);
        }
        // Each directory is made with mkdir, so its parent must already exist.
        checkForAndMakeDirectory(workingDirFile);
        
        //now fill in the rest of the structure
        debugLog.info("Using working dir: " + workingDirFile.getAbsolutePath());
        
        // logDir must exist before addFileHandlerToLog opens files in it.
        logDir = new File(workingDirFile,"logs");
        checkForAndMakeDirectory(logDir);
        
        dbDir = new File(workingDirFile,"db");
        checkForAndMakeDirectory(dbDir);
        
        String warFileDir = config.getWarFileDir();
        // A null or empty war dir means "webapps" under the working dir. Otherwise the path is
        // used as given, even outside the working dir.
        if (warFileDir == null || warFileDir.length() == 0){
            appsDir = new File(workingDirFile,"webapps");
        }else{
            appsDir = new File(warFileDir);
        }
        checkForAndMakeDirectory(appsDir);

        tmpdir = new File(workingDirFile,"tmp");
        checkForAndMakeDirectory(tmpdir);
       

    }

    /**
     * Helper for creating directories
     * @param workingDirFile the file
     * @throws Exception if things don't work
     */
    private void checkForAndMakeDirectory(File workingDirFile)
        throws Exception
    {
        // Only one level is created. An existing path that is not a directory is rejected.
        if (!workingDirFile.exists()){
            boolean created = workingDirFile.mkdir();
            if (!created){
                debugLog.info("Unnable to make directory : " + workingDirFile.getAbsolutePath());
                throw new Exception("Unable to make directory");
            }
        }else{
            if (!workingDirFile.isDirectory()){
                debugLog.info("Invalid directory " + workingDirFile.getAbsolutePath());
                throw new Exception("Invalid directory " + workingDirFile.getAbsolutePath());
            }
        }

    }

    /**
     * Pre-initing of the web server
     * @param config the configuration
     * @throws Exception if things are arnked
     */
    public static void init(WSConfig config) throws Exception
    {
        // A null logger makes the constructor use a console logger.
        WebServer.init(config, null);
    }
    
    /**
     * Pre-initing of the web server
     * @param config the configuration
     * @param log the debug logger, or null for a console logger
     * @throws Exception if things are arnked
     */
    public synchronized static void init(WSConfig config, Logger log) throws Exception
    {
        // Only the first call builds the instance. Later calls keep the first config and logger
        // and are otherwise ignored.
        if (WebServer.instance == null) {
            WebServer.instance = new WebServer(config,log);
        }

    }

    /**
     * Get initted instance
     * @return the instance
     */
    public synchronized static WebServer getInstance()
    {

        // This throws until init has succeeded once.
        if (instance == null) {
            throw new IllegalStateException("Must call init first");
        }

        return instance;

    }

    /**
     * Start the server
     * @throws Exception if things are arnked...
     */
    public void start()
            throws Exception
    {
        // Any failure here is only printed, and start continues.
        try{
            System.setSecurityManager(null);
       }catch (Throwable e){
            e.printStackTrace();
       }
      

        // A new Server is built on each start. Its realm checks logins against the admin
        // credentials in config.
        server = new Server();
        server.addUserRealm(new DebugRelm());

        //properties for the storage device manager
        Properties props = new Properties();
        // Device data lives in the working dir. Only the legacy platform is listed, so the test
        // platform class is defined but not selected.
        props.put("devicemgt.arraydata.dir", workingDirFile.getAbsolutePath());
        props.put("platform.list", "legacy");
        props.put("test.platformclass", "com.dalritra.devicemgtimpl.platforms.test.TestPlatform");
        props.put("legacy.platformclass", "com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
        
        StorageDeviceManager.init(props,debugLog);

        // The field is replaced so that stop and restartSslConnectors act on the connectors
        // attached to this server.
        connectors = mkConnectors();
        Connector[] listOConnectors = new Connector[connectors.size()];
        connectors.toArray(listOConnectors);
        server.setConnectors(listOConnectors);

        //publish the configuration values to the applications through MiscProp
        bindToHack();


        List<WebAppContext> webApps = new ArrayList<WebAppContext>();
        
        List<String> warFileList = config.getWarFileList();
        List<String> warsFromWebApps = findWarsInWebappsdir();
        // Config-listed wars come first, then every .war in appsDir. A war present in both gets
        // two contexts with the same path.
        warFileList.addAll(warsFromWebApps);
        
        //set up each war file as it's own context
        for (String url:warFileList){
            // For example "C:\apps\shop.war" gives "/shop".
            String contextName = "/" + findContextName(url);
            WebAppContext webapp = new WebAppContext();
            webapp.setLogUrlOnStart(true);
            webapp.setContextPath(contextName);
            webapp.setWar(url);
            
            //make a tmp directory for each war file
            File tmp = new File(tmpdir,contextName);
            // The result is ignored, so an existing directory is reused. The leading "/" still
            // resolves under tmpdir, e.g. tmp/shop.
            tmp.mkdir();
            webapp.setTempDirectory(tmp);
            Configuration webAppConfig = new Configuration();
            webAppConfig.setWebAppContext(webapp);

            webApps.add(webapp);
        }
        
        //stick all the contexts on the server
        Handler[] handlers = new Handler[webApps.size()];
        // Handlers keep the order of warFileList.
        int i = 0;
        for (WebAppContext webApp:webApps){
            handlers[i++] = webApp;
        }
        server.setHandlers(handlers);

        server.start();
    }

    /**
     * Returns the name of the context to use for the given webapp url.  Specifially it returns the name of the war file minus the .war part.
     * @param url the url of the war file to deploy
     * @return the context name
     */
    private String findContextName(String url){
        // Backslashes are turned into "/" so Windows paths split the same way. For
        // "/srv/webapps/shop.war", start = 13 and end = 17, which gives "shop". A url without
        // ".war" makes substring throw.
        String tmp = url.replace('\\', '/');
        int start = tmp.lastIndexOf("/") + 1;
        int end = tmp.indexOf(".war");
        String ret = tmp.substring(start,end);
        return ret;
    }
    
    
    /**
     * Blocks until the server stops. start must have run first, because server is set there.
     */
    public void waitOnServer()
        throws InterruptedException
    {
        server.join();
    }

    public void stop()
            throws Exception
    {
        // The server is stopped before its connectors. A failure in the device manager shutdown is
        // only printed.
        server.stop();

        for (Connector c:connectors){
            c.stop();
        }
        
        try{
            StorageDeviceManager.deinit();
        }catch (Throwable t){
            t.printStackTrace();
        }
        
    }

    /**
     * Setup the various connectors to the world
     * @return the list
     */
    private List<Connector> mkConnectors()
        throws Exception
    {
        // All connectors bind to every interface. The plain HTTP connector is always added; SSL is
        // added only when sslport is not -1.
        List<Connector> ret = new ArrayList<Connector>();

        String[] hosts = new String[]{"0.0.0.0"};
        SelectChannelConnector connector = new SelectChannelConnector();

        int sslport = config.getSslport();
        if (sslport != -1){
            // Keystores are resolved before the loop because the SSL connector reads keyStoreFile
            // and keyStorePassword.
            initKeystores();
        }

        for (String host:hosts){
        
            connector.setPort(config.getPort());
            connector.setHost(host);
            ret.add(connector);

            if (sslport != -1){
                ReloadableSslChannelSelector ssl_connector = new ReloadableSslChannelSelector();
                ssl_connector.setPort(sslport);
                ssl_connector.setHost(host);
                
                // The key password equals the store password, matching how
                // mkSelfSignedCertAndKeystore writes the key.
                ssl_connector.setKeystore(keyStoreFile.getAbsolutePath());
                ssl_connector.setPassword(keyStorePassword);
                ssl_connector.setKeyPassword(keyStorePassword);

                ssl_connector.setTruststore(trustStoreFile.getAbsolutePath());
                ssl_connector.setTrustPassword(trustStorePassword);

                // "want" asks for a client certificate and "need" rejects clients without one. Any
                // other value leaves the connector defaults.
                switch (config.getClientAuthl()){
                    case none:
                        ssl_connector.setWantClientAuth(false);
                        ssl_connector.setNeedClientAuth(false);
                        break;
                    case request:
                        ssl_connector.setWantClientAuth(true);
                        ssl_connector.setNeedClientAuth(false);
                        break;
                    case required:
                        ssl_connector.setWantClientAuth(true);
                        ssl_connector.setNeedClientAuth(true);
                        break;
                }

                ret.add(ssl_connector);
            }
        }

        return ret;
    }

    private void bindStandardEnvVars(Configuration webAppConfig)
            throws Exception
    {
        bindToHack();
    }

    private void bindToJndi(Configuration webAppConfig)
            throws Exception
    {
        // Uses the same entry names as bindToHack.
        webAppConfig.bindEnvEntry("dataDirectory",workingDirFile.getAbsolutePath());
        webAppConfig.bindEnvEntry("dbDirectory", dbDir.getAbsolutePath());
        webAppConfig.bindEnvEntry("logDirectory", logDir.getAbsolutePath());

        if (keyStoreFile != null){
            webAppConfig.bindEnvEntry("keystoreFile", keyStoreFile.getAbsolutePath());
            webAppConfig.bindEnvEntry("keystorePassword",keyStorePassword);
        }

        if (trustStoreFile != null){
            webAppConfig.bindEnvEntry("truststoreFile", trustStoreFile.getAbsolutePath());
            webAppConfig.bindEnvEntry("truststorePassword",trustStorePassword);
        }

        // Ports are bound as strings. httpsport is "-1" when SSL is off.
        webAppConfig.bindEnvEntry("httpport",config.getPort() + "");
        webAppConfig.bindEnvEntry("httpsport",config.getSslport() + "");
        webAppConfig.bindEnvEntry("adminUserId",config.getAdminUserId());
        webAppConfig.bindEnvEntry("adminPassword",config.getAdminPassword());

    }

    /**
     * Store the directories, ports, keystore settings and admin credentials in MiscProp
     * @throws Exception
     */
    private void bindToHack() 
        throws Exception
    {
        // The values go into the shared MiscProp singleton. Keystore entries appear only when
        // initKeystores ran (SSL enabled), which is why start calls this after mkConnectors.
        MiscProp miscProp = MiscProp.getInstance();
        ClassLoader cl = miscProp.getClass().getClassLoader();
        System.out.println(cl);
            miscProp.put("dataDirectory",workingDirFile.getAbsolutePath());
            MiscProp.getInstance().put("dbDirectory", dbDir.getAbsolutePath());
            MiscProp.getInstance().put("logDirectory", logDir.getAbsolutePath());
            if (keyStoreFile != null){
                MiscProp.getInstance().put("keystoreFile", keyStoreFile.getAbsolutePath());
                MiscProp.getInstance().put("keystorePassword",keyStorePassword);
            }
            if (trustStoreFile != null){
                MiscProp.getInstance().put("truststoreFile", trustStoreFile.getAbsolutePath());
                MiscProp.getInstance().put("truststorePassword",trustStorePassword);
            }
            MiscProp.getInstance().put("httpport",config.getPort() + "");
            MiscProp.getInstance().put("httpsport",config.getSslport() + "");
            MiscProp.getInstance().put("adminUserId",config.getAdminUserId());
            MiscProp.getInstance().put("adminPassword",config.getAdminPassword());

    }

    /**
     * Make sure all the relivent keystore stuff is setup
     * @throws Exception
     */
    private void initKeystores()
            throws Exception
    {

        // A bare name resolves under the working dir: "my.jks" becomes workingDir/my.jks. Any path
        // containing "/" or "\" is used as given, so "conf/my.jks" is relative to the process
        // directory.
        String keyStorePath = config.getKeyStorePath();

        if (keyStorePath == null || keyStorePath.length() == 0){
            keyStoreFile = new File(workingDirFile,"keystore");

        }else{
            if (keyStorePath.indexOf('/') != -1 || keyStorePath.indexOf('\\') != -1){
                keyStoreFile = new File(keyStorePath);
            }else{
                keyStoreFile = new File(workingDirFile,keyStorePath);
            }
        }

        // A directory is rejected, but a missing file is generated below.
        if (keyStoreFile.isDirectory()){
            throw new Exception("Invalid keystore file " + keyStoreFile.getAbsolutePath());
        }

        keyStorePassword = (config.getKeyStorePassword() == null)?"changeit":config.getKeyStorePassword();
        if (!keyStoreFile.exists())
        {
            mkSelfSignedCertAndKeystore(keyStoreFile, keyStorePassword);
        }

        // With no truststore configured, "truststore" in the working dir is used if it exists.
        // Otherwise the keystore doubles as the truststore, with the same password.
        if (config.getTrustStorePath() == null || config.getTrustStorePath().length() == 0){
            File test = new File(workingDirFile,"truststore");
            if (test.exists()){
                trustStoreFile = test;
                trustStorePassword = (config.getTrustStorePassword() == null)?"changeit":config.getTrustStorePassword();
            }else{
                trustStoreFile = keyStoreFile;
                trustStorePassword = keyStorePassword;
            }
        }else{
            String trustStorePath = config.getTrustStorePath();
            if (trustStorePath.indexOf('/') != -1 || trustStorePath.indexOf('\\') != -1){
                trustStoreFile = new File(trustStorePath);
            }else{
                trustStoreFile = new File(workingDirFile,trustStorePath);
            }
            trustStorePassword = (config.getTrustStorePassword() == null)?"changeit":config.getTrustStorePassword();
        }

        // A missing truststore gets its own new self-signed pair, separate from the keystore's.
        if (!trustStoreFile.exists()){
            mkSelfSignedCertAndKeystore(trustStoreFile, trustStorePassword);
        }


        debugLog.info("Using keystore " + keyStoreFile.getAbsolutePath());
        debugLog.info("Using truststore " + trustStoreFile.getAbsolutePath());

    }

    /**
     * Make a self signed certificate and store it in the keystore
     * TODO this is not the best solution (i.e. creating a keystore with
     * a self signed certificate is not the best thing, it would be better
     * to create a new keypair, sign it with your own key and then give it the
     * go ahead.
     *
     * @param keystoreFile the keystore file to write
     * @param pass the keystore and key password
     * @throws FileNotFoundException
     */
    private void mkSelfSignedCertAndKeystore(File keystoreFile, String pass)
         throws KeyStoreException, IOException,
         NoSuchAlgorithmException, CertificateException,
         FileNotFoundException, Exception
    {
        // Writes a new JKS file holding one RSA 1024-bit pair under alias "jetty", valid 365 days.
        // The same password protects both the store and the key. load(null) starts an empty store,
        // and the file is overwritten.
        SelfSignedGenerator x = new SelfSignedGenerator();
        KeyStore keystore = KeyStore.getInstance("JKS");
        keystore.load(null, pass.toCharArray());
        x.setKeyStore(keystore);

        x.setCity("city");
        x.setCommonName("Self Signed");
        x.setCountry("US");
        x.setOrganization("Org");
        x.setOrganizationalUnit("Unit");
        x.setState("OR");

        x.doGenKeyPair("jetty", "RSA", 1024, null, pass, 365);

        FileOutputStream out = new FileOutputStream(keystoreFile);
        x.getKeyStore().store(out, pass.toCharArray());
        out.close();
    }

    @Override
    public void restartSslConnectors()
    {
        debugLog.info("In reset SSL Connector");
        boolean doit = true;

        if (doit) {
            debugLog.info("resetting SSL Connector");
            for (Connector con : connectors) {
                // Only SSL connectors are reloaded. A failure on one is logged, and the rest are
                // still tried.
                if (con instanceof ReloadableSslChannelSelector) {
                    try {
                        ReloadableSslChannelSelector x = (ReloadableSslChannelSelector) con;
                        x.recreateSslContext();                        
                    } catch (Exception ex) {
                        Logger.getLogger(WebServer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }  
    }
    
    /**
     * Set up the debug logger
     * @return the configured logger
     */
    private Logger mkLogger()
    {
        // Parent handlers are turned off so records are not printed twice through the root console
        // handler.
        Logger logger = Logger.getLogger("com.dalritra.aa.webserver.server.WebServer");
        ConsoleHandler handler = new ConsoleHandler();
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
        return logger;
    }
    
    /**
     * Also add a file handler to catch any unexpected errors
     * (in other words the stack traces posted)
     */
    private void addFileHandlerToLog()
    {
        try {
            File f  = new File(logDir,"wslog");
            // %g is the rotation number. Six files of up to 2,000,000 bytes each rotate as
            // wslog_0.log to wslog_5.log. A failure to open them is logged, not thrown.
            String pattern = f.getAbsolutePath() + "_%g" + ".log";
            
            FileHandler handler = new FileHandler(pattern, 2000000, 6);
            debugLog.addHandler(handler);
       } catch (IOException ex) {
            debugLog.log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            debugLog.log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Find any war files located in the wars directory
     * @return the locations of all files found in the war directory
     */
    private List<String> findWarsInWebappsdir()
    {
        FilenameFilter fileter = new FilenameFilter(){
            public boolean accept(File dir, String name) {
               return name.endsWith(".war");
            }
        };

        // Matching is case-sensitive, so "X.WAR" is not picked up.
        String[] list = this.appsDir.list(fileter);
        List<String> ret = new ArrayList<String>();
        for (String s:list){
            // Absolute paths let findContextName split on the last separator.
            File f = new File(appsDir,s);
            ret.add(f.getAbsolutePath());
        }

        return ret;

    }


    /**
    * ---------------------------------
    * debug realm
    * ---------------------------------
    */
    class DebugPrincipal
    implements Principal
    {
        /**
         * Principal identified by name alone. Two principals with null names are equal.
         */
        String name;

        public DebugPrincipal(String name)
        {

            this.name = name;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final DebugPrincipal other = (DebugPrincipal) obj;
            if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode()
        {
            // Uses only name, so it stays consistent with equals.
            int hash = 5;
            hash = 53 * hash + (this.name != null ? this.name.hashCode() : 0);
            return hash;
        }
    }

    /**
     * Realm backed by the single admin account in config. Credentials are compared through their
     * toString form.
     */
    class DebugRelm
    implements UserRealm
    {

        @Override
        public Principal authenticate(String string, Object o, Request rqst)
        {
            String adminId = config.getAdminUserId();
            String adminPass = config.getAdminPassword();
            if (adminId != null && adminId.equals(string)
                    && adminPass != null && o != null && adminPass.equals(o.toString())) {
                return new DebugPrincipal(string);
            }
            // null signals failed authentication to Jetty.
            return null;
        }

        @Override
        public void disassociate(Principal prncpl)
        {
        }

        @Override
        public String getName()
        {
            return "UserDatabase";
        }

        @Override
        public Principal getPrincipal(String string)
        {
            return new DebugPrincipal(string);
        }

        @Override
        public boolean isUserInRole(Principal prncpl, String string)
        {
            String adminId = config.getAdminUserId();
            // Every role is granted to the admin name and to no other principal.
            return prncpl != null && adminId != null && adminId.equals(prncpl.getName());
        }

        @Override
        public void logout(Principal prncpl)
        {
        }

        @Override
        public Principal popRole(Principal prncpl)
        {
            return prncpl;
        }

        @Override
        public Principal pushRole(Principal prncpl, String string)
        {
            return prncpl;
        }

        @Override
        public boolean reauthenticate(Principal prncpl)
        {
            return true;
        }
    }


}
