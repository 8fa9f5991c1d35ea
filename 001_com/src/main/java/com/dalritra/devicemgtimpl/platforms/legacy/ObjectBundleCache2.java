package com.dalritra.devicemgtimpl.platforms.legacy;

import zaltevo.versioned.symbol.ObjectBundle;

/**
 * Reads and writes of the bundle share one lock, so other threads see a swapped bundle. The
 * password is not guarded by that lock.
 */
public class ObjectBundleCache2
{
    ObjectBundle cachedBundle;
    final Object cacheBundleSync = new Object();
    String password;

    public ObjectBundleCache2( ObjectBundle cachedBundle, String password )
    {
        this.cachedBundle = cachedBundle;
        this.password = password;
    }

    /**
     * GET password
     * @return the password associated with the storage system.
     */
    public String getPassword() {
        return password;
    }

    /**
     * SET password
     * @param value the password of the storage system.
     */
    public void setPassword(String value) {
        this.password = value;
    }

    public ObjectBundle getObjectBundle()
    {
        synchronized( cacheBundleSync )
        {
            return cachedBundle;
        }
    }

   public void setObjectBundle( ObjectBundle newBundle )
   {
       synchronized (cacheBundleSync)
       {
           cachedBundle = newBundle;
       }
   }
}
