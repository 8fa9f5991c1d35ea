/*
 * Represents one managed storage array: it keeps the array's metadata, its online and password
 * state, and a worker that supplies feature services and performs device operations. Service
 * lookups, URL changes and password changes are all forwarded to the current worker, so a worker
 * must be attached with setWorker before those calls. State changes become ModelEvents that
 * postEvent numbers, stores in a bounded buffer and hands to registered listeners, and pollers
 * read the buffer through getModelEvents. Tags live in a lazily created tag manager whose map is
 * copied back into the metadata each time getInfo is called.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.HeartbeatStatusChangeEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.PasswordChangeEvent;
import com.dalritra.devicemgt.events.UrlChangeEvent;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MissingDeviceWorkerException;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.PlatformServiceUnavailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.metadata.GlobalTagMgrTagChangeEventListener;
import com.dalritra.devicemgt.metadata.StorageDeviceTagChangeListener;
import com.dalritra.devicemgt.metadata.StorageDeviceTagManager;
import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.PasswordStatus;
import com.dalritra.devicemgt.model.StorageSystemStatus;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class StorageDevice {

    /**
     * Read and written under this object's monitor; previousOnline is only used by setOnline to
     * spot a transition, so a heartbeat event is posted only when the value actually changes.
     */
    private boolean online = false;
    private boolean previousOnline = false;
    private PasswordStatus passwordStatus = PasswordStatus.nopassword;
    /**
     * Guards the worker field for setWorker and getWorker.
     */
    final Object workerSynOb = new Object();
    private StorageDeviceWorker worker;
    private ArrayMetaData info;
    private StoragePlatform platform;
    private boolean knownButNotSupported = false;
    private StorageDeviceTagManager tagManager;
    private StorageDeviceTagChangeListener storageTagChangeListener = new StorageDeviceTagChangeListener();
    /**
     * Guards eventBuffer and nextEventSequenceNumber together, so sequence numbers and buffer
     * order stay consistent.
     */
    final Object eventSyncOb = new Object();
    private int eventBufferMaxSize = 100;
    /**
     * Starts at 0 and grows by one per posted event; it is never reset here.
     */
    long nextEventSequenceNumber = 0;
    //event buffer
    final LinkedList<ModelEvent> eventBuffer = new LinkedList<ModelEvent>();
    //logger
    Logger debugLog;
    // listeners for global events.
    private final List<StorageDeviceEventListener> listeners = new ArrayList<StorageDeviceEventListener>();
    
    /**
     * Keeps a new ArrayMetaData built from the argument, whereas the one-argument constructor
     * keeps the caller's object itself.
     */
    public StorageDevice(ArrayMetaData info, Logger debugLog) {
        this.info = new ArrayMetaData(info);

        this.debugLog = debugLog;

        // Each constructed device registers one more listener with the shared TagManager; nothing
        // in this class removes it.
        TagManager.instance().addTagEventListener(new GlobalTagMgrTagChangeEventListener(getTagManager()));
        // Seeds the tag manager from the argument's tags, not from this.info.
        setTags(info);
    }

    public StorageDevice(ArrayMetaData info) {
        this.info = info;

        this.debugLog = Logger.getAnonymousLogger();

        TagManager.instance().addTagEventListener(new GlobalTagMgrTagChangeEventListener(getTagManager()));
        setTags(info);
    }

    private void setTags(ArrayMetaData info) {
        Collection<TagContainer> c = info.getTags();
        for (TagContainer tag : c) {
            getTagManager().addTagContainer(tag);
        }
    }

    /**
     * Copies the tag manager's current map into the metadata before returning it, so every getter
     * that goes through getInfo sees current tags.
     */
    public ArrayMetaData getInfo() {
        info.setTagsMap(getTagManager().getTagMap());
        return info;
    }

    /**
     * Returns an empty string when there is no first URL; getIp2 works the same way for the
     * second.
     */
    public String getIp1() {
        String ret = "";
        if (info != null && info.getUrls().size() > 0) {
            ret = info.getUrls().get(0);
        }

        return ret;
    }

    public String getIp2() {
        String ret = "";
        if (info != null && info.getUrls().size() > 1) {
            ret = info.getUrls().get(1);
        }

        return ret;
    }

    public String getName() {
        return getArrayName();
    }

    public void setName(String name) {
        info.setArrayName(name);
    }

    public String getId() {
        return info.getId();
    }

    public boolean isOnline() {
        boolean ret;

        // Uses the same monitor that setOnline notifies on, so readers see the latest value.
        synchronized (this) {
            ret = online;
        }

        return ret;
    }

    /**
     * Created on first use, and the constructors already call it, so later calls get the same
     * manager.
     */
    public StorageDeviceTagManager getTagManager() {
        if (tagManager == null) {
            tagManager = new StorageDeviceTagManager();
            tagManager.addTagEventListener(storageTagChangeListener);
        }
        return tagManager;
    }

    /**
     * True for both nopassword and set; only fail counts as invalid.
     */
    @Deprecated
    public boolean isPasswordValid() {
        return passwordStatus != PasswordStatus.fail;
    }

    public PasswordStatus getPasswordStatus() {
        return passwordStatus;
    }

    /**
     * Returns null when there is no worker or the worker lacks the service; getExpectedService
     * throws instead.
     */
    public <T extends FeatureService> T getService(Class<T> serviceInterface) {
        T ret;

        StorageDeviceWorker localWorker = getWorker();

        if (localWorker != null) {
            ret = localWorker.getService(serviceInterface);
        } else {
            ret = null;
        }
        return ret;
    }

    public <T extends FeatureService> T getExpectedService(Class<T> serviceInterface)
            throws PlatformServiceUnavailableException {
        StorageDeviceWorker localWorker = getWorker();

        T service = localWorker == null ? null : localWorker.getService(serviceInterface);

        if (service == null) {
            // The message names the worker class, or null when there is no worker, together with
            // the requested service interface.
            String platName = localWorker == null ? null : localWorker.getClass().getName();
            String svcName = serviceInterface.getName();

            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.MissingService,
                    platName, svcName);
            throw SanModelExceptionFactory.create(PlatformServiceUnavailableException.class, msgInfo);
        }

        return service;
    }

    /**
     * The worker must be non-null, since it is handed a back-reference to this device inside the
     * lock.
     */
    public void setWorker(StorageDeviceWorker worker) {
        synchronized (workerSynOb) {
            this.worker = worker;
            this.worker.setStorageDevice(this);
        }
    }
    
    /**
     * Reads the field directly, so setWorker must have been called first.
     */
    public void init(){
        worker.init();
    }

    public StorageDeviceWorker getWorker() {
        StorageDeviceWorker ret;

        synchronized (workerSynOb) {
            ret = worker;
        }

        return ret;
    }

    /**
     * Updates the online state and posts a heartbeat event when it changes.
     * @param online
     * @param wwwn
     * @param label 
     */
    public void setOnline(boolean online, String wwwn, String label) {
        // Name and WWN are only taken when the device comes online; going offline leaves them
        // unchanged.
        if (online) {
            info.setArrayName(label);
            info.setArrayWwn(wwwn);
        }

        synchronized (this) {
            this.online = online;
            // Wakes any thread waiting on this monitor for an online change.
            this.notifyAll();
        }
        // For example, a change from offline to online posts a heartbeat with the hardware
        // service's status, and online to offline posts offline.
        if (online != previousOnline) { // generate heartbeat status change event
            previousOnline = online;
            HeartbeatStatusChangeEvent sysEvent;
            
            if (!online) {
                sysEvent = new HeartbeatStatusChangeEvent(StorageSystemStatus.offline);
            } else {
                        HardwareManagementService service = getService(HardwareManagementService.class);
                        try {
                            // Falls back to unknown when no hardware service is available or its
                            // status call fails.
                            StorageSystemStatus status = service != null ? service.getStatus() : StorageSystemStatus.unknown;
                            sysEvent = new HeartbeatStatusChangeEvent(status);
                        } catch (SanModelException ex) {
                            sysEvent = new HeartbeatStatusChangeEvent(StorageSystemStatus.unknown);
                        }
                
            }
            postEvent(sysEvent);
        }
    }

    public synchronized void setPasswordValid(boolean valid) {

        // An empty stored password gives nopassword, otherwise set; an invalid result overrides
        // either with fail.
        PasswordStatus result = info.getPasswd().isEmpty() ? PasswordStatus.nopassword : PasswordStatus.set;
        if (!valid) {
            result = PasswordStatus.fail;
        }
        // Because this method is synchronized, listeners run while the device monitor is held, and
        // they see passwordStatus before it is updated.
        if (passwordStatus != result) {
            PasswordChangeEvent evt = new PasswordChangeEvent();
            evt.setPwdValidStatus(result != PasswordStatus.fail);
            evt.setPwdStatus(result);
            evt.setPassword(info.getPasswd());
            postEvent(evt);
        }

        passwordStatus = result;
    }

    public String getDeviceType() {
        String ret;

        StorageDeviceWorker localWorker = getWorker();
        if (localWorker != null) {
            ret = localWorker.getDeviceType();
        } else {
            // An empty type means no worker is attached.
            ret = "";
        }

        return ret;
    }

    @Override
    public String toString() {
        String ips = "";
        // Each getInfo call here re-copies the tag map.
        if (getInfo() != null) {
            if (getInfo().getUrls() != null && getInfo().getUrls().size() > 0) {
                ips = "  IP1:" + getInfo().getUrls().get(0);
            }
            if (getInfo().getUrls() != null && getInfo().getUrls().size() > 1) {
                ips += "  IP2:" + getInfo().getUrls().get(1);
            }

        }
        return "Name:" + getName() + "  Id:" + getId() + ips + "  Type:" + this.getDeviceType();
    }

    public void setPlatform(StoragePlatform plat) {
        this.platform = plat;
    }

    public StoragePlatform getPlatform() {
        return platform;
    }

    public List<String> getUrls() {
        return getInfo().getUrls();
    }

    public String getArrayWWN() {
        return getInfo().getArrayWwn();
    }

    public String getPassword() {
        return getInfo().getPasswd();
    }

    public String getArrayName() {
        return getInfo().getArrayName();
    }

    public Collection<TagContainer> getTags() {
        return getTagManager().getTags();
    }

    public boolean isKnownButNotSupported() {
        return knownButNotSupported;
    }

    public void setKnownButNotSupported(boolean knownButNotSupported) {
        this.knownButNotSupported = knownButNotSupported;
    }

    public void changePassword(ArrayMetaData data) throws SanModelException {
        // The old password is captured before the platform is told, because updatePassword passes
        // it on to the worker. The platform must already be set.
        String oldPwd = info.getPasswd();
        StoragePlatform pltf = getPlatform();
        System.out.println(pltf);
        pltf.changedProxyPassword(data);

        updatePassword(oldPwd, data);
    }

    public void changeUrls(List<String> newUrls) throws SanModelException {
        StorageDeviceWorker localWorker = getWorker();
        // The new URLs are stored even when the missing-worker exception is then thrown.
        info.setUrls(newUrls);

        // TODO split handling of non-online/logged in from call to changeUrls.
        if (localWorker == null) {
            MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.MissingWorker, getId());
            throw SanModelExceptionFactory.create(MissingDeviceWorkerException.class, msgInfo);
        }
        localWorker.changeUrls(info);
        // Listeners learn of the change only after the worker has applied it.
        UrlChangeEvent evt = new UrlChangeEvent();
        evt.setUrls(newUrls);
        postEvent(evt);
    }

    public boolean updatePassword(String oldPwd, ArrayMetaData data) throws SanModelException {
        StorageDeviceWorker localWorker = getWorker();

        // The metadata takes the new password before the worker is told, and the result of a fresh
        // verification is returned.
        info.setPasswd(data.getPasswd());

        // TODO if not logged in, we may have a problem here...
        localWorker.updatePassword(oldPwd, data.getPasswd());
        return verifyPassword();
    }

    public boolean verifyPassword() throws SanModelException {
        StorageDeviceWorker localWorker = getWorker();

        // The worker is told whether the last known status was not fail, and its answer feeds
        // setPasswordValid, which may post a PasswordChangeEvent.
        boolean result = localWorker.verifyPassword(passwordStatus != PasswordStatus.fail);
        setPasswordValid(result);
        
        return result;
    }

    public void addListener(StorageDeviceEventListener listener) {
        synchronized (listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(StorageDeviceEventListener listener) {
        synchronized(listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Returns a snapshot so dispatch runs outside the list lock, and listeners may add or remove
     * listeners while handling an event.
     */
    StorageDeviceEventListener[] getListeners() {
        StorageDeviceEventListener[] ret;
        synchronized (this.listeners) {
            ret = new StorageDeviceEventListener[this.listeners.size()];
            listeners.toArray(ret);
        }
        return ret;
    }
    
    /**
     * Post an event for this Storage Device.
     * <p/>
     * The events are added to event buffer, then dispatched immediately to
     * any listeners.
     * @param evt
     */
    public void postEvent(ModelEvent evt) {
        // Id and timestamp are set outside the lock; only the sequence number has to be assigned
        // under it.
        evt.setInternalId(getId());
        evt.setRecievedTimestamp(new Date());
        synchronized (eventSyncOb) {
            evt.setSequenceNumber(nextEventSequenceNumber++);
            // The buffer keeps the newest 100 events: posting sequence 100 drops sequence 0.
            if (eventBuffer.size() == eventBufferMaxSize) { // intercept overflow
                eventBuffer.remove();
            }
            eventBuffer.add(evt);
        }
        StorageDeviceEventListener[] list = getListeners();

        // Listeners run on the posting thread, in registration order.
        for (final StorageDeviceEventListener x : list) {
            x.handleEvent(this, evt);
        }
    }

    public List<ModelEvent> getModelEvents(long lastKnownSeq) {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();

        synchronized (eventSyncOb) {
            boolean missedEvent = false;
            // A negative lastKnownSeq skips the gap check and returns every buffered event.
            if (lastKnownSeq >= 0) {
                // With nextEventSequenceNumber 250, a lastKnownSeq of 149 gives a gap of 101 and
                // an empty list, while 150 returns sequences 151 to 249. An empty result therefore
                // means either nothing new or too far behind.
                missedEvent = (nextEventSequenceNumber - lastKnownSeq) > eventBufferMaxSize;
            }
            if (!missedEvent) {
                for (ModelEvent evt : eventBuffer) {
                    if (evt.getSequenceNumber() > lastKnownSeq) {
                        ret.add(evt);
                    }
                }
            }
        }

        // Ordered by ModelEvent's own natural ordering.
        Collections.sort(ret);
        return ret;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final StorageDevice other = (StorageDevice) obj;
        if (this.info != other.info && (this.info == null || !this.info.equals(other.info))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + (this.info != null ? this.info.hashCode() : 0);
        return hash;
    }

    public boolean verifyNewPassword(String newPwd) throws SanModelException {
        StorageDeviceWorker localWorker = getWorker();

        // Needs an attached worker, like updatePassword and verifyPassword.
        return localWorker.verifyNewPassword(newPwd);
    }

    /**
     * These tag methods forward to the lazily created tag manager; the metadata's tag map catches
     * up on the next getInfo call.
     */
    public void addTagContainer(TagContainer tag) {
        getTagManager().addTagContainer(tag);
    }

    public TagContainer getTagContainer(String key) {
        return getTagManager().getTagContainer(key);
    }

    public void removeTagValue(String key, String value){
        getTagManager().removeTagValue(key, value);
    }
    public void setTag(String key, String value) {
        getTagManager().setTagValue(key, value);
    }

    public Set<String> getTagKeys() {
        return getTagManager().getTagKeys();
    }

    public boolean hasTagSetting(String tagKey) {
        return getTagManager().hasTagKey(tagKey);
    }

    public void removeTag(String tagKey) {
        getTagManager().removeTagKey(tagKey);
    }

    public Map<String, TagContainer> getTagMap() {
        return getTagManager().getTagMap();
    }

    public void clearAllTags() {
        getTagManager().clear();
    }

    public boolean isSaveAutoConfigEnabled() {
        // Goes through getInfo, so the tag map is refreshed as a side effect.
        return getInfo().isSaveAutoConfigEnabled();
    }

    public void setSaveAutoConfigEnabled(boolean saveAutoConfigEnabled) {
        getInfo().setSaveAutoConfigEnabled(saveAutoConfigEnabled);
    }

    public void setPassword(String passwd) {
        getInfo().setPasswd(passwd);
    }

    public void setInfo(ArrayMetaData newInfo) {
        // Tags from the new metadata are not loaded into the tag manager; the next getInfo
        // overwrites its tag map with the manager's.
        this.info = newInfo;
    }
}
