package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.DuplicateArrayException;
import com.dalritra.devicemgt.exceptions.DuplicateFolderException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.PremiumFeatureType;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Singleton that maintains the known arrays and device platforms. This class is
 * created with the init call. Client code calls getInstance() to get
 * a reference to the object.
 *
 * This class uses a File to persist the array metadata, and a series of java
 * beans to maintin the platforms. The platform beans classes are called by
 * reflections to specify the desired storage platform for this JVM
 *
 */
public class StorageDeviceManager implements StorageDeviceManagerMBean {

    /**
     * Singleton instance
     */
    private static StorageDeviceManager instance;
    /**
     * Data object that holds the arrays and folders
     */
    XmlDataHandler data = new XmlDataHandler();
    /**
     * synchronization object for platforms
     */
    private final Object platformLock = new Object();
    /**
     * Map of platoforms
     */
    private Map<String, StoragePlatform> platforms = new HashMap();
    /**
     * Set of premium featuers to surpress the serice callss
     */
    private Set<PremiumFeatureType> featureTypesToSuppress = new HashSet();
    /**
     * Synchronizes access to the device list
     */
    private final Object devicesSync = new Object();
    /**
     * Thread that manages the checs for the arrays in the device list
     */
    private Thread checkerThread;
    /**
     * log object used to log to the debug file.
     */
    private Logger debugLog;
    /**
     * file path to the arraydata.xml file
     */
    private File filePath;
    /**
     * Properties file for config and startup info
     */
    private Properties props;
    /**
     * Threadpool where worker threads run
     */
    private Executor threadPool;

    /**
     * private constructor to be called by the init method
     *
     * @param props
     * @param debugLog
     * @throws Exception
     */
    private StorageDeviceManager(Properties props, Logger debugLog) throws Exception {
        // Order matters here. The suppress list and platforms are set up before devices load,
        // because reconcileDevices asks each platform for its known devices. The checker thread
        // starts last, so it never sees data from before the load and reconcile.
        this.debugLog = debugLog;
        this.props = props;
        // The counter numbers pool threads from 1, giving names such as "Device Mgr refresh
        // Threads 1", "... Threads 2".
        final AtomicInteger nextThreadId = new AtomicInteger();

        ThreadFactory factory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Device Mgr refresh Threads " + nextThreadId.incrementAndGet());
                // These are daemon threads, so pending refreshes never keep the JVM alive at exit.
                thread.setDaemon(true);
                return thread;
            }
        };

        // The pool must exist before loadPlaforms, because each platform's init receives it.
        threadPool = Executors.newFixedThreadPool(20, factory);
        makeFeatureSuppressList(props, debugLog);
        loadPlaforms();
        initMBean();
        // The directory is the first found of devicemgt.arraydata.dir, then vcenter.arraydata.dir,
        // then user.home. With no properties set, the file is arraydata.xml under the user's home
        // directory.
        String userHome = System.getProperty("user.home");
        String defDir = props.getProperty("devicemgt.arraydata.dir");
        if (defDir == null) {
            defDir = props.getProperty("vcenter.arraydata.dir", userHome);
        }
        debugLog.info("Using array data path" + defDir);
        String fileName = props.getProperty("devicemgt.arraydata.file", "arraydata.xml");
        debugLog.info("Using array data file " + fileName);

        File defFile = new File(defDir, fileName);
        this.filePath = defFile;

        // A missing or unreadable file is only logged. data keeps the empty handler from field
        // initialisation, so startup continues with no devices.
        try {
            loadDevices();
        } catch (Throwable t) {
            debugLog.log(Level.INFO, "Unable to loda array file", t);
        }

        // This runs after the load, so devices already in the file are matched rather than added a
        // second time.
        reconcileDevices();
        // Any value, even an empty string, turns on a synchronous heartbeat of every device before
        // the constructor returns.
        if (props.getProperty("com.dalritra.devicemgt.forceDeviceLoad") != null) {
            blockAndLoadDevices();
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {
                checkArrays();
            }
        };
        checkerThread = new Thread(run, "Device Queue for Check Thread");
        checkerThread.setDaemon(true);
        checkerThread.start();
    }

    /**
     * builds the set of premium features to suppress from the config properties.
     * @param props
     * @param debugLog 
     */
    public void makeFeatureSuppressList(Properties props, Logger debugLog) {
        // The correctly spelled key wins. The misspelled key is read only when the first is
        // absent.
        String suppressList = props.getProperty("vcenter.suppress.features");
        if (suppressList == null) {
            suppressList = props.getProperty("vcenter.supress.features");
        }
        if (suppressList != null) {
            // Entries are not trimmed and valueOf is case sensitive, so "A, B" fails on " B".
            // Unknown names throw from valueOf and are logged and skipped.
            String[] tmp = suppressList.split(",");
            for (String s : tmp) {
                try {
                    PremiumFeatureType x = PremiumFeatureType.valueOf(s);
                    if (x != null) {
                        this.featureTypesToSuppress.add(x);
                    }
                } catch (Throwable t) {
                    debugLog.info("Found a feature string that does not match a deature " + s);
                }
            }
        }
    }

    /**
     * Initializes the JMX bean that allow for monitoring through the jconsole.
     */
    private void initMBean() {
        // Any JMX failure is swallowed, so monitoring never stops construction.
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.dalritra.devicemgt:type=DeviceManager");
            // Unregistering first lets a new instance after deinit and init take the same name.
            // Otherwise registerMBean throws InstanceAlreadyExistsException.
            try {
                server.unregisterMBean(name);
            } catch (Throwable t) {
            }
            server.registerMBean(this, name);
        } catch (Throwable ex) {
        }
    }

    /**
     * This method should be called when shutting down. It is used to 
     * cleanup threads and resources.
     */
    public static void deinit() {
        System.out.println("*********** IN DEINIT");
        try {
            // getInstance throws when there is no instance. That is caught, and instance is still
            // cleared.
            StorageDeviceManager inst = StorageDeviceManager.getInstance();
            // Platforms are shut down before the checker is interrupted. The join then waits at
            // most one second.
            inst.unload();
            inst.checkerThread.interrupt();
            inst.checkerThread.join(1000);
        } catch (Throwable t) {
        }
        // Clearing the instance lets a later init build a fresh manager.
        instance = null;
    }

    /**
     * Makes call on the platforms to notify them of shutdown.
     */
    private void unload() {
        // One platform failing in deinit does not stop the others from being notified.
        for (Map.Entry<String, StoragePlatform> entry : getPlatformMap().entrySet()) {
            try {
                entry.getValue().deinit();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * return the platform map object in a thread safe manner
     *
     * @return
     */
    private Map<String, StoragePlatform> getPlatformMap() {
        Map<String, StoragePlatform> ret;

        // The lock guards only the reference. loadPlaforms builds a complete new map and swaps it
        // in, so a published map is never modified.
        synchronized (platformLock) {
            ret = platforms;
        }
        return ret;
    }

    /**
     * sets the platform data map in a thread
     * safe manner
     *
     * @param map
     */
    private void setPlatformMap(Map<String, StoragePlatform> map) {
        synchronized (platformLock) {
            platforms = map;
        }
    }

    /**
     * finds a specific platform service object by its id
     * @param platformId
     * @return 
     */
    public StoragePlatform getPlatform(String platformId) {
        StoragePlatform platform = platforms.get(platformId);
        return platform;
    }

    /**
     * This check that runs in the background refreshes each account so it can update the online/offine status 
     */
    private void checkArrays() {
        try {
            while (true) {
                List<StorageDevice> list = getListOfDevices();
                boolean ok;
                for (StorageDevice d : list) {
                    // The flag is set here and cleared when the pool task ends. A device is
                    // therefore queued at most once at a time, and slow devices never pile up in
                    // the pool.
                    ok = d.queuedForService.compareAndSet(false, true);
                    if (ok) {
                        queueDeviceForHeartBeatAndWorkerLoad(d);
                    }
                }

                // The sweep repeats every 30 seconds. An interrupt during the sleep ends the loop;
                // deinit uses this.
                Thread.sleep(30000);
            }
        } catch (InterruptedException e) {
            debugLog.info("Checker Thread exiting");
        }
    }

    /**
     * refresh an account synchronously
     */
    private void blockAndLoadDevices() {
        List<StorageDevice> list = getListOfDevices();

        for (StorageDevice d : list) {
            try {
                // A failure is logged per device, so one bad device does not stop the rest from
                // loading.
                heartbeatAndWorkerLoad(d);
            } catch (SanModelException ex) {
                debugLog.log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * returns the arrayData arrites in a list. This methods protected the hashmap from being read from multiple threads
     * during an iterations
     * @return
     */
    private List<StorageDevice> getListOfDevices() {
        List<StorageDevice> ret;
        synchronized (devicesSync) {
            // The copy is taken under the lock, so callers iterate it without holding the lock and
            // without the map changing under them.
            ret = new ArrayList(data.getArrayData().values());
        }
        
        return ret;
    }

    /**
     * reloads the device lis data set. This is used internally to make sure we dont leave the data uninitialized
     * @throws InterruptedException
     * @throws Exception 
     */
    private void loadDevices() throws InterruptedException, Exception {
        // The file is read into a fresh handler that replaces data only on success. A failed read
        // leaves the current data untouched.
        XmlDataHandler newHandler = new XmlDataHandler();
        newHandler.loadDataFromFile(filePath);
        synchronized (devicesSync) {
            data = newHandler;
        }
    }

    /**
     * submits the device for update to the thread pool
     * @param d 
     */
    private void queueDeviceForHeartBeatAndWorkerLoad(StorageDevice d) {
        final StorageDevice device = d;

        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    heartbeatAndWorkerLoad(device);
                } catch (Throwable t) {
                } finally {
                    // The flag is cleared in finally even when the heartbeat throws. Otherwise the
                    // device would never be queued again.
                    device.queuedForService.set(false);
                }
            }
        };
        threadPool.execute(run);
    }

    /**
     * Method that makes the call to each platform to allow it to configure itself
     */
    @Override
    public void loadPlaforms() {
        // platform.list is a comma-separated list of names. Each name N needs a property
        // N.platformclass naming a StoragePlatform class with a no-argument constructor.
        String platformListtSting = props.getProperty("platform.list");
        if (platformListtSting == null) {
            debugLog.info("Using default platform list");
            // populateDefaults writes into this same props object, so the re-read below finds
            // "legacy".
            populateDefaults(props);
        } else {
            debugLog.info("Using Platform list from config file");
        }

        platformListtSting = props.getProperty("platform.list");

        String[] platformNames = platformListtSting.split(",");
        Map<String, StoragePlatform> map = new HashMap();

        Class cls;

        // A platform that fails to load or init is logged and left out, and the others still load.
        // HashMap iteration later does not follow list order.
        for (String platform : platformNames) {
            try {
                String clsName = props.getProperty(platform + ".platformclass");
                cls = this.getClass().getClassLoader().loadClass(clsName);
                StoragePlatform platformInst = (StoragePlatform) cls.newInstance();
                platformInst.init(props, debugLog, threadPool);
                map.put(platform, platformInst);
            } catch (Throwable e) {
                debugLog.log(Level.INFO, "Unable to load platform class", e);
            }
        }

        // The whole set is replaced at once. This method is also exposed over JMX, so the platform
        // set can be rebuilt at runtime.
        setPlatformMap(map);
    }

    //Refresh the account
    public void heartbeatAndWorkerLoad(StorageDevice device) throws SanModelException {

        try {

            // A device with no BasicDeviceService is marked offline.
            boolean onlineCheck = false;
            BasicDeviceService service = device.getService(BasicDeviceService.class
            );
            if (service != null) {
                onlineCheck = service.heartBeat();
                device.setName(service.getName());
            }

            device.setOnline(onlineCheck);
            // A worker is made only once per device. Platforms are tried in map order until one
            // does not throw DeviceNotManagedByPlatformException, and the first one that accepts
            // owns the device and marks it online.
            if (device.getWorker() == null) {
                boolean deviceManaged = false;
                Collection<StoragePlatform> values = getPlatformMap().values();
                for (StoragePlatform plat : values) {
                    try {
                        ArrayMetaData info = device.getInfo();
                        StorageDeviceWorker woker = plat.makeDeviceWorker(info);
                        device.setWorker(woker);
                        device.setOnline(true);
                        device.setPlatform(plat);
                        device.setName(device.getService(BasicDeviceService.class).getName());
                    } catch (DeviceNotManagedByPlatformException e) {
                        //not this platform
                        continue;
                    }
                    //We successfully made a worker
                    break;
                }

                if (!deviceManaged) {
                    //Give the opportunity to detect unknown external enclosures in legacy arrays
                    checkIfLsiExternalDevice(device);
                }
            }

        } catch (SanModelException se) {
            // SanModelException is logged and rethrown. Any other failure is only logged, so
            // callers see only SanModelException.
            debugLog.log(Level.INFO, null, se);
            throw se;
        } catch (Throwable t) {
            debugLog.log(Level.INFO, "fetching data from array", t);
        }
    }

    private void populateDefaults(Properties props) {
        // Defaults apply only when platform.list is absent, and they enable only "legacy".
        props.put("platform.list", "legacy");
        props.put("test.platformclass", "com.dalritra.devicemgtimpl.platforms.test.TestPlatform");
        props.put("legacy.platformclass", "com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
        props.put("legacycim.platformclass", "com.dalritra.devicemgtimpl.platforms.legacycim.LegacyCimPlatform");
    }

    /**
     * Once an instance exists, later calls are ignored, including their props and logger.
     */
    public static synchronized void init(Properties props, Logger debugLog) throws Exception {
        if (instance == null) {
            instance = new StorageDeviceManager(props, debugLog);
        }
    }

    public static synchronized StorageDeviceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must Init Platform Manager");
        }
        return instance;
    }

    /**
     * adds the device directly to the device list set without validaton
     * @param info 
     */
    private void addDeviceAtStart(ArrayMetaData info) {
        // A fresh random id always overwrites any id in info. No duplicate check is made here.
        String id = UUID.randomUUID().toString();
        info.setId(id);
        StorageDevice d = new StorageDevice(info, debugLog);
        synchronized (devicesSync) {
            data.addDevice(d);
        }
    }

    /**
     * adds the device to the list without validating the password
     * @param info
     * @return
     * @throws SanModelException 
     */
    public StorageDevice addDevice(ArrayMetaData info) throws SanModelException {
        return addDevice(info, false);
    }

    /**
     * adds the device to the list. Will validate the password if flag is set to true
     * @param info
     * @param verifyPassword
     * @return
     * @throws SanModelException 
     */
    public synchronized StorageDevice addDevice(ArrayMetaData info, boolean verifyPassword) throws SanModelException {
        // If any URL of the new device is already used by a known device, DuplicateArrayException
        // is thrown with that URL. The method is synchronized, so two concurrent adds cannot both
        // pass the check.
        List<StorageDevice> list = getListOfDevices();
        boolean foundOne = false;
        for (StorageDevice d : list) {
            for (String ip : info.getUrls()) {
                foundOne = d.getInfo().getUrls().contains(ip);
                if (foundOne) {
                    throw new DuplicateArrayException(ip);
                }
            }
        }
        String id = UUID.randomUUID().toString();
        info.setId(id);
        info.setValidatePasswordOnAdd(verifyPassword);

        StorageDevice d = new StorageDevice(info, debugLog);
        synchronized (devicesSync) {
            data.addDevice(d);
        }

        // The device is already in the list when the heartbeat runs. If the heartbeat throws
        // SanModelException, the device stays in memory but this call does not write the file.
        heartbeatAndWorkerLoad(d);

        saveArrayData();
        return d;
    }

    /**
     * called to kick off a write to the file
     */
    public void saveArrayData() {
        try {
            // Write errors are only logged, and the in-memory changes are kept.
            data.saveData(filePath);
        } catch (Throwable e) {
            debugLog.log(Level.INFO, "Error writting file", e);
        }
    }

    /**
     * removed the device from the datafile and fro the propery platform
     * @param id
     * @throws SanModelException 
     */
    public void removeDevice(String id) throws SanModelException {
        StorageDevice device;
        synchronized (devicesSync) {
            // The device is removed under the lock; the platform is notified after the lock is
            // released.
            device = data.getArrayData().get(id);
            data.removeDevice(id, true);
        }
        try {
            if (device != null) {
                StoragePlatform plat = device.getPlatform();
                if (plat != null) {
                    plat.removeDeviceFromPlatform(device.getInfo());
                }

            }
            saveArrayData();
        } catch (Exception e) {
            debugLog.log(Level.INFO, "Error writting file", e);
        }
    }

    public Collection<StorageDevice> listDevice() throws SanModelException {
        List<StorageDevice> ret;
        synchronized (devicesSync) {
            ret = new ArrayList(data.getArrayData().values());
        }
        return ret;
    }

    public Collection<StorageDevice> listDevice(String folderId) throws SanModelException {
        List<StorageDevice> list;
        synchronized (devicesSync) {
            // This returns null for a folder id with no entry in the map.
            list = data.getFolderToDeviceMap().get(folderId);
        }
        return list;
    }

    public Collection<Folder> listFolders(String folderId) throws SanModelException {
        List<Folder> list;
        synchronized (devicesSync) {
            list = data.getFolderToFolderMap().get(folderId);
        }
        return list;
    }

    public Collection<Folder> listFolders() throws SanModelException {
        List<Folder> list;
        synchronized (devicesSync) {
            list = new ArrayList(data.getFolderData().values());
        }
        return list;
    }

    public Collection<StorageDevice> listOnlineDevices() throws SanModelException {
        List<StorageDevice> ret = new ArrayList();
        synchronized (devicesSync) {
            for (StorageDevice device : data.getArrayData().values()) {
                if (device.isOnline()) {
                    ret.add(device);
                }
            }
        }
        return ret;
    }

    public StorageDevice getDevice(String id) {
        StorageDevice ret;
        synchronized (devicesSync) {
            ret = data.getArrayData().get(id);
        }
        return ret;
    }

    @Override
    public int getArrayCount() {
        int ret;
        synchronized (devicesSync) {
            ret = data.getArrayData().size();
        }
        return ret;
    }

    /**
     * JMX summary of the online status of each device
     * @return 
     */
    @Override
    public String[] getOnlineSummary() {
        String[] ret;
        synchronized (devicesSync) {
            // The array is sized and filled under one lock, so its length matches the entries
            // written. Each entry reads "name : online" or "name : offline".
            ret = new String[data.getArrayData().size()];
            int i = 0;
            for (StorageDevice d : data.getArrayData().values()) {
                // A device without a name shows as "unknown".
                String name = (d.name == null) ? "unknown" : d.name;
                String online = d.isOnline() ? "online" : "offline";
                String s = name + " : " + online;
                ret[i++] = s;
            }
        }
        return ret;
    }

    @Override
    public int getOnlineCount() {
        int ret = 0;
        synchronized (devicesSync) {
            int i = 0;
            for (StorageDevice d : data.getArrayData().values()) {
                if (d.isOnline()) {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * this method calls each platform to idenity any existing arrays that the platform can manage
     * and adds the ones not already known to the device list.
     */
    private void reconcileDevices() {
        List<StorageDevice> knownDevices = getListOfDevices();
        // A platform-reported device counts as known only if one of its URLs equals the first URL
        // of a stored device.
        for (StoragePlatform platform : platforms.values()) {
            ArrayMetaData[] devices = platform.getKnownDevices();
            //This check below only looks at the first url of each known device
            for (ArrayMetaData device : devices) {
                boolean deviceIsKnown = false;
                for (StorageDevice known : knownDevices) {
                    if (known.getInfo().getUrls().size() > 0) {
                        String addr = known.getInfo().getUrls().get(0);
                        for (String possibleMatch : device.getUrls()) {
                            if (possibleMatch.equals(addr)) {
                                //this one matches
                                deviceIsKnown = true;
                                break;
                            }
                        }
                    }
                }

                if (!deviceIsKnown) {
                    //this was not in the list of already known.
                    //so add to our list
                    addDeviceAtStart(device);
                }
            }
        }

        // The file is saved even when nothing was added.
        saveArrayData();
    }

    /**
     * Place holder to eventually support the EBODS in legacy arrays
     * @param device 
     */
    private void checkIfLsiExternalDevice(StorageDevice device) {
    }

    public Set<PremiumFeatureType> getSuppressedFeatures() {
        return featureTypesToSuppress;
    }

    /**
     * recursivly removes a folder and all subfolders and devices/
     * @param id
     * @throws SanModelException 
     */
    public void removeFolder(String id) throws SanModelException {
        // Devices are collected before the folder is removed, because the collection walks the
        // folder maps.
        List<StorageDevice> devicesToDelete = listDevicesRecusingFolders(id);
        synchronized (devicesSync) {
            data.removeFolder(id, true);
        }
        for (StorageDevice d : devicesToDelete) {
            // Each removal also saves the file. The final save covers a folder tree with no
            // devices.
            removeDevice(d.getId());
        }

        saveArrayData();
    }

    private List<StorageDevice> listDevicesRecusingFolders(String folderId) {
        List<StorageDevice> list = new ArrayList();
        // The recursive calls take devicesSync again; Java monitors are reentrant, so they do not
        // block.
        synchronized (devicesSync) {
            List<StorageDevice> tmp = data.getFolderToDeviceMap().get(folderId);
            if (tmp != null && tmp.size() > 0) {
                list.addAll(tmp);
            }
            List<Folder> subFolderList = data.getFolderToFolderMap().get(folderId);
            if (subFolderList != null) {
                for (Folder f : subFolderList) {
                    tmp = listDevicesRecusingFolders(f.getFolderId());
                    if (tmp != null && tmp.size() > 0) {
                        list.addAll(tmp);
                    }
                }
            }
        }
        return list;
    }

    /**
     * adds a new folder
     * @param parentId
     * @param name
     * @throws SanModelException 
     */
    public void addFolder(String parentId, String name) throws SanModelException {
        if (parentId == null) {
            // A null parent means the top level, "__root__".
            parentId = "__root__";
        }
        synchronized (devicesSync) {
            // Names must be unique across all folders, not just siblings, compared ignoring case.
            for (Folder f : data.getFolderData().values()) {
                if (f.getName().equalsIgnoreCase(name)) {
                    throw new DuplicateFolderException(name);
                }
            }
            Folder f = new Folder(UUID.randomUUID().toString(), parentId, name);
            data.addFolder(f);
        }
        //persist the change
        saveArrayData();
    }

    public Folder getFolder(String id) {
        Folder ret;
        synchronized (devicesSync) {
            ret = data.getFolderData().get(id);
        }
        return ret;
    }

    /**
     * move a device/folder into a folder
     * @param objectId
     * @param newFolderId 
     */
    public void moveObjectToFolder(String objectId, String newFolderId) {
        //the two id could be a device id or folder id to move for from their current 
        //location to the id of newFolderId
        synchronized (devicesSync) {
            // The id is tried as a device first, then as a folder. An id matching neither changes
            // nothing, but the file is still saved.
            StorageDevice d = data.getArrayData().get(objectId);
            if (d != null) {

                List<StorageDevice> parentList = data.getFolderToDeviceMap().get(d.getInfo().getParentFolderId());
                if (parentList != null) {
                    parentList.remove(d);
                }
                d.getInfo().setParentFolderId(newFolderId);
                // For a device, newFolderId must already have a list in the folder-to-device map.
                data.getFolderToDeviceMap().get(newFolderId).add(d);
            } else {
                Folder f = data.getFolderData().get(objectId);
                if (f != null) {
                    List<Folder> list = data.getFolderToFolderMap().get(f.getParentFolderId());
                    if (list != null) {
                        list.remove(f);
                    }
                    f.setParentFolderId(newFolderId);
                    List<Folder> newParentList = data.getFolderToFolderMap().get(newFolderId);
                    if (newParentList != null) {
                        newParentList.add(f);
                    }
                }
            }
        }
        saveArrayData();
    }
}
