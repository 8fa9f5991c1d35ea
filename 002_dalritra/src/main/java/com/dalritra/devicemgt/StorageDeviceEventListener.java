/*
 * Callback that StorageDevice.postEvent invokes synchronously for each posted event.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.ModelEvent;

public interface StorageDeviceEventListener
{
    public void handleEvent(StorageDevice dev, ModelEvent evt);
}
