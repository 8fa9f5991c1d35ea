/*
 * Polls statistics from online storage devices in the background and keeps the latest disk and
 * volume stats per array id. A daemon thread wakes every ten seconds. It starts an asynchronous
 * fetch for each online device that is not already being polled and whose last poll is older than
 * the interval, then drops stats and metadata for stored arrays no longer online. Fetch callbacks
 * store the result, track the slowest collection, and clear the in-poll flag. Call init before
 * getInstance.
 */
package com.dalritra.devicemgt.model;

import com.dalritra.devicemgt.ASyncCallback;
import com.dalritra.devicemgt.ASyncStatisticService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;

import java.lang.management.ManagementFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class StatsManager implements StatsManagerMBean {
    /**
     * Set by init and cleared by deinit; getInstance throws until init has run.
     */
    public static StatsManager instance;
    
    Thread checkerThread;
    /**
     * The constructor replaces this fifteen-minute default with its argument in seconds times
     * 1000, so 900 gives 900000 ms.
     */
    private long pollIntervalInMS = 15L * 60 * 1000;

    /**
     * Polling meta data per array id
     */
    private final Map<String, MetaData> arrayIdToMetaData = new HashMap<String, StatsManager.MetaData>();
    
    /**
     * The global map of the latest stats collected per array id.
     */
    private final Object statsMapLock = new Object();
    
    /**
     * Read and written only inside synchronized(statsMapLock), from both the checker thread and
     * the fetch callbacks.
     */
    private final Map<String, VolumeAndDiskStatsSet> statsMap = new HashMap<String, VolumeAndDiskStatsSet>();
    
    final Object longestObLock = new Object();
    /**
     * The stats set with the greatest total collect time seen so far, guarded by longestObLock and
     * read by the MBean getters.
     */
    private VolumeAndDiskStatsSet longest;
    
    /**
     * Changed under the arrayIdToMetaData lock by setInPoll: up on each poll start, down on each
     * success or error.
     */
    private int numberInActivePoll = 0;
    
    public StatsManager(int pollInterval) {
        this.pollIntervalInMS = pollInterval * 1000;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        };
        
        checkerThread = new Thread(run, "Stats Checker Thread");
        checkerThread.setDaemon(true);
        checkerThread.start();
        initMBean();
    }
    
    /**
     * Creates the instance only on the first call; later calls keep the running instance and
     * ignore the new interval.
     */
    public static synchronized void init(int pollInterval) {
        if (instance == null) {
            instance = new StatsManager(pollInterval);
        }
    }

    private void initMBean() {
        try {
            final MBeanServer server = ManagementFactory.getPlatformMBeanServer(); 
            final ObjectName name = new ObjectName("com.dalritra.devicemgt:type=StatsManager");
            // Removing an earlier registration under the same name, such as one left after deinit,
            // lets registerMBean succeed; any failure is swallowed, so polling runs even without
            // the MBean.
            try {
                // in case already registered. Ignore if not.
                server.unregisterMBean(name);
            }
            catch (Throwable t) {
                // ignore
            }
            server.registerMBean(this, name);
        }
        catch (Throwable ex) {
            // ignore
        }
    }

    public synchronized static StatsManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init first");
        }
        return instance;
    }
    
    public synchronized static void deinit() {
        if (instance != null) {
            // Interrupting ends the checker loop; the MBean stays registered.
            instance.checkerThread.interrupt();
            instance = null;
        }
    }
    
    /**
     * Registers empty metadata on first sight of a device, so a new device counts as not in a
     * poll.
     */
    private boolean isDeviceInPolling(StorageDevice device) {
        boolean inPoll = false;
        synchronized(arrayIdToMetaData) {
            MetaData md = arrayIdToMetaData.get(device.getId());
            if (md == null) {
                arrayIdToMetaData.put(device.getId(), new MetaData());
            } else {
                inPoll = md.inPoll;
            }
        }
        return inPoll;
    }
    
    /**
     * On first sight this also creates metadata and returns 0, so delta in doWork equals the
     * current time and a new device is polled on its first pass.
     */
    private long getLastPolledTime(StorageDevice device) {
        long result = 0;
        synchronized(arrayIdToMetaData) {
            MetaData md = arrayIdToMetaData.get(device.getId());
            if (md == null) {
                arrayIdToMetaData.put(device.getId(), new MetaData());
            } else {
                result = md.lastPollTime;
            }
        }
        return result;
    }
    
    @SuppressWarnings("unused")
    private long getPollingDelay(StorageDevice device) {
        return this.pollIntervalInMS;
    }
    
    /**
     * Errors within one pass are printed and the loop goes on; Thread.sleep sits outside the inner
     * try, so an interrupt during the sleep reaches the outer catch and ends the thread.
     */
    private void doWork() {
        try {
            while(! Thread.currentThread().isInterrupted()) {
                StorageDeviceManager mgr = StorageDeviceManager.getInstance();
                try {
                    long currentTime = System.currentTimeMillis();
                    Set<String> onlineDeviceIds = new HashSet<String>();
                    // get the all online devices
                    Collection<StorageDevice> onlineDevices = mgr.listOnlineDevices();
                    for (StorageDevice device : onlineDevices) {
                        onlineDeviceIds.add(device.getId());
                        boolean diskOrVolPollIsAlive = isDeviceInPolling(device);
                        long pollingDelayWanted = getPollingDelay(device);
                        long lastTime = getLastPolledTime(device);
                        // Example: with a 900000 ms interval and a poll finished 600000 ms ago,
                        // delta is 600000 and the device is skipped until delta exceeds 900000.
                        long delta = currentTime - lastTime;
                        // if enough time has elapsed and not in a poll
                        if (! diskOrVolPollIsAlive && delta > pollingDelayWanted) {
                            startPoll(device);
                        }
                    }
                    // need to cleanup arrays no longer known using their id
                    Set<String> idsWeKnowOf;
                    synchronized (statsMapLock) {
                        // The key set is copied under the lock so the loop below can remove
                        // entries without holding it throughout.
                        idsWeKnowOf = new HashSet<String>(statsMap.keySet());
                    }
                    for (String knownId : idsWeKnowOf) {
                        if(! onlineDeviceIds.contains(knownId)) {
                            synchronized (statsMapLock) {
                                statsMap.remove(knownId);
                            }
                            synchronized (arrayIdToMetaData) {
                                arrayIdToMetaData.remove(knownId);
                            }
                        }
                    }
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
                Thread.sleep(10000);
            }
        }
        catch (InterruptedException ex) {
            // exiting
        }
    }

    /**
     * Does nothing when the device offers no ASyncStatisticService, so it is checked again on the
     * next pass. The in-poll flag is set before the asynchronous fetch, so later passes skip the
     * device until a callback clears it.
     */
    private void startPoll(final StorageDevice device) {
        ASyncStatisticService service = device.getService(ASyncStatisticService.class);
        if (service != null) {
            this.setInPoll(device, true);
            Map<String, DiskIOStats> lastKnownIOS = null;
            Map<String, VolumeIOStats> lastKnownVIOS = null;
            VolumeAndDiskStatsSet currentStats = null;
            synchronized(statsMapLock) {
                currentStats = statsMap.get(device.getId());
            }
            if (currentStats != null) {
                // The previous disk and volume IO maps go to the service; both stay null when no
                // stats are stored for this array.
                lastKnownIOS = currentStats.getDiskStats().getDiskIoStats();
                lastKnownVIOS = currentStats.getVolumeStats().getVolumeIOStats();
            }
            service.fetchAllDiskAndVolumeStats(lastKnownIOS, 
                lastKnownVIOS, 
                new ASyncCallback<VolumeAndDiskStatsSet>() {
                    
                    @Override
            public void onSuccess(VolumeAndDiskStatsSet result) {
                        synchronized(statsMapLock) {
                            statsMap.put(device.getId(), result);
                        }
                        synchronized (longestObLock) {
                            long currentLongestTime = (longest == null ? 0 : longest.getTotalCollectTime());
                            // Replaced only when the new total collect time is strictly greater,
                            // so a tie keeps the earlier set.
                            longest = (currentLongestTime < result.getTotalCollectTime() ? result : longest);
                        }
                        setLastPoll(device);
                        setInPoll(device, false);
                    }
                    @Override
                    public void onError(Throwable cause) {
                        // Recording the poll time on error too makes a failing device wait a full
                        // interval before its next attempt.
                        setLastPoll(device);                        
                        setInPoll(device, false);
                        System.err.println(device.getId());
                        cause.printStackTrace();
                    }
                });
        }
    }

    public void setInPoll(StorageDevice device, boolean onOff) {
        synchronized(arrayIdToMetaData) {
            MetaData md = arrayIdToMetaData.get(device.getId());
            // The counter below changes even when the metadata was removed during the poll and the
            // flag cannot be set.
            if (md != null) {
                md.inPoll = onOff;
            }
            if (onOff) {
                ++numberInActivePoll;
            }
            else {
                --numberInActivePoll;
            }
        }
    }
    
    public void setLastPoll(StorageDevice device) {
        synchronized(arrayIdToMetaData) {
            MetaData md = arrayIdToMetaData.get(device.getId());
            if (md != null) {
                // Stamped when the fetch completes, so the interval is measured from the end of
                // the last poll.
                md.lastPollTime = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Returns the disk part of the latest stored set for the array, or null when none is stored.
     */
    public DiskStatSet getDiskStats(String arrayId) {
        DiskStatSet result = null;
        synchronized (statsMapLock) {
            VolumeAndDiskStatsSet vdss = statsMap.get(arrayId);
            result = (vdss == null ? null : vdss.getDiskStats());
        }
        return result;
    }
    
    public VolumeStatSet getVolumeStats(String arrayId) {
        VolumeStatSet result = null;
        synchronized (statsMapLock) {
            VolumeAndDiskStatsSet vdss = statsMap.get(arrayId);
            result = (vdss == null ? null : vdss.getVolumeStats());
        }
        return result;
    }
    
    //
    // Mbean code here
    // 
    @Override
    public long getLongestTotal() {
        long result = 0;
        synchronized (longestObLock) {
            result = (longest == null ? 0 : longest.getTotalCollectTime());
        }
        return result;
    }
    @Override
    public long getLongestVolumeTime() {
        long result = 0;
        synchronized (longestObLock) {
            result = (longest == null ? 0 : longest.getVolumeCollectTime());
        }
        return result;
    }
    @Override
    public long getLongestDiskTime() {
        long result = 0;
        synchronized (longestObLock) {
            result = (longest == null ? 0 : longest.getDiskCollectTime());
        }
        return result;
    }
    
    @Override
    public String getLongestArrayLabel() {
        String result = null;
        synchronized (longestObLock) {
            // Returns "not set" instead of null until a first fetch has succeeded.
            result = (longest == null ? "not set" : longest.getArrayLabel());
        }
        return result;
    }
    
    @Override
    public int getNumberInActivePoll() {
        return numberInActivePoll;
    }
    
    /**
     * Meta data per array
     */
    class MetaData {
        /**
         * A lastPollTime of 0 means never polled, which makes the first poll due at once; both
         * fields are used under the arrayIdToMetaData lock.
         */
        public long   lastPollTime  = 0L;
        public boolean inPoll       = false;
    }
}
