/*
 * Holds the runtime state of one managed storage system: its metadata, the worker that supplies
 * feature services, and its online and password-validity flags. Each ModelEvent passed to
 * postEvent gets the device id, a timestamp and a sequence number. It is stored in a bounded
 * buffer and then delivered to every registered listener. Pollers call getModelEvents with the
 * last sequence number they saw, and get either the newer buffered events or null if some were
 * dropped. The worker field is guarded by workerSynOb, the buffer and counter by eventSyncOb, and
 * the listener list by its own monitor.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.HeartbeatStatusChangeEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.PasswordChangeEvent;
import com.dalritra.devicemgt.exceptions.PlatformServiceUnavailableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.StorageSystemStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * 
 * The StorageDevice is the runtime representation of a managed storage system
 * i.e. a managed and discovered storage platform
 */
public class StorageDevice
{
    private ArrayMetaData info;
    String name;
    /**
     * Capacity of eventBuffer, and also the gap getModelEvents uses to decide that a poller has
     * missed events.
     */
    private int eventBufferMaxSize = 100;
    /**
     * Sequence number for the next posted event; it is read and incremented only under
     * eventSyncOb.
     */
    long nextEventSequenceNumber = 0;
    private StoragePlatform platform;
    private boolean online = false;
    /**
     * Last state for which a heartbeat event was posted; because it starts false, a first
     * setOnline(false) posts nothing and a first setOnline(true) posts.
     */
    private boolean previousOnline = false;
    private StorageDeviceWorker worker;
    private boolean passwordValid = true;
    final Object workerSynOb = new Object();
    public final AtomicBoolean queuedForService = new AtomicBoolean(false);
    private final List<StorageDeviceEventListener> listeners = new ArrayList();
    private boolean knownButNotSupported = false;
    final Object eventSyncOb = new Object();
    /**
     * Oldest event at the head, which postEvent removes once the buffer is full.
     */
    final LinkedList<ModelEvent> eventBuffer = new LinkedList<ModelEvent>();
    Logger debugLog;

    public StorageDevice(ArrayMetaData info)
    {
        this.info = info;
        debugLog = Logger.getAnonymousLogger();
    }

    public StorageDevice(ArrayMetaData info, Logger debugLog)
    {
        this.info = info;
        this.debugLog = debugLog;
    }

    public ArrayMetaData getInfo()
    {
        return info;
    }

    public void setInfo(ArrayMetaData info)
    {
        this.info = info;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getId()
    {
        return info.getId();
    }

    public boolean isOnline()
    {
        return online;
    }

    public boolean isPasswordValid()
    {
        return passwordValid;
    }

    /**
     * Returns null when there is no worker or the worker lacks the service; getExpectedService
     * throws in both cases instead.
     */
    public <T extends FeatureService> T getService(Class<T> serviceInterface)
    {
        T ret;
        // The worker is read once, so the null check and the call use the same instance even if
        // setWorker runs concurrently.
        final StorageDeviceWorker localWorker = getWorker();
        if (localWorker != null)
        {
            ret = localWorker.<T>getService(serviceInterface);
        }
        else
        {
            ret = null;
        }
        return ret;
    }

    public <T extends FeatureService> T getExpectedService(Class<T> serviceInterface) throws PlatformServiceUnavailableException
    {
        final StorageDeviceWorker localWorker = getWorker();
        if (localWorker == null)
        {
            throw new PlatformServiceUnavailableException("No platform worker available for required service " + serviceInterface.getName());
        }
        T service = localWorker.<T>getService(serviceInterface);
        if (service == null)
        {
            throw new PlatformServiceUnavailableException("Platform worker " + localWorker.getClass() + " is missing required service " + serviceInterface.getName());
        }
        return service;
    }

    public void setWorker(StorageDeviceWorker worker)
    {
        // The worker must be non-null, because setStorageDevice is called on it under the same
        // lock that getWorker reads.
        synchronized (this.workerSynOb)
        {
            this.worker = worker;
            /**
             * set this as associated StorageDevice for worker
             */
            worker.setStorageDevice(this);
        }
    }

    public StorageDeviceWorker getWorker()
    {
        final StorageDeviceWorker ret;
        synchronized (this.workerSynOb)
        {
            ret = this.worker;
        }
        return ret;
    }

    public void setOnline(boolean online)
    {
        this.online = online;

        // Only transitions post an event, so repeated calls with the same value are silent.
        if (online != previousOnline)
        {
            previousOnline = online;

            HeartbeatStatusChangeEvent sysEvent;
            if (!online)
            {
                sysEvent = new HeartbeatStatusChangeEvent(StorageSystemStatus.offline);
            }
            else
            {
                final HardwareManagementService service = getService(HardwareManagementService.class);
                try
                {
                    // The status is unknown when no hardware service is available, and also when
                    // getStatus throws.
                    final StorageSystemStatus status = service != null ? service.getStatus() : StorageSystemStatus.unknown;
                    sysEvent = new HeartbeatStatusChangeEvent(status);
                }
                catch (SanModelException ex)
                {
                    sysEvent = new HeartbeatStatusChangeEvent(StorageSystemStatus.unknown);
                }
            }
            postEvent(sysEvent);
        }
    }

    public void setPasswordValid(boolean valid)
    {
        this.passwordValid = valid;
    }

    public String getDeviceType()
    {
        final StorageDeviceWorker localWorker = getWorker();
        String ret;
        if (localWorker != null)
        {
            ret = localWorker.getDeviceType();
        }
        else
        {
            // An empty string rather than null when no worker is attached.
            ret = "";
        }
        return ret;
    }

    @Override
    public String toString()
    {
        // At most the first two URLs are shown, as IP1 and IP2.
        String ips = "";
        if (getInfo() != null)
        {
            if (getInfo().getUrls() != null && getInfo().getUrls().size() > 0)
            {
                ips = "  IP1:" + getInfo().getUrls().get(0);
            }
            if (getInfo().getUrls() != null && getInfo().getUrls().size() > 1)
            {
                ips += "  IP2:" + getInfo().getUrls().get(1);
            }
        }

        return "Name:" + this.getName() + "  Id:" + this.getId() + ips + "  Type:" + this.getDeviceType();
    }

    public void setPlatform(StoragePlatform plat)
    {
        this.platform = plat;
    }

    public StoragePlatform getPlatform()
    {
        return platform;
    }

    public boolean isKnownButNotSupported()
    {
        return knownButNotSupported;
    }

    public void setKnownButNotSupported(boolean knownButNotSupported)
    {
        this.knownButNotSupported = knownButNotSupported;
    }

    public void changePassword(final ArrayMetaData data) throws SanModelException
    {
        // The platform and the worker must both be set; the platform is told first, then the
        // worker gets the new password.
        getPlatform().changedProxyPassword(data);
        final StorageDeviceWorker localWorker = getWorker();
        localWorker.updatePassword(data.getPasswd());
    }

    public boolean updatePassword(final String oldPwd, final ArrayMetaData data) throws SanModelException
    {
        final StorageDeviceWorker localWorker = getWorker();
        localWorker.updatePassword(oldPwd, data.getPasswd());

        // The result is the validity after the update, and verifyPassword may post a
        // PasswordChangeEvent.
        return verifyPassword();
    }

    public boolean verifyPassword()
    {
        final StorageDeviceWorker localWorker = getWorker();
        // The worker receives the current validity flag as input.
        boolean result = localWorker.verifyPassword(this.passwordValid);
        //Notify listeners when the password validity status changes
        if (this.passwordValid != result)
        {
            final PasswordChangeEvent evt = new PasswordChangeEvent();
            evt.setPwdValidStatus(result);
            postEvent(evt);
        }

        // The flag is updated after the event is posted, so listeners that read isPasswordValid
        // during handleEvent still see the old value.
        setPasswordValid(result);

        return result;
    }

    public void addListener(final StorageDeviceEventListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    public void removeListener(final StorageDeviceEventListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.remove(listener);
        }
    }

    StorageDeviceEventListener[] getListeners()
    {
        StorageDeviceEventListener[] ret;
        synchronized (this.listeners)
        {
            // A snapshot array lets postEvent call listeners without holding the lock, so a
            // listener may add or remove listeners during its callback.
            ret = new StorageDeviceEventListener[this.listeners.size()];
            this.listeners.toArray(ret);
        }
        return ret;
    }

    public void postEvent(final ModelEvent evt)
    {
        // Id and timestamp are set outside the lock; only sequence assignment and buffering need
        // to be atomic, so that numbers follow buffer order.
        evt.setInternalId(getId());
        evt.setRecievedTimestamp(new Date());

        synchronized (this.eventSyncOb)
        {
            evt.setSequenceNumber(this.nextEventSequenceNumber++);
            // Drops the oldest event when full: after 150 posts the buffer holds sequence numbers
            // 50 to 149.
            if (this.eventBuffer.size() == this.eventBufferMaxSize)
            {
                this.eventBuffer.remove();
            }
            this.eventBuffer.add(evt);
        }

        // Listeners run on the posting thread after eventSyncOb is released; an exception from one
        // stops delivery to the rest.
        final StorageDeviceEventListener[] list = getListeners();
        for (StorageDeviceEventListener x : list)
        {
            x.handleEvent(this, evt);
        }
    }

    /**
     * Returns the buffered events newer than the given sequence number,
     * or null if events were already dropped from the buffer.
     */
    public List<ModelEvent> getModelEvents(long lastKnownSequence)
    {
        List<ModelEvent> ret = null;
        synchronized (this.eventSyncOb)
        {
            boolean missedEvent = false;
            // A negative value skips the drop check and returns the whole buffer.
            if (lastKnownSequence >= 0)
            {
                // With next at 150, a caller at 40 gets null (110 > 100), while a caller at 50
                // gets events 51 to 149.
                missedEvent = this.nextEventSequenceNumber - lastKnownSequence > this.eventBufferMaxSize;
            }
            if (!missedEvent)
            {
                ret = new ArrayList();
                for (ModelEvent evt : this.eventBuffer)
                {
                    if (evt.getSequenceNumber() > lastKnownSequence)
                    {
                        ret.add(evt);
                    }
                }
            }
        }
        if (ret != null)
        {
            // Sorts the returned copy by ModelEvent's natural ordering; the buffer itself is
            // untouched.
            Collections.sort(ret);
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final StorageDevice other = (StorageDevice) obj;
        // Equality depends only on info; name, worker, platform and state flags are ignored.
        if (this.info != other.info && (this.info == null || !this.info.equals(other.info)))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        // Hashes info alone, matching equals.
        hash = 29 * hash + (this.info != null ? this.info.hashCode() : 0);
        return hash;
    }
}
