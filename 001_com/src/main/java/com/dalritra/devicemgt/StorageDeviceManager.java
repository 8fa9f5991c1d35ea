/*
 * Keeps a single process-wide registry of storage devices and folders, backed by an XML file, and
 * hands each device to whichever configured storage platform agrees to manage it. Startup builds a
 * daemon thread pool, loads the platform classes named in the properties, registers a JMX bean,
 * reads the device file and then attaches a platform worker to every device. Reads and writes of
 * the device data go through the devicesSync monitor, and most changes end in saveArrayData, which
 * may first copy the current file to a timestamped backup and prune old backups before writing.
 * Device additions and removals are announced to StorageDeviceListener instances, while tag
 * changes from the global TagManager are forwarded to SystemTagChangeEventListener instances and
 * persisted. init must be called before getInstance or either static database reader.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.db.ArrayDataSet;
import com.dalritra.devicemgt.db.ArrayMetaDataSet;
import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.exceptions.BadFolderException;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.DuplicateFolderException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.metadata.AbstractTagManager;
import com.dalritra.devicemgt.metadata.TagChangeEventListener;
import com.dalritra.devicemgt.metadata.TagChanges;
import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.Rule;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Singleton: the constructor is private and instances are made only by init, so every caller
 * shares the one device map, thread pool and platform set.
 */
public class StorageDeviceManager implements StorageDeviceManagerMBean, DeviceManager {
    //Default when value from properties have error
    private static final int DEFAULT_BACKUP_SIZE_LIMIT = 15;
    /**
     * Fallback minimum age, in minutes, of the newest backup before another backup is taken; 2
     * gives 120,000 ms in isBackupFileOlder.
     */
    private static final int DEFAULT_BACKUP_MINIMUM_TIME_LIMIT_MINS = 2;
    /**
     * Fallback age, in hours, that an old backup must exceed before purging may delete it; 24
     * gives 86,400,000 ms in purgeOldBackupFiles.
     */
    private static final int DEFAULT_BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = 24;

    /**
     * Live backup settings; they are static, so each constructed manager overwrites them for the
     * whole class. The value 1 lasts only until the constructor parses the properties or applies
     * the defaults.
     */
    private static int BACKUP_SIZE_LIMIT = 1;
    private static int BACKUP_MINIMUM_TIME_LIMIT_MINS = 1;
    private static int BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = 1;

    private static StorageDeviceManager instance;

    /**
     * Current parsed device and folder data; loadDevices replaces the whole handler under
     * devicesSync rather than changing it in place.
     */
    XmlDataHandler data;
    /**
     * Guards only the swap of the platforms reference; loadPlaforms builds a fresh map completely
     * and then publishes it through setPlatformMap.
     */
    private final Object platformLock = new Object();
    private Map<String, StoragePlatform> platforms = new HashMap<String, StoragePlatform>();

    /**
     * Monitor for reads and writes of data; Java monitors are reentrant, so methods such as
     * removeTagKey can call saveArrayData while already holding it.
     */
    private final Object devicesSync = new Object();

    /**
     * Main device data file; its parent directory also holds the timestamped backups.
     */
    private File filePath;
    private Logger debugLog;
    /**
     * Shared with every platform through StoragePlatform.init; its threads are named by the
     * factory set up in the constructor.
     */
    private final ScheduledThreadPoolExecutor threadPool;
    private Properties props;

    /**
     * Filled once by makeFeatureSuppressList during construction and returned as is by
     * getSuppressedFeatures.
     */
    private Set<PremiumFeatureType> featureTypesToSuppress = new HashSet<PremiumFeatureType>();

    /**
     * Both listener lists are guarded by synchronizing on the list object itself.
     */
    private List<StorageDeviceListener> deviceListeners = new ArrayList<StorageDeviceListener>();
    private List<SystemTagChangeEventListener> tagEventListeners = new ArrayList<SystemTagChangeEventListener>();

    /**
     * Property keys for the data file name and directory; the directory key is checked first in
     * the passed properties and then as a JVM system property.
     */
    public static final String PROP_ARRAYDATA_FILENAME = "devicemgt.arraydata.file";
    public static final String PROP_ARRAYDATA_DIRNAME = "devicemgt.arraydata.dir";

    /**
     * Exposed as a JMX attribute through the bean registered in initMBean; the count can fall to
     * zero because idle threads time out.
     */
    @Override
    public int getThreadPoolSize(){
        return threadPool.getPoolSize();
    }


    @Override
    public int getActivePoolThreadCount(){
        return threadPool.getActiveCount();
    }

    /**
     * Reads a comma-separated list of PremiumFeatureType constant names and adds each match to
     * featureTypesToSuppress. Names must equal the constant exactly, since valueOf is
     * case-sensitive and nothing trims spaces: the value "A, B" tries "A" and " B", and the second
     * fails. An entry that matches nothing makes valueOf throw, is logged and skipped, so one bad
     * entry does not stop the rest. With neither key present the set is left unchanged.
     */
    public void makeFeatureSuppressList(Properties properties, Logger dbgLog) {
        String suppressList = properties.getProperty("vcenter.suppress.features");
        //fall back to the misspelled property name
        if (suppressList == null) {
            suppressList = properties.getProperty("vcenter.supress.features");
        }

        if (suppressList != null) {
            String[] tmp = suppressList.split(",");

            for (String s : tmp) {
                try {
                    PremiumFeatureType x = PremiumFeatureType.valueOf(s);
                    if (x != null) {
                        featureTypesToSuppress.add(x);
                    }
                } catch (Throwable t) {
                    dbgLog.info("Found a feature string that does not match a deature " + s);
                }
            }
        }
    }



    /**
     * Startup order matters: the thread pool must exist before loadPlaforms hands it to each
     * platform, the data file path must be known before loadDevices, and platforms must be loaded
     * before initializeArrays asks them for workers.
     */
    private StorageDeviceManager(Properties props, Logger debugLog) throws Exception{
        this.debugLog = debugLog;

        // When the JVM system property devlib.debug is "true", every handler on the given logger
        // is opened to all levels; the logger's own level is not changed here.
        if (Boolean.getBoolean("devlib.debug")){
            Handler[] handlers = this.debugLog.getHandlers();
            for (Handler h : handlers){
                h.setLevel(Level.ALL);
            }
        }
        this.props = props;
        data = new XmlDataHandler(debugLog);
        // Up to five threads per processor; for example, 4 processors give a pool of 20.
        final int max = Runtime.getRuntime().availableProcessors() * 5;
        AtomicInteger nextThreadId = new AtomicInteger();
        // Names threads "Device Mgr refresh Threads N" with N cycling from 1 to max: once the
        // counter reaches max it is reset to 0, so after thread 20 of a 20-thread pool the next
        // one is numbered 1 again. The executor calls this only when it starts a thread, which is
        // after threadPool is assigned, so locking on that field here sees the built executor.
        ThreadFactory factory = new ThreadFactory(){

            @Override
            public Thread newThread(Runnable r) {
                synchronized (threadPool){
                    //"reset" if it's over max threads; numbers may briefly exceed the pool size
                    if (max <= nextThreadId.get()){
                        nextThreadId.set(0);
                    }
                }
                Thread thread = new Thread(r, "Device Mgr refresh Threads " + (nextThreadId.incrementAndGet()));
                // Daemon threads do not keep the JVM running once only these workers remain.
                thread.setDaemon(true);
                return thread;
            }

        };
        threadPool = new ScheduledThreadPoolExecutor(max, factory);
        threadPool.setMaximumPoolSize(max);
        // With core-thread timeout allowed, each thread that sits idle for 10 seconds exits, so
        // the pool shrinks to nothing between bursts of work.
        threadPool.setKeepAliveTime(10, TimeUnit.SECONDS);
        threadPool.allowCoreThreadTimeOut(true);
        makeFeatureSuppressList(props, debugLog);

        loadPlaforms();
        initMBean();

        // Directory resolution order: the devicemgt.arraydata.dir property, then the same name as
        // a JVM system property, then vcenter.arraydata.dir, and finally the user's home
        // directory.
        String userHome = System.getProperty("user.home");
        String defDir = props.getProperty(PROP_ARRAYDATA_DIRNAME);
        if (defDir == null){
            defDir = System.getProperty(PROP_ARRAYDATA_DIRNAME);
        }

        if (defDir == null){
            defDir = props.getProperty("vcenter.arraydata.dir", userHome);
        }
        debugLog.info("Using array data path: '" + defDir + "'");

        String fileName = props.getProperty(PROP_ARRAYDATA_FILENAME, "arraydata.xml");
        debugLog.info("Using array data file '" + fileName + "'");

        // All three limits must parse: Integer.parseInt throws on a missing (null) or non-numeric
        // value, and any failure resets all three to the defaults, including ones that had already
        // parsed.
        try
        {
            BACKUP_SIZE_LIMIT = Integer.parseInt(props.getProperty("vcenter.backups.sizeLimit"));
            BACKUP_MINIMUM_TIME_LIMIT_MINS = Integer.parseInt(props.getProperty("vcenter.backups.minTimeLimitMins"));
            BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS= Integer.parseInt(props.getProperty("vcenter.backups.deletionMinTimeLimitHrs"));
        }
        catch (Exception e)
        {
            BACKUP_SIZE_LIMIT = DEFAULT_BACKUP_SIZE_LIMIT;
            BACKUP_MINIMUM_TIME_LIMIT_MINS = DEFAULT_BACKUP_MINIMUM_TIME_LIMIT_MINS;
            BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = DEFAULT_BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS;
        }

        // With no overrides this resolves to arraydata.xml in the user's home directory.
        File defFile = new File(defDir, fileName);
        this.filePath = defFile;
        String filePath = defFile.getAbsolutePath();

        debugLog.info("Final path to array data: '" + filePath + "'");

        // On a failed load, saveArrayData writes out whatever the new handler holds, since
        // loadDevices installs it even on error, replacing the unreadable file after first copying
        // it to a backup if one is due; the load is then tried once more, and a second failure is
        // only logged so construction still finishes.
        try {
            loadDevices();
        } catch (Throwable t) {
            //corrupted file is standard place to get here..
            debugLog.log(Level.INFO, "Unable to load array file", t);
            saveArrayData();
            try {
                this.loadDevices();
            } catch (Throwable t2) {
                debugLog.log(Level.INFO, "Unable to load array file on retry", t2);
            }
        }
        //propogate tag events up
        TagManager.instance().addTagEventListener(new TagChangeEventListener() {

            @Override
            public void handleTagChangeEvent(TagChangesEvent tagChangeEvent) {
                //propogate up
                notifyTagEventListeners(tagChangeEvent);
                saveArrayData();
            }

            @Override
            public void handleTagKeyRenameEvent(TagKeyRenameEvent renameEvent) {
                saveArrayData();
            }

            @Override
            public void handleTagValueRenameEvent(TagValueRenameEvent renameEvent) {
                //persist up
                saveArrayData();
            }
        });

        // Only the presence of the property is tested, so any value, even "false", turns on the
        // wait for devices to come online.
        String forceLoad = props.getProperty("com.dalritra.devicemgt.forceDeviceLoad");
        boolean waitForArray = forceLoad != null;
        initializeArrays(waitForArray);
    }//ctor

    /**
     * Registers this object as the platform MBean named com.dalritra.devicemgt:type=DeviceManager.
     * Removing any bean under that name first keeps registerMBean from failing because the name is
     * taken; every failure is ignored, so startup carries on without JMX.
     */
    private void initMBean(){
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();

            ObjectName name = new ObjectName("com.dalritra.devicemgt:type=DeviceManager");

            //in case we are not removing previous instance properly, let's try this first -- unregisterMBean does yell if not found, so guard it
            try {
                server.unregisterMBean(name);
            }catch (Throwable t){

            }
            server.registerMBean(this, name);
        }catch (Throwable ex){

        }//catch

    }//initMBean()

    /**
     * Tears down the singleton: each platform's deinit is called and the field is cleared so a
     * later init builds a new manager. With no instance, getInstance throws, the exception is
     * swallowed and the field simply stays null.
     */
    public static void deinit() {
        System.out.println("*********** IN DEINIT");
        try{
            StorageDeviceManager inst = StorageDeviceManager.getInstance();
            inst.unload();
        }catch (Throwable t){
            //swallow
        }
        instance = null;
    }//deinit

    /**
     * A failure in one platform's deinit is swallowed so the remaining platforms are still shut
     * down.
     */
    private void unload(){
        for (Map.Entry<String, StoragePlatform> entry : getPlatformMap().entrySet()){
            try{
                entry.getValue().deinit();
            }catch (Throwable t){
                //swallow
            }//catch
        }//for all platforms
    }//unload

    /**
     * The lock ensures a reader sees the latest map reference; the map itself is fully built
     * before loadPlaforms publishes it.
     */
    private Map<String, StoragePlatform> getPlatformMap(){
        Map<String, StoragePlatform> ret;
        synchronized (platformLock){
            ret = this.platforms;
        }//lock

        return ret;
    }

    private void setPlatformMap(Map<String, StoragePlatform> x){
        synchronized (platformLock){
            this.platforms = x;
        }//lock
    }

      /**
     * Get the platform associated with the input ID
     * @param platformId Platform ID
     * @return StoragePlatform instance
     */
    public StoragePlatform getPlatform(String platformId){
        // Keys are the platform names from platform.list, such as "test" or "legacy" with the
        // defaults; a name that is unknown or failed to load gives null.
        StoragePlatform platform = platforms.get(platformId);       
        return platform;
    }

    /**
     * Attaches a platform worker to each known device in turn. When waitForOnline is set, the loop
     * pauses up to 10 seconds on the monitor of each device that is still offline, so N offline
     * devices can delay startup by up to N times 10 seconds; a wait ends early only if something
     * calls notify or notifyAll on that device. An interrupt is ignored and the loop moves on.
     */
    private void initializeArrays(boolean waitForOnline){
        List<StorageDevice> list = getListOfDevices();

        for (StorageDevice d : list){
            this.loadDeviceWorker(d);
            //wait up to ten seconds for the device to come online
            if(waitForOnline){
                synchronized(d){
                    if (!d.isOnline()){
                        try {
                            d.wait(10_000L);
                        } catch (InterruptedException ex) {
                            //leaving as swallow for now
                        }
                    }//if not online
                }//synchronize on this device
            }//if wait for online
        }//for all devices
    }//initializeArrays

    /**
     * Loads workers for all devices in parallel on a new fixed pool of threadCount threads and
     * blocks until every task has counted the latch down. The countDown sits in finally so a
     * failing device cannot leave the caller waiting forever; with no devices the latch starts at
     * zero and await returns at once. threadCount must be positive or newFixedThreadPool throws
     * IllegalArgumentException.
     */
    private void blockAndLoadDevices(int threadCount){
        List<StorageDevice> list = getListOfDevices();
        final CountDownLatch latch = new CountDownLatch(list.size());
        ExecutorService pool = Executors.newFixedThreadPool(threadCount);

        for (final StorageDevice d : list){
            Runnable run = new Runnable(){
                @Override
                public void run(){
                    try{
                        loadDeviceWorker(d);
                    }catch (Throwable ex){
                        debugLog.log(Level.SEVERE, null, ex);
                    }finally{
                        latch.countDown();
                    }
                }//run
            };//runnable
            pool.execute(run);
        }//for devices

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }//blockAndLoadDevices

    /**
     * Returns a copy taken under the lock, so callers can iterate and call into devices without
     * holding devicesSync.
     */
    private List<StorageDevice> getListOfDevices(){
        List<StorageDevice> ret;
        synchronized(devicesSync){
            ret = new ArrayList( data.getArrayData().values());
        }//lock
        return ret;
    }

    /**
     * Parses the file into a fresh handler outside the lock, then swaps it in under the lock, so
     * readers never see a half-filled handler. The new handler is installed even when parsing
     * fails, and the saved exception is rethrown only afterwards, which lets the constructor save
     * and retry.
     */
    private void loadDevices() throws InterruptedException, Exception{
        Exception waitToThrow = null;
        XmlDataHandler newHandler = new XmlDataHandler();
        try{
            newHandler.loadDataFromFile(filePath, false);
        }catch (Exception e){
            //shift lock to protect against partial read
            waitToThrow = e;
        }
        synchronized(devicesSync){
            this.data = newHandler;
        }//synchronized
        if (waitToThrow != null){
            throw waitToThrow;
        }
    }

     /**
      * Builds the platform map from platform.list, a comma-separated list of names; each name N
      * needs an N.platformclass property naming a class with an accessible no-argument
      * constructor. When platform.list is absent, populateDefaults writes default entries into the
      * passed Properties object itself, which is why the list is read again afterwards. Each
      * platform is initialised with the shared properties, logger and thread pool; one that fails
      * to load or init is logged and left out, and the finished map replaces the old one in a
      * single step.
      */
     @Override
    public void loadPlaforms(){

        String platformListtSting = props.getProperty("platform.list");
        if (platformListtSting == null){
            debugLog.info("Using default platform list");
            populateDefaults(props);
        }else{
            debugLog.info("Using Platform list from config file");
        }
        platformListtSting = props.getProperty("platform.list");

        String[] platformNames = platformListtSting.split(",");
        Map<String, StoragePlatform> map = new HashMap<String, StoragePlatform>();

        for (String platform : platformNames){
            try{
                String clsName = props.getProperty(platform + ".platformclass");
                Class<?> cls = getClass().getClassLoader().loadClass(clsName);
                StoragePlatform platformInst = (StoragePlatform) cls.newInstance();
                platformInst.init(props, debugLog, threadPool);
                map.put(platform, platformInst);
            }
            catch (Throwable e){
                //swallow for now since this is the main reason platform will not start
                debugLog.log(Level.INFO, "Unable to load platform class", e);
            }//catch
        }//for all platforms

        setPlatformMap(map);
    }

    /**
     * Offers the device to each platform until one accepts: a platform declines by throwing
     * DeviceNotManagedByPlatformException, and the first one that returns a worker becomes the
     * device's platform before device.init runs. Platforms are tried in HashMap order, not
     * platform.list order. If every platform declines, the device stays without worker or
     * platform; any other exception escapes to the caller. A device that already has a worker is
     * left alone, so calling this twice does no extra work.
     */
    private void loadDeviceWorker(StorageDevice device){
        if (device.getWorker() == null){
            Collection<StoragePlatform> values = getPlatformMap().values();
            for (StoragePlatform plat : values){
                try{
                    ArrayMetaData info = device.getInfo();
                    StorageDeviceWorker worker = plat.makeDeviceWorker(info);
                    device.setPlatform(plat);
                    device.setWorker(worker);

                    device.init();

                    break;
                }catch(DeviceNotManagedByPlatformException e){
                    //continue in worker
                }
            }//for all platforms
        }//if we don't already have a worker object
    }//loadDeviceWorker

    /**
     * Only "test" and "legacy" are in the default list; legacycim gets a class entry but is not
     * listed, so loadPlaforms does not load it.
     */
    private void populateDefaults(Properties properties){
        properties.put("platform.list", "test,legacy");
        properties.put("test.platformclass", "com.dalritra.devicemgtimpl.platforms.test.TestPlatform");
        properties.put("legacy.platformclass", "com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
        properties.put("legacycim.platformclass", "com.dalritra.devicemgtimpl.platforms.legacycim.LegacyCimPlatform");
    }

    /**
     * Creates the singleton on the first call only; later calls are ignored even if they pass
     * different properties or a different logger. Being static synchronized, a second caller waits
     * while the first constructor runs, including any device waits in initializeArrays.
     */
    public static synchronized void init(Properties props, Logger debugLog) throws Exception{
        if (instance == null){
            instance = new StorageDeviceManager(props, debugLog);
        }
        
    }

    /**
     * Throws IllegalStateException until init has succeeded, and again after deinit.
     */
    public static synchronized StorageDeviceManager getInstance(){
        if (instance == null){
            //could special exception here?
            throw new IllegalStateException("Must Init Platform Manager");
        }//if null
        
        return instance;
    }


    /**
     * Stores a device under a fresh random id without loading a worker, saving the file or
     * notifying listeners.
     */
    private void addDeviceAtStart(ArrayMetaData info){
       String id = UUID.randomUUID().toString();
        info.setId(id);
        StorageDevice d = new StorageDevice(info, debugLog);

        synchronized(devicesSync){
            data.addDevice(d);
        }//lock
    }

    public StorageDevice addDevice(ArrayMetaData info) throws SanModelException{
        return addDevice(info, false);
    }
    
    /**
     * Registered listeners receive each tag change event forwarded from TagManager through
     * notifyTagEventListeners.
     */
    public void addTagEventListener(SystemTagChangeEventListener listener){
        synchronized(tagEventListeners){
            this.tagEventListeners.add(listener);
        }//lock
    }//addTagEventListener

    /**
     * Returns true only when the listener was registered; List.remove takes out just the first
     * equal entry.
     */
    public boolean removeTagEventListener(SystemTagChangeEventListener listener){
        boolean ret;
        synchronized(tagEventListeners){
            ret = this.tagEventListeners.remove(listener);
        }//lock
        return ret;
    }//removeTagEventListener

    public void addStorageDeviceListener(StorageDeviceListener listener){
        synchronized(deviceListeners){
            this.deviceListeners.add(listener);
        }//lock
    }//addStorageDeviceListener

    public boolean removeStorageDeviceListener(StorageDeviceListener listener){
        boolean ret;
        synchronized(deviceListeners){
            ret = this.deviceListeners.remove(listener);
        }//lock
        return ret;
    }//removeStorageDeviceListener

    /**
     * The copy is taken under the lock so notifyListeners can run callbacks without holding it,
     * and so a listener that adds or removes listeners during a callback does not disturb the
     * loop.
     */
    protected List<StorageDeviceListener> cloneDeviceListeners(){
        ArrayList<StorageDeviceListener> list;
        synchronized(deviceListeners){
            list = new ArrayList(deviceListeners);
        }//lock
        return list;
    }//cloneDeviceListeners

    /**
     * Calls the notifier once per listener on the calling thread; an exception from a listener
     * stops the remaining ones and propagates to the caller.
     */
    protected void notifyListeners(Notifier notifier){
        for (StorageDeviceListener listener : this.cloneDeviceListeners()){
            notifier.notifyListener(listener);
        }
    }//notifyListeners

    /**
     * Runs on the thread that delivered the TagManager event; listeners are called in registration
     * order.
     */
    protected void notifyTagEventListeners(TagChangesEvent changeEvent){
        for (SystemTagChangeEventListener listener : this.tagEventListeners){
            listener.handleSystemTagChangeEvent(changeEvent);
        }
    }

    /**
     * Adds a new device: URLs are checked first when the info asks for it, so a rejected device is
     * never stored. Any id already in info is replaced by a random UUID. Unless forceAdd is set,
     * platforms are offered the device at once; then the file is saved and listeners are told of
     * the add. The method is synchronized on the manager, so two adds never interleave, while
     * devicesSync guards only the map update.
     */
    public synchronized StorageDevice addDevice(ArrayMetaData info, boolean verifyPassword) throws SanModelException {
        if (info.isValidateUrlsOnAdd()){
            this.verifyUrls(info, false);
        }//if
        String id = UUID.randomUUID().toString();
        info.setId(id);
        info.setValidatePasswordOnAdd(verifyPassword);
        final StorageDevice d = new StorageDevice(info, debugLog);

        synchronized(devicesSync){
            data.addDevice(d);
        }//lock

        if (!info.isForceAdd()){
            this.loadDeviceWorker(d);
        }
        saveArrayData();

        notifyListeners(new Notifier(){

            @Override
            public void notifyListener(StorageDeviceListener listener) {
                listener.storageDeviceAdded(d);
            }

        });

        return d;
    }

    /**
     * Lists the backup files beside the main data file: regular files whose names contain the
     * file's base name followed by "_20" and end with its extension. Only the first two
     * dot-separated pieces of the name count, so arraydata.xml gives prefix arraydata and
     * extension xml; with no dot the extension is empty and every name passes that test. The main
     * file itself does not match, since it lacks the underscore and timestamp.
     */
    private List<File> getPersistedFiles(){
        String filename = filePath.getName();
        String prefix = "";
        String extension = "";
        if(filename.contains("."))
        {
            String[] parts = filename.split("\\.");
            prefix = parts[0];
            extension = parts[1];
        }
        else
        {
            prefix = filename;
        }        
        List<File> result = new ArrayList<File>();
        String path = filePath.getParent();
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();
        for (int i = 0; i < listOfFiles.length; i++)
        {
          if (listOfFiles[i].isFile())
          {
            String files = listOfFiles[i].getName();
            if (files.contains(prefix + "_20") && files.endsWith(extension))
            {
                result.add(listOfFiles[i]);
            }
          }
        }
        return result;
    }
    
    /**
     * Returns the timestamp text of the newest backup by comparing timestamps as numbers, which
     * orders them in time because yyyyMMddHHmmss keeps fields from largest to smallest at fixed
     * width. An empty list gives "", and a timestamp that is not all digits makes Long.parseLong
     * throw up to saveArrayData.
     */
    private String getLatestTimestamp(List<File> files)
    {
        String result = "";
        long latestTime = 0;
        for(File backupFile : files)
        {
            String filename = backupFile.getName();
            String temp = extractTimestamp(filename);
            long tempTime = Long.parseLong(temp);
            if(tempTime > latestTime)
            {
                latestTime = tempTime;
                result = temp;
            }
        }
        
        return result;
    }
    
    /**
     * Takes the text after the last underscore up to the next dot, or to the end if there is none:
     * arraydata_T.xml gives T. With no underscore, lastIndexOf gives -1 and the text starts at
     * index 0.
     */
    private static String extractTimestamp(String filename)
    {
        int start = filename.lastIndexOf("_") + 1;
        int end = filename.indexOf(".", start);
        return filename.substring(start, end < 0 ? filename.length() : end);
    }
    
    /**
     * Decides whether a new backup is due: yes when there are no backups, when a timestamp fails
     * to parse, or when the newest backup is more than BACKUP_MINIMUM_TIME_LIMIT_MINS old. With
     * the default 2 minutes the limit is 120,000 ms, so a newest backup 121 seconds old gives true
     * and one 60 seconds old gives false. Both times go through the same formatter and local time
     * zone, so the zone cancels out.
     */
    private boolean isBackupFileOlder(List<File> files, String now)
    {
        if(files.isEmpty())
        {
            return true;
        }
        
        String lastTime = getLatestTimestamp(files);
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");        
        Date nowDate = new Date();
        Date lastDate = new Date();
        try 
        {
            nowDate = dateTimeFormatter.parse(now);
            lastDate = dateTimeFormatter.parse(lastTime);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
            return true;
        }
        
        long nowMilliseconds = nowDate.getTime();
        long lastMilliseconds = lastDate.getTime();
        long delta = nowMilliseconds - lastMilliseconds;        
        if(delta > BACKUP_MINIMUM_TIME_LIMIT_MINS * 60 * 1000)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Deletes the oldest backups while more than BACKUP_SIZE_LIMIT remain, but only those older
     * than BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS; the loop stops at the first backup that is too
     * young, since every later one is newer still. With the defaults of 15 and 24 hours, 17
     * backups whose two oldest are 30 and 10 hours old lose only the 30-hour one. The count goes
     * down after each deletion attempt whether or not the delete succeeded.
     */
    private void purgeOldBackupFiles(List<File> files)
    {
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");         
        int backupFileCount = files.size();
        String[] timestamps = new String[backupFileCount];
        int index = 0;
        for(File backupFile : files)
        {
            String filename = backupFile.getName();
            String timestamp = extractTimestamp(filename);
            timestamps[index++] = timestamp;
        }
        // Sorting the text timestamps puts them oldest first, since they share one fixed-width
        // format.
        Arrays.sort(timestamps);
        
        index = 0;
        while(backupFileCount > BACKUP_SIZE_LIMIT)
        {
            Date nowDate = new Date();
            Date lastDate = new Date();
            long nowMilliseconds = 0;
            long lastMilliseconds = 0;
            long delta = 0;
            try 
            {
                lastDate = dateTimeFormatter.parse(timestamps[index]);
                nowMilliseconds = nowDate.getTime();
                lastMilliseconds = lastDate.getTime();
                delta = nowMilliseconds - lastMilliseconds;            
            } 
            catch (ParseException e) 
            {

            }
            
            // If the timestamp failed to parse, delta is still 0, so this test fails and the loop
            // ends without deleting anything.
            if(delta > BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS * 60 * 60 * 1000)
            {
                //Delete this file
                File deleteFile = null;

                // The file is found again by its timestamp text within its name, taking the first
                // match in list order.
                for(File backupFile : files)
                {
                    if(backupFile.getName().contains(timestamps[index]))
                    {
                        deleteFile = backupFile;
                        break;
                    }
                }
                
                if (deleteFile.exists() && deleteFile.delete())
                {
                }                
            }
            else
            {
                break;
            }
            index++;
            backupFileCount--;
        }
        
    }
    
    /**
     * Persists the device data, after first copying the current file to a timestamped backup when
     * backups are enabled (BACKUP_SIZE_LIMIT above 0) and the newest backup is old enough. The
     * backup therefore holds the contents from before this save. Everything runs under devicesSync
     * so backups and writes from different threads do not overlap, and any failure is logged
     * rather than thrown, so callers do not learn whether the save worked.
     */
    public void saveArrayData(){
        synchronized(devicesSync){
            try {
                List<File> files = getPersistedFiles();                
                if (BACKUP_SIZE_LIMIT > 0)
                {
                    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    // One timestamp string serves both for the age check and for the backup's
                    // name, so arraydata.xml becomes arraydata_T.xml for timestamp T.
                    String timestamp = dateTimeFormatter.format(new Date());
                    if(isBackupFileOlder(files, timestamp))
                    {
                        String filename = filePath.getName();
                        String newFilename = "";
                        if(filename.contains("."))
                        {
                            String[] parts = filename.split("\\.");
                            newFilename = parts[0] + "_" + timestamp + "." + parts[1];
                        }
                        else
                        {
                            newFilename = filename + "_" + timestamp;
                        }
                        String path = filePath.getParent();
                        File backupFilePath = new File(path, newFilename);
                        // If that name is taken, a counter digit is appended after the timestamp
                        // (T0, T1 and so on) until a free name is found; the copy is made only
                        // when fewer than ten extra tries were needed.
                        int retryCount = 0;
                        while (backupFilePath.exists())
                        {
                            String[] parts = filename.split("\\.");
                            newFilename = parts[0] + "_" + timestamp + retryCount + "." + parts[1];
                            backupFilePath = new File(path, newFilename);
                            retryCount++;
                        }
                        if (retryCount < 10)
                        {
                            copyFile(filePath, backupFilePath);                      
                        }
                        // Listed again so the new backup counts toward the limit before purging.
                        files = getPersistedFiles();
                        if(files.size() > BACKUP_SIZE_LIMIT)
                        {
                            purgeOldBackupFiles(files);
                        }
                    }                    
                }
                // The main file is written even when backups are disabled or not yet due.
                data.saveData(filePath);
            } catch (Throwable e) {
                debugLog.log(Level.INFO, "Error writting file", e);
            }
        } //synch
    }//saveArrayData

    /**
     * Copies without replacing an existing target; any failure, including a target that already
     * exists, is caught and dropped, so the caller cannot tell whether a backup was made.
     */
    public static void copyFile(File from, File to) throws IOException
    {
        try
        {            
            Files.copy(from.toPath(), to.toPath());
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Removes the device from the data under the lock, then outside it tells the device's
     * platform, if any, and saves. Platform or save errors are logged, not thrown, so listeners
     * still hear of the removal. An unknown id changes nothing but still triggers a save, and no
     * listener is notified.
     */
    public void removeDevice(final String id) throws SanModelException{
        StorageDevice device;
        synchronized(devicesSync){
            device = data.getArrayData().get(id);
            data.removeDevice(id, true);
        }//synch
        
        try {
            if (device != null){
                StoragePlatform plat = device.getPlatform();
                if (plat != null){
                    plat.removeDeviceFromPlatform(device.getInfo());
                }//platform
            }//if found
            
            saveArrayData();
        } catch (Exception e) {
            debugLog.log(Level.INFO, "Error writting file", e);
        }

        if (device != null){
            final StorageDevice finalDevice = device;
            //add to listener
            notifyListeners(new Notifier(){

                @Override
                public void notifyListener(StorageDeviceListener listener) {
                    listener.storageDeviceRemoved(finalDevice);
                }

            });
        }//if not null
    }//removeDevice

    /**
     * Snapshot copy: later adds or removes do not change the returned collection.
     */
    @Override
    public Collection<StorageDevice> listDevice() throws SanModelException{
        List<StorageDevice> ret;
        synchronized(devicesSync){
             ret  = new ArrayList(data.getArrayData().values());
        }//lock
        return ret;
    }
    
    /**
     * Unlike listDevice(), this returns the folder's list from the handler without copying; an
     * unknown folder gives a new empty list.
     */
    public Collection<StorageDevice> listDevice(String folderId) throws SanModelException{
        List<StorageDevice> list;
        synchronized(devicesSync){
             list  = data.getFolderToDeviceMap().get(folderId);
        }//lock
        if (list == null){
            list = new ArrayList<StorageDevice>();
        }

        return list;
    }
    
    /**
     * Backs dbReadMetaData; the handler builds the rows under the lock.
     */
    public List<List<String>> listMetaData() throws SanModelException{
        List<List<String>> ret;
        synchronized(devicesSync){
             ret = data.getAllMetaData();
        }//lock
        return ret;
    }


    public Collection<Folder> listFolders(String folderId) throws SanModelException{
        List<Folder> list;
        synchronized(devicesSync){
             list  = data.getFolderToFolderMap().get(folderId);
        }//lock
        if (list == null){
            list = new ArrayList<Folder>();
        }

        return list;
    }
    
    public Collection<Folder> listFolders() throws SanModelException
    {
        List<Folder> list;
        synchronized(devicesSync){
             list  = new ArrayList<Folder>(data.getFolderData().values());
        }//lock

        return list;
    }
    
    /**
     * Linear search for the first folder whose name equals folderName exactly, case included;
     * returns an empty string, not null, when none matches. With two folders of the same name,
     * which one wins depends on map iteration order.
     */
    public String getFolderId(String folderName)
    {   
        Iterator keyIterator;
        
        synchronized(devicesSync){
            for (keyIterator = data.getFolderData().keySet().iterator(); keyIterator.hasNext(); )
            {
                String key = (String) keyIterator.next();
                Folder f = data.getFolder(key);
                if (f.getName().equals(folderName))
                {
                    return f.getFolderId();
                }
            }
        }   
        
        return "";
    }

    /**
     * Returns the handler's map itself rather than a snapshot, without taking devicesSync.
     */
    public Map<String, StorageDevice> getArrayData(){
        return data.getArrayData();
    }//getArrayData

    public Map<String, List<Rule>> getRulesMap(){
        return data.getRulesMap();
	}//getRulesMap

    public boolean isDynamicPerspective(String id) throws SanModelException
    {
        boolean result;
        synchronized(devicesSync)
        {
           result =  data.isDynamicPerspective(id);
        }

        return result;                
    }//isDynamicPerspective
    
    /**
     * Each tag edit changes the data and saves while still holding devicesSync; saveArrayData
     * takes the same monitor again, which Java allows for the thread that already holds it.
     */
    public void removeTagKey(final String tagKey) throws SanModelException{
        synchronized(devicesSync){
            data.removeTagKey(tagKey);
            this.saveArrayData();
        }//synchronized
    }//removeTagKey()
    
    public void removeTagValue(final String tagKey,final String tagValue) throws SanModelException{
        synchronized(devicesSync){
            data.removeTagValue(tagKey, tagValue);
            this.saveArrayData();
        }//synchronized
    }//removeTagValue()
    
    public void renameTagKey(final String oldTagKey, final String newTagKey) throws SanModelException{
        synchronized(devicesSync){
            data.renameTagKey(oldTagKey, newTagKey);
            this.saveArrayData();
        }//synchronized
    }//renameTagKey()
    
    public void renameTagValue(final String tagKey, final String oldValue, final String newValue) throws SanModelException{
        synchronized(devicesSync){
            data.renameTagValue(tagKey, oldValue, newValue);
            this.saveArrayData();
        }//synchronized
    }//renameTagValue()
    
    /**
     * Here the tag change itself runs before devicesSync is taken; only the save runs under it.
     */
    public void addTagKey(final String tagKey) throws SanModelException{
		data.addTagKey(tagKey);
        synchronized(devicesSync){
            this.saveArrayData();
        }//synchronized
    }//addTagKey()
    
    public void addTagValue(final String tagKey, final String newTagValue) throws SanModelException{
		data.addTagValue(tagKey, newTagValue);
        synchronized(devicesSync){
            this.saveArrayData();
        }//synchronized
    }//addTagValue()

    /**
     * Filters under the lock; a device's online state may change right after it is copied into the
     * result.
     */
    @Override
    public Collection<StorageDevice> listOnlineDevices() throws SanModelException{
        List<StorageDevice> ret = new ArrayList<StorageDevice>();
        synchronized(devicesSync){
            for (StorageDevice device :  data.getArrayData().values()){
                if (device.isOnline()){
                    ret.add(device);
                }
            }
        }//lock
        return ret;
    }

    @Override
    public StorageDevice getDevice(String id){
        StorageDevice ret;
        synchronized(devicesSync){
             ret =  data.getArrayData().get(id);
        }//lock
        return ret;
    }//getDevice

    @Override
    public int getArrayCount(){
        int ret;
        synchronized(devicesSync){
            ret = data.getArrayData().size();    
        }//lock
        return ret;
    }//getArrayCount

    /**
     * One "name : online" or "name : offline" line per device, e.g. "array1 : offline"; a device
     * with no name shows as "unknown". The array is sized and filled under one lock hold so the
     * length matches the entries.
     */
    @Override
    public String[] getOnlineSummary(){
        String[] ret;
        synchronized(devicesSync){
            ret = new String[data.getArrayData().size()];
            int i = 0;
            for (StorageDevice d : data.getArrayData().values()){
                String name = d.getName() == null? "unknown":d.getName();
                String online = d.isOnline() ? "online" : "offline";
                String s = name + " : " + online;
                ret[i++] = s;
            }
        }//lock
        return ret;
    }//getOnlineSummary

    @Override
    public int getOnlineCount(){
        int ret = 0;
        synchronized(devicesSync){
            for (StorageDevice d : data.getArrayData().values()){
                if (d.isOnline()){
                    ret++;
                }//if device is online
            }//for all devices
        }//sync
        return ret;
    }//getOnlineCount


    /**
     * Returns the live set rather than a copy.
     */
    public Set<PremiumFeatureType> getSuppressedFeatures(){
        return this.featureTypesToSuppress;
    }//getSupressedFeatures


    /**
     * Devices under the folder and all its subfolders are gathered before the folder is removed,
     * since the lookup needs the folder maps intact. Each device then goes through removeDevice,
     * so platforms and listeners hear of every one, and each removal saves on its own before the
     * final save.
     */
    public void removeFolder(String id) throws SanModelException{
        //for every device under folder also remove them
        List<StorageDevice> devicesToDelete = this.listDevicesRecusingFolders(id);

        synchronized(devicesSync){
            this.data.removeFolder(id, true);
        }//synch

        for (StorageDevice d : devicesToDelete){
            this.removeDevice(d.getId());
        }
        
        saveArrayData();
    }

    /**
     * Depth-first: the folder's own devices come first, then each subfolder's in list order.
     * Recursive calls take devicesSync again while already holding it, which the reentrant monitor
     * allows.
     */
    private List<StorageDevice> listDevicesRecusingFolders(String folderId){
        List<StorageDevice> list = new ArrayList<StorageDevice>();

        synchronized(devicesSync){
            List<StorageDevice> tmp  = data.getFolderToDeviceMap().get(folderId);
            if ((tmp != null)&&(tmp.size() > 0)){
                list.addAll(tmp);
            }
            List<Folder> subFolderList  = data.getFolderToFolderMap().get(folderId);

            if (subFolderList != null){
                for (Folder f : subFolderList){
                    tmp = listDevicesRecusingFolders(f.getFolderId());
                    if ((tmp != null)&&(tmp.size() > 0)){
                        list.addAll(tmp);
                    }
                }//for int
            }//if subFolderList != null
        }//lock
        return list;
    }//listDevicesRucersingFolders

    public Folder addFolder(String parentId, String name) throws SanModelException{
        return this.addFolder(parentId, name, null);
    }

    public Folder addFolder(String parentId, String name, List<Rule> rules)throws SanModelException {
        return this.addFolder(parentId, name, rules, false);
    }

    /**
     * A null parent means the root, named "__root__". Within the lock, a name equal to any
     * reserved folder's name, ignoring case, is rejected with DuplicateFolderException, so a
     * reserved folder called Alpha blocks adding alpha anywhere, while non-reserved names may
     * repeat. The new folder gets a random UUID and, when given, its rules, and the file is saved
     * after the lock is released.
     */
    public Folder addFolder(String parentId, String name, List<Rule> rules, boolean reserved) throws SanModelException {

        //treat null parentId as root
        if (parentId == null){
            parentId = "__root__";
        }//if null parent ID

        if (parentId.equals("__root__")){
            if (rules == null || rules.size() == 0){
                //manual non-reserved folders are not supported at root level
                return null;
            }//if test rule size
        }//if root
        
        Folder folder;
        synchronized(devicesSync){
            for (Folder f : data.getFolderData().values())
            {
                if (f.isReserved() && f.getName().equalsIgnoreCase(name))
                {                    
                    MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateFolder, name);
                    throw SanModelExceptionFactory.create(DuplicateFolderException.class, msgInfo);
                }
            }
            folder = new Folder(UUID.randomUUID().toString(),
                    parentId, name, reserved);
					//NOTE: dataHandler deals with the rules
            data.addFolder(folder);
            
            if (rules != null){
                data.setRulesForFolder(folder.getFolderId(), rules);
            }
        }//lock
        
        saveArrayData();

        return folder;
    }//addFolder()


    /**
     * Changes the name in the data only; nothing is saved here, so the change reaches the file
     * with the next saveArrayData.
     */
    public void setFolderName(String id, String name){
        data.setFolderName(id, name);
    }//setFolderName


    public Folder getFolder(String id) {
        Folder ret;
        synchronized(devicesSync){
            ret =  data.getFolderData().get(id);
        }//lock
        return ret;
    }


    /**
     * Delegates straight to the handler without devicesSync.
     */
    public List<Rule> getFolderRules(String folderId){
        return data.getRulesForFolder(folderId);
    }//getFolderRules

    /**
     * Like setFolderName, this does not save.
     */
    public void setFolderRules(String folderId, List<Rule> rules){
        data.setRulesForFolder(folderId, rules);
    }//setFolderRules


    /**
     * Looks objectId up as a device first, then as a folder. A device is taken out of its old
     * folder's list, gets the new parent id and is appended to the new folder's list, which must
     * already exist in the map; the handler is then told of the move. A folder cannot move into
     * itself or any of its descendants. An id matching neither changes nothing, yet a save still
     * follows.
     */
    public void moveObjectToFolder(String objectId, String newFolderId) throws SanModelException{
        synchronized(devicesSync){
            StorageDevice d = data.getArrayData().get(objectId);
            if (d != null){
                List<StorageDevice> parentList = data.getFolderToDeviceMap().get(d.getInfo().getParentFolderId());
                if (parentList != null){
                    parentList.remove(d);
                }//parent list

                //note: don't remove the device from the Arraydata that is managed by the dataHandler
                String oldFolderId=d.getInfo().getParentFolderId();
                d.getInfo().setParentFolderId(newFolderId);
                data.getFolderToDeviceMap().get(newFolderId).add(d);
                data.moveArray(d.getId(), oldFolderId, newFolderId);
            }else{
                Folder f = data.getFolderData().get(objectId);
                if (f != null){
                    //don't allow move under self
                    Folder childMove = findFolderUnderFolder(f, newFolderId);
                    if (childMove!= null){
                        MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.AttemptedMoveToDescendentOfSelf, childMove.getName());
                        throw SanModelExceptionFactory.create(BadFolderException.class, msgInfo);
                    }//if new folder ID is under f
                    //we have the folder ID, need to use the original parent folder
                    List<Folder> list = data.getFolderToFolderMap().get(f.getParentFolderId());
                    if (list != null){
                        boolean removed = list.remove(f);
                        if (!removed){
                            System.out.println("Not Removed");
                        }//if not removed
                    }//parent list

                    List<Folder> newParentList = data.getFolderToFolderMap().get(newFolderId);
                    if (newParentList != null){
                        newParentList.add(f);
                        f.setParentFolderId(newFolderId);
                    }//new parent list


                }//if not null
            }//else we have to search folders
        }//lock
        
        saveArrayData();
    }//moveObjectToFolder

    /**
     * Depth-first search of the tree below rootFolder, including rootFolder itself, for
     * searchFolderId; returns the matching folder or null. Each folder visited must have a child
     * list in the folder-to-folder map.
     */
    private Folder findFolderUnderFolder(Folder rootFolder, String searchFolderId){
        Folder folder = null;
        if (rootFolder != null){
            if ((rootFolder.getFolderId() != null)&&(rootFolder.getFolderId().equals(searchFolderId))){
                return rootFolder;
            }
            List<Folder> children  = data.getFolderToFolderMap().get(rootFolder.getFolderId());
            for (Folder child : children){
                folder = findFolderUnderFolder(child, searchFolderId);
                if (folder != null){
                    break;
                }
            }
        }
        return folder;
    }//findFolderUnderFolder()
    
    /**
     * Wraps a snapshot of all devices as a JDBC ResultSet; model errors become SQLException with
     * the same message. Requires init, or getInstance throws IllegalStateException.
     */
    public static ResultSet dbRead() throws SQLException{
        try {
            List<StorageDevice> x = new ArrayList<StorageDevice>(StorageDeviceManager.getInstance().listDevice());
            
            ArrayDataSet ret = new ArrayDataSet(x);
                    
            return ret;
        } catch (SanModelException e) {
            throw new SQLException(e.getMessage());
        }
    }//dbRead()


    /**
     * Same pattern as dbRead, wrapping a copy of the rows from listMetaData.
     */
    public static ResultSet dbReadMetaData() throws SQLException{
        try {
            List<List<String>> x = new ArrayList<List<String>>(StorageDeviceManager.getInstance().listMetaData());
            
            ArrayMetaDataSet ret = new ArrayMetaDataSet(x);
                    
            return ret;
        } catch (SanModelException e) {
            throw new SQLException(e.getMessage());
        }
    }//dbReadMetaData()

    /**
     * Replaces the device's tags. The difference is computed before the handler is changed, so it
     * compares the old tags with the incoming ones; the file is saved, and an event is posted on
     * the device only when something differs. deviceId must name a known device, since its tags
     * are read before any check.
     */
    public void modifyDeviceMetadata2(String deviceId, Collection<TagContainer> metadata) throws SanModelException  {
        StorageDevice device = this.getArrayData().get(deviceId);        
        TagChanges tagChanges = TagChanges.getTagChanges(device.getTags(), metadata);
                
        this.data.modifyDeviceMetadata(deviceId, metadata);
        this.saveArrayData();
        if(tagChanges.containsChanges()){
            TagChangesEvent tagChangeEvent = new TagChangesEvent(tagChanges.createTagChangesModel());
            device.postEvent(tagChangeEvent);
        }//end if
    }//modifyDeviceMetadata2

    /**
     * Merges tags into a device: for a key the device already has, the incoming container's
     * attributes are copied onto the existing one, while an unknown key adds the whole container.
     * Every incoming value is then set on its key, the merged tags are written back to the handler
     * and saved, and a change event is posted only when the before and after tags differ. deviceId
     * must name a known device.
     */
    public void appendDeviceTagValues(String deviceId,
			Collection<TagContainer> tags) throws SanModelException {
		StorageDevice device = this.getArrayData().get(deviceId);
		Collection<TagContainer> origTagContainers = device.getTags();
		
		for (TagContainer tag : tags) {
			String key = tag.getKey();
			
			TagContainer metaDataTag = device.getTagContainer(key);
			
			//if this key doesn't exist the addition of the new Values will create it in the container
			//but wont transfer over the attributes (i.e. editable, isMetaData)
			if (metaDataTag != null) {
				metaDataTag.inheritAttributes(tag);
			} else {
				device.addTagContainer(tag);
			}
			
			for (String value : tag.getValues()) {
				device.setTag(key, value);
			}
		}
		
		Collection<TagContainer> newTagContainers = device.getTags();
		
		this.data.modifyDeviceMetadata(deviceId, newTagContainers);
        this.saveArrayData();
		
        TagChanges changes = TagChanges.getTagChanges(origTagContainers, newTagContainers);
		if (changes.containsChanges()) {
	        TagChangesEvent tagChangeEvent = new TagChangesEvent(changes.createTagChangesModel());
            device.postEvent(tagChangeEvent);
		}
	}

	/**
	 * Removes each listed value from its key on the device, then writes the tags back, saves and
	 * posts an event only if the tags changed. deviceId must name a known device.
	 */
	public void removeDeviceTagValues(String deviceId,
			Map<String, List<String>> tagsToRemove) throws SanModelException {
		StorageDevice device = this.getArrayData().get(deviceId);
		Collection<TagContainer> origTagContainers = device.getTags();
		
		for (Map.Entry<String, List<String>> tagContainer : tagsToRemove.entrySet()) {
			String key = tagContainer.getKey();
			for (String value : tagContainer.getValue()) {
				device.removeTagValue(key, value);
			}
		}
		
		Collection<TagContainer> newTagContainers = device.getTags();

		this.data.modifyDeviceMetadata(deviceId, newTagContainers);
        this.saveArrayData();
        
        TagChanges changes = TagChanges.getTagChanges(origTagContainers, newTagContainers);
		if (changes.containsChanges()) {
	        TagChangesEvent tagChangeEvent = new TagChangesEvent(changes.createTagChangesModel());
            device.postEvent(tagChangeEvent);
		}
	}

	/**
	 * An empty IP list, or no platform able to make a discovery worker, gives an empty list
	 * without probing anything. The local list named data shadows the field of that name.
	 */
	public List<ArrayMetaData> discoverDevices(List<String> ips, boolean filterDiscovered) throws SanModelException {
        List<ArrayMetaData> data = new ArrayList<ArrayMetaData>();
        if (ips.isEmpty()){
        	return data;
        }
        DiscoverDevicesWorker worker = getDiscoveryWorker();
        if (worker != null) {
            data = worker.discoverDevices(ips, filterDiscovered);
        }
        return data;
    }

    /**
     * Asks platforms in map order for a discovery worker and returns the first one made; a
     * platform declines with DeviceNotManagedByPlatformException, any other SanModelException
     * propagates, and null means every platform declined.
     */
    public DiscoverDevicesWorker getDiscoveryWorker() throws SanModelException{
        DiscoverDevicesWorker worker = null;
        for (StoragePlatform plat : getPlatformMap().values()) {
            try {
                worker = plat.makeDiscoverDevicesWorker();
            }//try
            catch (DeviceNotManagedByPlatformException e) {
                //swallow for now, try next platform
                continue;
            }//catch
            break;
        }//for all known platforms
        return worker;
    }

    /**
     * A null worker is ignored, so a result of getDiscoveryWorker can be passed straight in.
     */
    public void cancelDiscoverDevices(DiscoverDevicesWorker worker) {
        if (worker != null) {
            worker.cancelDiscovery();
        }
    }

    public AbstractTagManager getGlobalTagManager(){
        return  TagManager.instance();
    }

	/**
	 * Probes each URL in info and checks the results before a device is added or its URLs changed.
	 * Stage one collects discovery data per reachable URL; stage two checks either that the
	 * reachable array is the same one (checkForChangeUrl) or that no known device already uses
	 * these URLs or this array; stage three requires at least one reachable URL, one shared array
	 * WWN and distinct controller ports, and copies the WWN and array name into info. An empty URL
	 * list returns at once with none of these checks.
	 */
	public void verifyUrls(ArrayMetaData info, boolean checkForChangeUrl) throws SanModelException {

		 Map<String,DiscoveryData> ipToDiscoveryData = new HashMap<String,DiscoveryData>();
        if (info.getUrls().isEmpty()) {
        	return;
        }
        DiscoverDevicesWorker worker = null;
        //have each platform wakeup
        for (StoragePlatform plat : getPlatformMap().values()) {
            try {
                worker = plat.makeDiscoverDevicesWorker();
            }//try
            catch (SanModelException e) {
                //swallow for now, try next platform
                continue;
            }//catch
            break;
        }//for all known platforms
 
        if (worker != null) {
		// Empty URLs and URLs whose probe fails are skipped. A URL listed twice is rejected only
		// if its earlier entry produced discovery data, because only those entries are stored.
		for (String url : info.getUrls()){
			if (url.isEmpty()) {
				continue;
			}
			DiscoveryData storagedata = null;
			try{
			storagedata = worker.getDiscoveryData(url, info.getArrayWwn());
			}catch (SanModelException ex){
				continue; //we will check for proper uuid later
			}
			if (ipToDiscoveryData.containsKey(url))
			{
				MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr,url);
				throw SanModelExceptionFactory.create(msgInfo);
			}
			if (storagedata != null) {
				ipToDiscoveryData.put(url, storagedata);
			}
		}//for urls
        }
		if (checkForChangeUrl){
			//We will need to check to see if the arrayWWN of the discovered arrays that we connected to in ipToDiscoveryData matches that of info.getArrayWwn(),
			//Through a change of password, the arraywwn of the original device might be different from the array we discovered.
			String arrayWwn = info.getArrayWwn();
			// Any reachable URL reporting a non-null WWN different from the one stored in info
			// fails with ErrorChangingUrls; with no stored WWN this check is skipped.
			if (arrayWwn != null && !arrayWwn.isEmpty()){
				for (Map.Entry<String,DiscoveryData> discDataEntry : ipToDiscoveryData.entrySet()) {
					String targetArrayWwn = discDataEntry.getValue().getArrayWwn();
					if (targetArrayWwn != null && !targetArrayWwn.equals(arrayWwn)) {
						MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorChangingUrls,discDataEntry.getKey());
						throw SanModelExceptionFactory.create(msgInfo);						
					}
				}				
			}
		}
		else{
			//original check for duplicate arrays and ips
			List<String> discoveryWwn = new ArrayList<String>();
			for (DiscoveryData dData : ipToDiscoveryData.values()) {
				discoveryWwn.add(dData.getArrayWwn());
			}
			// For each known device and each new URL, the device is a candidate when it already
			// lists the URL or its WWN was just discovered. Candidates whose WWN and the URL's
			// discovered WWN are both empty pass unless the device lists the URL. Example: an
			// existing device with WWN W at URL A, and a request with A that discovers W, fails
			// with DuplicateIpAddr; if A reports W2 instead, it passes. A device listing A where
			// A's probe gave no WWN also fails.
			boolean foundOne = false;
			List<StorageDevice> list = getListOfDevices();
			for (StorageDevice d :list){
				for (String ip : info.getUrls()){
					foundOne = d.getUrls().contains(ip) || discoveryWwn.contains(d.getArrayWWN());
					//check that the uuid does not match any of the discovered uuid
					if (foundOne)
					{
						String arrayWwn = d.getArrayWWN();
						DiscoveryData discData = ipToDiscoveryData.get(ip);
						String discWwn = discData == null ? null : discData.getArrayWwn();
						arrayWwn = arrayWwn == null ? "" : arrayWwn;
						discWwn = discWwn == null ? "" : discWwn;
						if (arrayWwn.isEmpty() && discWwn.isEmpty() && !d.getUrls().contains(ip))
						{
							continue;
						}
						if (arrayWwn.equals(discWwn))
						{
							MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr, ip);
							throw SanModelExceptionFactory.create(msgInfo);	                
						}
						else if (discWwn.isEmpty() && d.getUrls().contains(ip))
						{
							MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr, ip);
							throw SanModelExceptionFactory.create(msgInfo);                
						}
					}
				}
			}
		}//else
				
        // With no reachable URL, FailedToConnectToIps names the first two URLs, each shown as N/A
        // when empty or, for the second, absent.
        String arraywwn = "";
        int slot = -1;
        if (ipToDiscoveryData.size() == 0){
            String ip1 = info.getUrls().get(0);
            ip1 = ip1.length() == 0? "N/A":ip1;
            String ip2 = "N/A";
            if (info.getUrls().size() > 1){
        	    ip2 = info.getUrls().get(1);
                ip2 = ip2.length() == 0? "N/A":ip2;
            }
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToConnectToIps, ip1,ip2);
            throw SanModelExceptionFactory.create(msgInfo);
        }
        else {
	        // The first entry in map order sets info's WWN and array name, and a later one with
	        // another WWN fails with ErrorAddingDevice. Ports are compared with the first entry's
	        // only: URLs reporting ports 1 and 2 pass, two reporting port 1 fail with
	        // DuplicateController. Both errors read the second URL, which exists because at least
	        // two entries were discovered.
	        for(DiscoveryData discData: ipToDiscoveryData.values()) {
				if (arraywwn == null || arraywwn.isEmpty()) {
					arraywwn = discData.getArrayWwn();
					info.setArrayWwn(arraywwn);
					info.setArrayName(discData.getArrayName());
				} else {
					if (!discData.getArrayWwn().equals(arraywwn)) {
						  MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorAddingDevice, info.getUrls().get(0),info.getUrls().get(1));
		                  throw SanModelExceptionFactory.create(msgInfo);
					  }
				}  

				if (slot == -1){
		        	slot = discData.getPort();
		        }
		        else if (discData.getPort() == slot){
		        	MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateController, info.getUrls().get(0),info.getUrls().get(1));
		            throw SanModelExceptionFactory.create(msgInfo);
		        }
		    }
	    }
	}//end verifyUrls

    /**
     * Callback used with notifyListeners so one loop can deliver any kind of device event; each
     * caller supplies the listener method to invoke.
     */
    protected interface Notifier{
        public void notifyListener(StorageDeviceListener listener);
    }//Notifier

}//StorageDeviceManager
