/*
 * Keeps a local copy of a storage array's object graph in step with the array and hands out the
 * feature services built over that copy. init opens one ManagedConnection per URL, each driven by
 * a retrying login task, then starts a change-state task that reruns until deinit interrupts it.
 * Callers that need fresh data queue a RefreshRequestToken and block in requestAndWaitForUpdate.
 * doObjectGraphRefresh runs one at a time: it fetches the graph, stores it, releases the queued
 * tokens, and has each service compare the old graph with the new one to produce events posted to
 * the attached StorageDevice. doInitialDataLoad reads the firmware version from the cached graph,
 * so a graph must already be stored when it runs, and getService returns null until it has.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ASyncStatisticService;
import com.dalritra.devicemgt.BasicDeviceService;
import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgt.CopyServicesService;
import com.dalritra.devicemgt.CopyServicesService2;
import com.dalritra.devicemgt.FeatureService;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.HostManagementService;
import com.dalritra.devicemgt.LunManagementService;
import com.dalritra.devicemgt.SaveConfigService;
import com.dalritra.devicemgt.StatisticService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.VolumeManagmentService;
import com.dalritra.devicemgt.VolumeManagmentService2;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.VolumeTreeEvent;
import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.FTSymbolCall;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.StorageArrayCompare;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolVersionFetcher;
import com.dalritra.net.asyncsymbol.RPCClientAsync;
import com.dalritra.net.asyncsymbol.SelectManager;
import com.dalritra.net.tasks.Task;

import zaltevo.versioned.symbol.ChangeState;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.MelEntryList;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.StorageArray;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * This is the main implementation class it wires together all the other
 * important classes It is responsible for keeping the devices configurations
 * cache in sync with the actual device.
 */
public class LegacyStorageDevice implements StorageDeviceWorker, LegacyStorageDeviceMBean {

    /**
     * Compared with the second byte of the array firmware version in doInitialDataLoad; at or
     * above it the volume and copy services are also exposed through their "2" interfaces and the
     * statistics service is marked postFreemont.
     */
    private static final int FREEMONTFIRMWARE = 0x53;
    /**
     * Factory for the blocking FTSymbolCall clients used by password validation, graph fetches and
     * isInband. It is null until doInitialDataLoad or validatePassword builds it; updatePassword
     * and changeUrls keep an existing one current.
     */
    SymClientFactory blockingClientFactory;
    /**
     * The plain old cache based utility functions. NOT the cache control object
     * itself. It is just a utility that provides mappings from sub parts of the
     * overall configuration instance.
     */
    private HardwareService hardware;
    /**
     * the wrapper to expose/maniplate luns
     *
     */
    private VolumeService volumeService;
    /**
     * the wrapper to expose/maniplate luns
     *
     */
    private VolumeManagmentService2 volumeService2;
    /**
     * the wrapper to expose/maniplate hosts
     *
     */
    private LegacyHostManagerService hostManagementService;
    /**
     * the wrapper to expose/maniplate lun mappings
     *
     */
    private LegacyLunManagementService lunManagementService;
    /**
     * Snapshots and Vdisk management
     *
     */
    private LegacyCopyServiceService copyService;
    /**
     * Points to the same object as copyService only for firmware at or above FREEMONTFIRMWARE;
     * otherwise it stays null, so getService returns null for CopyServicesService2.
     */
    private CopyServicesService2 copyService2;
    private PremiumFeatureService premService;
    /**
     * One object that getService returns for both StatisticService and ASyncStatisticService.
     */
    private StatisticService statsService;
    private SaveConfigService saveConfigService;

    /**
     * just a data holder. NOT the cache contol object.
     */
    private final ObjectBundleCache2 objectBundleCache = new ObjectBundleCache2(null, "");

    /**
     * basic info about the array
     */
    private ArrayMetaData info;

    /**
     * the normal logger
     */
    private Logger debugLog;

    /**
     * The list of current tokens that are waiting for an update to be
     * discovered.
     */
    private final Queue<RefreshRequestToken> refreshRequestTokens = new LinkedList<RefreshRequestToken>();

    /**
     * The service that will monitor and execute the refresh from the reply.
     */
    private ScheduledThreadPoolExecutor refreshThreadService;

    //set when the refresh thread pool was created by this device
    private final boolean ownsRefreshThreadService;

    //set while a refresh is running
    private final AtomicBoolean refreshRunning = new AtomicBoolean(false);

    //we use this set so that there is only ever one refresh rask scheduled.
    private final AtomicBoolean refreshScheduled = new AtomicBoolean(false);

    //syncronize the whole refresh
    private final Object refreshSyncOb = new Object();
    /**
     * The java bean wrapper around this worker.
     */
    StorageDevice device;
    /**
     * Number of threads currently blocked in requestAndWaitForUpdate; incremented on entry and
     * decremented in its finally block, so it also drops when the wait fails.
     */
    AtomicInteger currentWaitingThreadCount = new AtomicInteger();
    /**
     * Wall-clock millis at which the latest doObjectGraphRefresh finished, whether or not the
     * fetch succeeded; zero before the first refresh.
     */
    AtomicLong lastCacheRefreshTime = new AtomicLong();
    /**
     * Millis the latest doObjectGraphRefresh took, from entering the refresh lock to its finally
     * block.
     */
    AtomicLong lastCacheRefreshDuration = new AtomicLong();
    /**
     * Either the select manager passed in or one created in the constructor; it stays null if
     * creating one throws IOException.
     */
    private SelectManager nioSelManager;
    /**
     * One ManagedConnection per URL, in URL order, so a connection's index equals its position.
     * The list itself is the lock for rebuilding, searching and online checks.
     */
    private final List<ManagedConnection> changeStateClients = new ArrayList<ManagedConnection>();
    /**
     * The repeating change-state task, read by getLastChangeStateError and interrupted by deinit;
     * both access it under changeSateMonitorTaskSync.
     */
    private Task changeStateMonitorTask;
    private final Object changeSateMonitorTaskSync = new Object();

    /**
     * Set once the device has been shut down
     */
    private boolean deinit = false;

    /**
     * True while at least one connection holds a non-null client; recomputed and reported by
     * validateOnline.
     */
    private AtomicBoolean online = new AtomicBoolean(false);

    /**
     * Its monitor also serializes doInitialDataLoad, so services are built exactly once.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * After each successful refresh its config generation is set from the newly cached graph,
     * under this object's own monitor, the same lock the static ChangeState helpers take.
     */
    private final ChangeState lastChangeState = new ChangeState();

    /**
     * Passed to HardwareService when the services are built.
     */
    private boolean cacheMelEvents;

    /**
     * Null after a refresh finishes and when checkRefresh finds no waiting tokens.
     */
    private Throwable lastRefreshError;
    /**
     * Value 30; verifyPassword and verifyNewPassword compare a validation failure's message code
     * against it.
     */
    private static final int MAX_CHANGE_STATE_WAIT = 30;

    public SelectManager getNioSelManager() {
        return nioSelManager;
    }

    /**
     * Creates the device with its own select manager and refresh thread pool.
     *
     * @param info
     * @param logger
     */
    public LegacyStorageDevice(ArrayMetaData info, Logger logger) throws SanModelException {
        // Null select manager and null thread pool make the other constructor create both, so this
        // device owns the pool; MEL event caching is switched on.
        this(null, null, info, logger, true);
    }

    public LegacyStorageDevice(SelectManager selMgr, ScheduledThreadPoolExecutor refreshThreadService, ArrayMetaData info, Logger logger, boolean cacheMelEvents) {

        this.debugLog = logger;
        this.info = info;
        this.cacheMelEvents = cacheMelEvents;
        // Decided before the pool is chosen so deinit shuts down only a pool this device created;
        // an injected pool is left running for its other users.
        this.ownsRefreshThreadService = (null == refreshThreadService);
        // A self-created pool has six core threads; it runs refreshes and is also handed to the
        // login and change-state task methods.
        this.refreshThreadService = (null == refreshThreadService) ? new ScheduledThreadPoolExecutor(6) : refreshThreadService;

        try {
            // Reuses a shared select manager when one is given; otherwise this device makes its
            // own.
            if (selMgr == null) {
                this.nioSelManager = new SelectManager();
            } else {
                this.nioSelManager = selMgr;
            }
        } catch (IOException ignore) {
        }

    }

    /**
     * Starts the connections and the change state monitoring. Note that if
     * this method is not called this class is IN NO WAY USABLE.
     *
     */
    public void init() {

        // Connections and their login tasks are set up before the change-state loop starts. The
        // MBean is registered only when the devlib.debug system property is true.
        configureAndConnectManagedPathList(info);
        startChangeStateTask();
        if (Boolean.getBoolean("devlib.debug")) {
            initMBean(info);
        }
    }

    @Override
    public String getLastChangeStateError() {
        // Stays "none" when no monitor task exists or the task has recorded no error; otherwise it
        // becomes the full stack trace text of that error.
        String ret = "none";
        synchronized (this.changeSateMonitorTaskSync) {
            if (this.changeStateMonitorTask != null) {
                Throwable error = this.changeStateMonitorTask.getError();
                if (error != null) {
                    StringWriter out = new StringWriter();
                    PrintWriter writer = new PrintWriter(out);
                    error.printStackTrace(writer);
                    ret = out.toString();
                }
            }
        }
        return ret;
    }

    private void startChangeStateTask() {
        ChangeStateAndRefreshTaskMethods changeStateMethods = new ChangeStateAndRefreshTaskMethods(this, this.refreshThreadService, debugLog);
        Task task = new Task(changeStateMethods);
        // The task is stored and configured under the lock so getLastChangeStateError and deinit
        // see a complete task; run is called after the lock is released.
        synchronized (this.changeSateMonitorTaskSync) {
            this.changeStateMonitorTask = task;
            // On failure the task reruns after 5000 ms, and after a success it reruns with no
            // delay, so polling continues until deinit interrupts it.
            task.setRerunOnError(true);
            task.setRerunOnErrorDelay(5000);
            task.setRerunOnSuccess(true);
            task.setRerunOnSuccessDelay(0);
        }
        // Each pass runs these named steps of ChangeStateAndRefreshTaskMethods in this order.
        task.run("findAvailableClient", "callChangeState", "checkForRefreshNeed", "fetch", "handleNewObjectGraph");
    }

    private void configureAndConnectManagedPathList(ArrayMetaData info) {
        // Existing connections have their connect tasks interrupted and are closed and dropped
        // first, so a second call, as from changeUrls, rebuilds the list from scratch.
        String wwwn = info.getArrayWwn();
        List<String> ips = info.getUrls();
        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                con.interuptAndClearConnectTask();
                con.close();
            }
            changeStateClients.clear();
            // The index is the URL's position and is what updateClient and
            // findNextAvailableASyncClient use to tell paths apart; URLs [a, b] give connections 0
            // and 1.
            int index = 0;
            for (String ip : ips) {
                ManagedConnection con = new ManagedConnection(index, ip, wwwn);
                changeStateClients.add(con);
                // Each connection gets its own login task, started while the list lock is still
                // held.
                connectAsyncClient(con);
                index++;
            }
        }
    }

    /**
     * Picks a connected path, preferring one whose index differs from lastConnectionIndex so that
     * successive calls alternate. With 0 and 1 both connected and a last index of 0 it returns 1;
     * with only 0 connected it returns 0 even if 0 was last; with none connected it returns null.
     */
    ManagedConnection findNextAvailableASyncClient(int lastConnectionIndex) {
        ManagedConnection ret = null;
        // Connected entries are copied under the lock and chosen from afterwards, so the lock is
        // not held during the choice.
        List<ManagedConnection> useableCons = new ArrayList<ManagedConnection>();
        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                if (con.isConnected()) {
                    useableCons.add(con);
                }
            }
        }
        if (useableCons.size() > 1) {
            for (ManagedConnection con : useableCons) {
                if (con.getIndex() != lastConnectionIndex) {
                    ret = con;
                    break;
                }
            }
        } else if (useableCons.size() == 1) {
            ret = useableCons.get(0);
        } else {
            ret = null;
        }
        return ret;
    }

    void connectAsyncClient(ManagedConnection con) {
        // Any old client is closed first; a close failure is only logged, so reconnecting still
        // goes ahead.
        if (con.getClient() != null) {
            try {
                con.getClient().close();
            } catch (IOException e) {
                debugLog.log(Level.INFO, "Unable to close connection", e);
            }
        }
        // Clearing the client on the matching list entry makes this path count as disconnected
        // while the new login runs.
        updateClient(con.getIndex(), con.getIp(), con.getArrayWWN(), null);
        String wwwn = con.getArrayWWN();
        String ip = con.getIp();
        ArrayLoginTaskMethods methods = new ArrayLoginTaskMethods(this, this.refreshThreadService);
        methods.setArrayWWN(wwwn);
        methods.setIp(ip);
        // The password is read from the array metadata when the task is built, not from the
        // blocking factory.
        String password = getInfo().getPasswd();
        methods.setArrayPasswd(password);
        methods.setConnection(con);
        Task task = new Task(methods);
        if (Boolean.getBoolean("devlib.debug")) {
            task.printErrorStacks = true;
        }
        // The login reruns on error, so a path keeps retrying; the task is stored on the
        // connection so a rebuild of the list can interrupt it.
        task.setRerunOnError(true);
        con.setCurrentConnectTask(task);
        // The named steps of ArrayLoginTaskMethods run in this order.
        task.run("connect", "discover", "choose", "bind", "fetchGraphIfNeeded", "validatePasswd", "updatePasswordStatus", "handleNewObjectGraph", "updateClient", "cleanup");
    }

    /**
     * Installs newClient, or null, on the connection at clientIndex only if that entry still has
     * the same IP and array WWN; returns false otherwise, and always false for a null IP.
     */
    boolean updateClient(int clientIndex, String ip, String arrayWWN, RPCClientAsync newClient) {
        boolean ret = false;
        if (ip == null) {
            return false;
        }
        synchronized (changeStateClients) {
            // Protects against a login finishing after the list was rebuilt. After changeUrls from
            // [a, b] to [c], a late update for index 1 fails the size check, and one for index 0
            // with IP a fails the IP check.
            if (clientIndex < changeStateClients.size()) {
                ManagedConnection client = changeStateClients.get(clientIndex);
                // Null-safe WWN comparison: two nulls count as equal, and a null on only one side
                // does not.
                boolean wwnEquals = (arrayWWN != null) ? arrayWWN.equals(client.getArrayWWN()) : client.getArrayWWN() == null;
                if (client.getIp().equals(ip) && wwnEquals) {
                    client.setClient(newClient);
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Runs after every refresh: tokens that arrived during that run trigger another refresh;
     * otherwise the last refresh error is cleared.
     */
    private void checkRefresh() {
        if (hasWaitingTokens()) {
            scheduleRefresh();
        } else {
            this.setLastRefreshError(null);
        }

    }

    private void scheduleRefresh() {
        // getAndSet means only the caller that flips the flag from false to true submits a task,
        // so at most one refresh from this path is queued or running at a time.
        boolean andSet = (this.refreshScheduled.getAndSet(true));
        if (andSet == false) {
            this.refreshThreadService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean updated = doObjectGraphRefresh();
                        // Only a successful fetch advances the recorded config generation, taken
                        // from the graph now in the cache.
                        if (updated == true) {
                            synchronized (lastChangeState) {
                                lastChangeState.setConfigGeneration(objectBundleCache.getObjectBundle().getConfigGeneration());
                            }
                        }
                    } catch (Throwable t) {
                        debugLog.log(Level.SEVERE, "Unknown exception in refresh ", t);
                        return;
                    } finally {
                        // Cleared before checkRefresh so the recheck can schedule a follow-up for
                        // tokens queued during this run; the finally block runs even after the
                        // catch block returns.
                        refreshScheduled.set(false);
                        checkRefresh();
                    }

                }
            });

        }
    }

    public boolean isOnline() {
        return online.get();
    }

    /**
     * The thread pool used for refreshes and connection tasks.
     *
     */
    public ScheduledThreadPoolExecutor getRefreshThreadService() {
        return refreshThreadService;
    }

    /**
     * Online means at least one connection has a non-null client; the list is scanned under its
     * lock.
     */
    void validateOnline() {
        boolean current = false;
        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                if (con.getClient() != null) {
                    current = true;
                    break;
                }
            }
        }
        boolean oldStatus = false;
        synchronized (this) {
            // The swap and notifyAll happen under this object's monitor, so threads waiting on the
            // device wake on every check, changed or not.
            oldStatus = online.getAndSet(current);
            this.notifyAll();
        }
        // Only a change of state is reported to the bean, together with the WWN and label read
        // from the cached graph's storage array.
        if (null != this.device && oldStatus != current) {
            SAData saData = this.objectBundleCache.getObjectBundle().getSa().getSaData();
            UserAssignedLabel storageArrayLabel = saData.getStorageArrayLabel();
            String name = SymbolHelperFunctions.getName(storageArrayLabel);
            String wwn = ByteUtils.getWwnString(saData.getSaId().getWorldWideName());
            this.device.setOnline(current, wwn, name);
        }
    }

    public boolean isInitialized() {
        boolean ret;
        // Read under the same lock doInitialDataLoad holds, so true is seen only after every
        // service exists.
        synchronized (initialized) {
            ret = initialized.get();
        }
        return ret;
    }

    /**
     * Completes initalization by creating the device services from the cached
     * object graph.
     *
     */
    public void doInitialDataLoad() {
        // Locking and checking inside the lock means repeated or concurrent calls build the
        // services only once; later calls do nothing.
        synchronized (initialized) {
            if (!initialized.get()) {
                ObjectBundle graph = objectBundleCache.getObjectBundle();
                // The firmware version comes from the cached graph, so a graph must be stored
                // before this runs.
                byte[] fwVersion = graph.getSa().getSaData().getFwVersion();
                SymbolVersionFetcher.makeDevBits(fwVersion);
                this.blockingClientFactory = makeClientFactory();
                hardware = new HardwareService(this, objectBundleCache, debugLog, cacheMelEvents);
                copyService = new LegacyCopyServiceService(this, objectBundleCache, debugLog);
                volumeService = new VolumeService(this, objectBundleCache, debugLog);
                // With a second byte of 0x53 or more the newer interfaces are enabled. Java bytes
                // are signed, so byte values from 0x80 upward compare as negative and fall below
                // the threshold.
                boolean postFreemont = fwVersion[1] >= FREEMONTFIRMWARE;
                if (postFreemont) {
                    // The same objects serve both interfaces; for older firmware volumeService2
                    // and copyService2 stay null.
                    volumeService2 = volumeService;
                    copyService2 = copyService;
                }

                hostManagementService = new LegacyHostManagerService(this, objectBundleCache, debugLog);
                lunManagementService = new LegacyLunManagementService(this, objectBundleCache, debugLog);
                premService = new PremiumFeatureService(this, objectBundleCache, debugLog);
                saveConfigService = new LegacySaveConfigService(this, objectBundleCache, debugLog);
                SymbollStatisticsService symbollStatisticsService = new SymbollStatisticsService(this, objectBundleCache, debugLog);
                statsService = symbollStatisticsService;
                symbollStatisticsService.setPostFreemont(postFreemont);
                // Set last, after every service exists, so a true isInitialized means getService
                // can return them.
                initialized.set(true);
            }
        }
    }

    private SymClientFactory makeClientFactory() {
        // Builds a fresh factory from the current URL list and WWN, using the password held in the
        // array metadata.
        String[] ips = new String[info.getUrls().size()];
        info.getUrls().toArray(ips);
        String wwn = info.getArrayWwn();
        SymClientFactory clientFactory = new SymClientFactory(ips, wwn);
        clientFactory.setPasswordToUse(getInfo().getPasswd());
        return clientFactory;
    }

    /**
     * Called by services to get access to the object map cache.
     *
     */
    public ObjectBundle getObjectBundle() {
        return objectBundleCache.getObjectBundle();
    }

    /**
     * The last known error in attempting to refresh the cache generation. If
     * null then the last refresh attempt succeeded.
     *
     */
    public Throwable getLastRefreshError() {
        return lastRefreshError;
    }

    public void setLastRefreshError(Throwable lastRefreshError) {
        this.lastRefreshError = lastRefreshError;
    }

    public void validatePassword() throws SanModelException {
        // Lazily builds the factory so this works before doInitialDataLoad has run.
        if (blockingClientFactory == null) {
            blockingClientFactory = makeClientFactory();
        }
        this.validatePassword(blockingClientFactory);

    }

    public void validatePassword(SymClientFactory symClient) throws SanModelException {
        // Performs a write call through the given factory; any return code other than 1 is
        // translated into a SanModelException tagged FailedToValidatePassword.
        FTSymbolCall call = new FTSymbolCall(symClient) {
            @Override
            public Object doWork() throws Exception {
                ReturnCode ret = ftclient.validatePassword();
                if (ret.getValue() != 1) {
                    com.dalritra.devicemgt.exceptions.MsgInfo msgInfo = new MsgInfo(ret.getValue(), EnumeratedMsgTag.FailedToValidatePassword);
                    SymbolHelperFunctions.throwTranslatedException(msgInfo);
                }
                return null;
            }
        };
        call.doWriteCall();
    }

    private void initMBean(ArrayMetaData amd) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            // The bean is named after the first URL only; an existing bean with that name is
            // removed first so registering it again succeeds, and every failure here is ignored.
            ObjectName name = new ObjectName("com.dalritra.devcemgt:type=LegacyStorageDevice_" + amd.getUrls().get(0));
            try {
                server.unregisterMBean(name);
            } catch (Throwable t) {
            }

            server.registerMBean(this, name);
        } catch (Throwable ex) {
        }
    }

    public void deinit() {

        // The flag is set first. The change-state loop is stopped before the connections close so
        // it stops polling them, and the pool is shut down only if this device created it.
        this.deinit = true;
        synchronized (this.changeSateMonitorTaskSync) {
            if (this.changeStateMonitorTask != null) {
                this.changeStateMonitorTask.interupt();
            }
        }
        synchronized (changeStateClients) {
            for (ManagedConnection con : changeStateClients) {
                con.close();
            }
            changeStateClients.clear();
        }
        if (ownsRefreshThreadService) {
            this.refreshThreadService.shutdownNow();
        }
    }

    public void setStorageDevice(StorageDevice device) {
        this.device = device;
    }

    /**
     * Blocking read of the whole object graph through blockingClientFactory; any exception is
     * wrapped in a DataConnectionException tagged ErrorFetchingObjectGraph.
     */
    ObjectBundle fetchObjectGraph() throws SanModelException {
        ObjectBundle out = null;
        try {
            FTSymbolCall<ObjectBundle> call = new FTSymbolCall<ObjectBundle>(blockingClientFactory) {
                @Override
                public ObjectBundle doWork() throws Exception {
                    long start = System.currentTimeMillis();
                    long t1 = 0;
                    t1 = start;
                    ObjectBundle objectGraph = ftclient.getObjectGraph();
                    long t2 = 0;
                    t2 = start;

                    return objectGraph;
                }
            };
            ObjectBundle graph = call.doReadCall();
            out = graph;
        } catch (Exception e) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorFetchingObjectGraph);
            throw SanModelExceptionFactory.create(DataConnectionException.class, msgInfo, e);
        }
        return out;
    }

    /**
     * Called by all services to obtain references to cross service
     * functionality. For example the VolumeManagementService may need access
     * the the SnapShotService and so on.
     *
     */
    public <T extends FeatureService> T getService(Class<T> serviceInterface) {
        // Maps an interface class to the service built in doInitialDataLoad. It returns null
        // before initialization, for an unlisted interface, and for the "2" interfaces on older
        // firmware. hardware serves both HardwareManagementService and BasicDeviceService.
        Object service;
        if (serviceInterface.equals(HardwareManagementService.class)) {
            service = this.hardware;
        } else if (serviceInterface.equals(VolumeManagmentService.class)) {
            service = volumeService;
        } else if (serviceInterface.equals(VolumeManagmentService2.class)) {
            service = volumeService2;
        } else if (serviceInterface.equals(BasicDeviceService.class)) {
            service = this.hardware;
        } else if (serviceInterface.equals(HostManagementService.class)) {
            service = this.hostManagementService;
        } else if (serviceInterface.equals(LunManagementService.class)) {
            service = this.lunManagementService;
        } else if (serviceInterface.equals(CopyServicesService.class)) {
            service = copyService;
        } else if (serviceInterface.equals(CopyServicesService2.class)) {
            service = copyService2;
        } else if (serviceInterface.equals(com.dalritra.devicemgt.PremiumFeatureService.class)) {
            service = premService;
        } else if (serviceInterface.equals(StatisticService.class)) {
            service = this.statsService;
        } else if (serviceInterface.equals(SaveConfigService.class)) {
            service = saveConfigService;
        } else if (serviceInterface.equals(ASyncStatisticService.class)) {
            service = this.statsService;
        } else {
            service = null;
        }
        // Unchecked cast; the result is the field matched above, or null.
        return (T) service;
    }

    /**
     * returns a basic information object for this device.
     *
     */
    public ArrayMetaData getInfo() {
        return info;
    }

    public String getDeviceType() {
        return "Legacy";
    }

    public void updatePassword(String passwd) {
        // Updates the cache and any existing blocking factory; login tasks started later still
        // read the password from the array metadata.
        objectBundleCache.setPassword(passwd);
        if (blockingClientFactory != null) {
            blockingClientFactory.setPasswordToUse(passwd);
        }
    }

    public void updatePassword(String oldPasswd, String newPasswd) {
        // Same effect as the one-argument updatePassword with newPasswd.
        objectBundleCache.setPassword(newPasswd);
        if (blockingClientFactory != null) {
            blockingClientFactory.setPasswordToUse(newPasswd);
        }
    }

    public boolean verifyPassword(boolean currentPwdState) throws SanModelException {
        // Returns true when validation passes and false when it fails with a message code equal to
        // MAX_CHANGE_STATE_WAIT (30); any other failure is rethrown.
        boolean ret = false;
        try {
            validatePassword();
            ret = true;
        } catch (SanModelException ex) {
            if (ex.getMsgInfo().getCode() == MAX_CHANGE_STATE_WAIT) {
                ret = false;
            } else {
                throw ex;
            }
        }
        return ret;
    }

    public boolean verifyNewPassword(String newPassword) throws SanModelException {
        // A separate factory is used so testing a candidate password leaves the device's own
        // factory and password unchanged.
        SymClientFactory symclient = this.makeClientFactory();
        symclient.setPasswordToUse(newPassword);
        boolean ret;
        try {
            validatePassword(symclient);
            ret = true;
        } catch (SanModelException ex) {
            if (ex.getMsgInfo().getCode() == MAX_CHANGE_STATE_WAIT) {
                ret = false;
            } else {
                throw ex;
            }
        }
        return ret;
    }

    void setPasswordValidInParentDevice(boolean passwd) {
        // Does nothing until setStorageDevice has attached a bean.
        if (this.device != null) {
            this.device.setPasswordValid(passwd);
        }
    }

    private void proccessEvents(MelEntryList eventList) {
    }

    /**
     * Used in the event loop to signal the thread doing the catche refresh that
     * it needs to update the cache in order complete things.
     *
     *
     * @param waitToken
     */
    void requestCacheRefresh(RefreshRequestToken waitToken) {
        // Only queues the token; it is released when a refresh takes the queue through
        // grabCurrentRefreshTokens.
        synchronized (refreshRequestTokens) {
            refreshRequestTokens.add(waitToken);
        }
    }

    /**
     * Logical check to see if there are any waiting call that need the cache
     * fully reloaded before they take any action.
     *
     */
    private boolean hasWaitingTokens() {
        boolean z;
        synchronized (refreshRequestTokens) {
            z = !refreshRequestTokens.isEmpty();
        }
        return z;
    }

    /**
     * Requests a cache refresh and waits until it has been done, so the
     * caller only returns after the services see the update.
     *
     */
    void requestAndWaitForUpdate() throws SanModelException {
        // Blocks until a refresh that took this token releases it. A false waitFor gives
        // CacheUpdateTimeout, an error stored on the token gives ErrorWaitingForUpdate, and
        // interruption gives InterruptedWhileUpdatingCache.
        try {
            currentWaitingThreadCount.incrementAndGet();
            RefreshRequestToken token = new RefreshRequestToken();
            requestCacheRefresh(token);
            if (!token.waitFor()) {
                MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.CacheUpdateTimeout);

                throw SanModelExceptionFactory.create(msgInfo);
            }
            Throwable error = token.getError();
            if (error != null) {
                throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.ErrorWaitingForUpdate), error);
            }
        } catch (InterruptedException e) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.InterruptedWhileUpdatingCache));
        } finally {
            this.currentWaitingThreadCount.decrementAndGet();
        }
    }

    private boolean doObjectGraphRefresh() {
        boolean ret = false;
        // Serialized on refreshSyncOb, so two refreshes never fetch or replace the graph at the
        // same time. Returns true only if the fetch succeeded.
        synchronized (this.refreshSyncOb) {
            this.refreshRunning.set(true);
            Throwable refreshError = null;
            long t1 = System.currentTimeMillis();
            try {
                // Tokens are taken before the fetch, so each released token is answered by a graph
                // fetched after it was queued; tokens arriving during the fetch wait for the next
                // run.
                RefreshRequestToken[] pendingTokens = grabCurrentRefreshTokens();
                ObjectBundle newGraph = null;
                try {
                    newGraph = fetchObjectGraph();
                    ret = true;
                } catch (Throwable t) {
                    refreshError = t;
                    this.setLastRefreshError(t);
                    this.debugLog.log(Level.FINE, "Error refreshing cache", t);
                }
                // A failed fetch leaves the cached graph unchanged and fires no events.
                if (newGraph != null) {
                    handleNewObjectGraphAndFireEvents(newGraph);
                }

                // Every token taken is released, carrying the fetch error or null, so waiters are
                // not left blocked after a failed fetch.
                for (RefreshRequestToken token : pendingTokens) {
                    token.setError(refreshError);
                    token.release();
                }
                this.setLastRefreshError(null);
            } catch (Throwable t) {
                this.debugLog.log(Level.FINE, "Error refreshing object chache", t);
                this.setLastRefreshError(t);
            }finally{
            // The flag, duration and finish time are updated in the finally block, so they are
            // recorded even when an error escapes the inner steps.
            this.refreshRunning.set(false);
            long t2 = System.currentTimeMillis();
            long t3 = t2 - t1;
            this.lastCacheRefreshDuration.set(t3);
            this.lastCacheRefreshTime.set(t2);
        }
    }
return ret;
}

    /**
     * Copy and clear happen under one lock, so a token queued meanwhile either goes into this
     * batch or stays for the next, never lost or taken twice.
     */
    RefreshRequestToken[] grabCurrentRefreshTokens() {
        RefreshRequestToken[] pendingTokens;
        synchronized (refreshRequestTokens) {
            pendingTokens = new RefreshRequestToken[refreshRequestTokens.size()];
            refreshRequestTokens.toArray(pendingTokens);
            refreshRequestTokens.clear();
        }
        return pendingTokens;
    }

    public void handleNewObjectGraphAndFireEvents(ObjectBundle newGraph) {
        try {
            // The new graph is stored before the services compare graphs, so anything they read
            // from the cache during comparison already sees the new state.
            ObjectBundle oldGraph = this.objectBundleCache.getObjectBundle();
            this.objectBundleCache.setObjectBundle(newGraph);
            List<ModelEvent> events = new ArrayList<ModelEvent>();
            // On the first graph there is no old graph, so the graph is stored and no events are
            // produced.
            if (oldGraph != null) {
                long t1 = 0;
                t1 = System.currentTimeMillis();
                List<ModelEvent> tmp;
                tmp = hardware.checkForEvents(oldGraph, newGraph);
                events.addAll(tmp);
                tmp = this.copyService.checkForEvents(oldGraph, newGraph);
                events.addAll(tmp);
                tmp = volumeService.generateEvents(oldGraph, newGraph);
                events.addAll(tmp);
                tmp = hostManagementService.checkForEvents(oldGraph, newGraph);
                events.addAll(tmp);
                tmp = lunManagementService.checkForEvents(oldGraph, newGraph);
                events.addAll(tmp);
                tmp = this.checkForEvents(oldGraph, newGraph);
                events.addAll(tmp);
                long t2 = 0;
                t2 = System.currentTimeMillis();
            }

            // At most one VolumeTreeEvent is posted, after all other events, when any update
            // concerns a snapshot, volume or storage pool; three volume updates give three update
            // events and one tree event.
            VolumeTreeEvent event = null;
            for (ModelEvent e : events) {
                // Without an attached bean the events are discarded.
                if (this.device != null) {
                    if ((e instanceof ManagedObjectUpdateEvent) && event == null) {
                        ManagedObjectUpdateEvent me = (ManagedObjectUpdateEvent) e;
                        if (me.getType() == ManagedObjectType.snapshot || me.getType() == ManagedObjectType.volume || me.getType() == ManagedObjectType.storagepool) {
                            event = new VolumeTreeEvent();
                        }
                    }
                    device.postEvent(e);
                }
            }
            if (this.device != null && event != null) {
                device.postEvent(event);
            }
        } catch (Throwable t) {
            // Every error is caught and logged, so a failing comparison cannot break the refresh
            // that called this.
            this.debugLog.log(Level.INFO, "error in event processing", t);
        }
    }

    /**
     * Low level access to the hardware service.
     *
     */
    HardwareService getHardwareService() {
        return this.hardware;
    }

    @Override
    public int getCurrentTokenCount() {
        int ret;
        synchronized (this.refreshRequestTokens) {
            ret = this.refreshRequestTokens.size();
        }
        return ret;
    }

    @Override
    public int getCurrentWaitThreadCount() {
        int ret = currentWaitingThreadCount.get();
        return ret;
    }

    @Override
    public String getLastRefreshTime() {
        long time = this.lastCacheRefreshTime.get();
        Date date = new Date(time);
        // Formats in the default locale; before the first refresh the value 0 shows the epoch
        // start in local time.
        String ret = date.toLocaleString();
        return ret;
    }

    @Override
    public long getLastRefreshDuration() {
        long ret = this.lastCacheRefreshDuration.get();
        return ret;
    }

    @Override
    public boolean isCacheRefreshRunning() {
        return this.refreshRunning.get();
    }

    @Override
    public void forceRefresh() {
        try {
            // Blocks like requestAndWaitForUpdate, but any SanModelException is swallowed, so
            // callers get no failure signal.
            this.requestAndWaitForUpdate();
        } catch (SanModelException ex) {
        }
    }

    List<ModelEvent> checkForEvents(ObjectBundle oldGraph, ObjectBundle newGraph) throws SanModelException {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();
        List<ModelEvent> tmp;
        // Only the storage-array comparison contributes; the other services produce their events
        // in handleNewObjectGraphAndFireEvents.
        tmp = this.generateStorageArrayEvents(oldGraph, newGraph);
        ret.addAll(tmp);
        return ret;
    }

    List<ModelEvent> generateStorageArrayEvents(ObjectBundle oldBundle, ObjectBundle newBundle) throws SanModelException {
        // Compares the storage array of each graph using StorageArrayCompare, keyed by its WWN as
        // a hex string.
        ModelEventUpdateGenerator<StorageArray> gen = new ModelEventUpdateGenerator<StorageArray>(ManagedObjectType.array, new StorageArrayCompare()) {
            @Override
            public String getRefString(StorageArray sa) {
                return ByteUtils.getHexString(sa.getSaData().getSaId().getWorldWideName());
            }

            @Override
            public StorageArray[] getArrayOfOb(ObjectBundle graph) {
                // A graph holds a single storage array, wrapped in a one-element array for the
                // generator.
                StorageArray[] saList = new StorageArray[1];
                saList[0] = graph.getSa();
                return saList;
            }

            @Override
            public ManagedObject makeManagedObject(StorageArray symOb, ObjectBundle bundle) {
                com.dalritra.devicemgt.model.StorageArray storageArray = SymbolHelperFunctions.makeModelSAFromSymSA(symOb);
                return storageArray;
            }
        };
        return gen.generateEvents(oldBundle, newBundle);
    }

    public boolean isInband() throws SanModelException {
        // Blocking read that asks the controllers through discoverControllers and returns the
        // response's agent flag; it uses blockingClientFactory, which must already exist.
        FTSymbolCall<Boolean> call = new FTSymbolCall<Boolean>(blockingClientFactory) {
            @Override
            public Boolean doWork() throws Exception {

                DiscoveryResponse data = ftclient.discoverControllers();

                return data.getResponseFromAgent();

            }
        };
        boolean ret = call.doReadCall();
        return ret;
    }

    public static void copyChangeState(ChangeState source, ChangeState dest) {
        // Locks dest then source, so both fields are copied as one consistent pair.
        synchronized (dest) {
            synchronized (source) {

                dest.setConfigGeneration(source.getConfigGeneration());
                dest.setLastCriticalMelSeqNumber(source.getLastCriticalMelSeqNumber());
            }
        }
    }

    public static ChangeState cloneChangeState(ChangeState source) {
        // The copy is new and unshared, so only the source needs locking.
        ChangeState copy = new ChangeState();
        synchronized (source) {
            copy.setConfigGeneration(source.getConfigGeneration());
            copy.setLastCriticalMelSeqNumber(source.getLastCriticalMelSeqNumber());
        }
        return copy;
    }

    public static boolean isEqualChangeState(ChangeState first, ChangeState second) {
        boolean z;
        synchronized (first) {
            synchronized (second) {
                // Equal only when both the config generation and the last critical MEL sequence
                // number match.
                z = ((first.getConfigGeneration() == second.getConfigGeneration()) && (first.getLastCriticalMelSeqNumber() == second.getLastCriticalMelSeqNumber()));
            }
        }
        return z;
    }

    public static void setChangeState(ChangeState state, long configGeneration, long lastCriticalMelSeqNumber) {
        // Both fields are set under the state's own monitor, so readers using these helpers never
        // see one updated without the other.
        synchronized (state) {
            state.setConfigGeneration(configGeneration);
            state.setLastCriticalMelSeqNumber(lastCriticalMelSeqNumber);
        }
    }

    @Deprecated
    public void changeUrls(List<String> newUrls) {
        // Writes the list into the current metadata and then uses the metadata overload with it.
        this.info.setUrls(newUrls);
        this.changeUrls(this.info);

    }

    public void changeUrls(ArrayMetaData newInfo) {
        // Connections are rebuilt from newInfo, including its WWN, before this.info receives the
        // new URLs; the existing blocking factory is pointed at the same list, and factories built
        // later read it from this.info.
        configureAndConnectManagedPathList(newInfo);
        this.info.setUrls(newInfo.getUrls());
        String[] ips = new String[newInfo.getUrls().size()];
        newInfo.getUrls().toArray(ips);
        if (blockingClientFactory != null) {
            blockingClientFactory.setIps(ips);
        }
    }
}
