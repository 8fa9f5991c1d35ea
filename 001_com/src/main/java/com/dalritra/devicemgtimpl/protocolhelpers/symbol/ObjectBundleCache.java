package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.symbol.ObjectBundle;

/**
 * Caches the object graph fetched from the server side and fetches it
 * again once the cache interval has passed.
 */
public class ObjectBundleCache {

    /**
     * The client is connected in the constructor and reused for every fetch.
     */
    SymClientFactory client;
    final Object   cacheBundleSync = new Object();
    ObjectBundle   cachedBundle;
    /**
     * Starts at 0, so the first getObjectBundle call always fetches. Only written under
     * cacheBundleSync, together with cachedBundle.
     */
    long           lastBundleFetch;
    /**
     * Cache lifetime in milliseconds: 1000 * 30 = 30,000.
     */
    private static final long TIME_BETWEEN_FETCHES = 1000 * 30; // 30 sec
    String password;

    /**
     *  Fetches the object graph from the server, wrapping any failure
     *  in a DataConnectionException.
     */
    private synchronized ObjectBundle fetchObjectGraph() throws SanModelException {
        try {
            FTSymbolCall<ObjectBundle> call = new FTSymbolCall<ObjectBundle>(client) {
                @Override
                public ObjectBundle doWork() throws Exception {
                    return ftclient.getObjectGraph();
                }
            };
            ObjectBundle graph = call.doReadCall();
            return graph;
        } catch (Exception e) {
            // Any failure in the call, checked or not, reaches callers as a
            // DataConnectionException with the cause attached.
            throw SanModelExceptionFactory.create(DataConnectionException.class, 
                    new MsgInfo(EnumeratedMsgTag.ErrorFetchingObjectGraph), e);
        }
    }


    /**
     * Constructor, connects the given client and stores the password.
     */
    public ObjectBundleCache(SymClientFactory client, String password) {
        this.client = client;
        // Constructing the cache connects the client right away.
        this.client.connect();
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     *  Returns the object graph without forcing a refresh.
     * @return ObjectBundle  Current cached object graph
     */
    public ObjectBundle getObjectBundle() throws SanModelException {
        return getObjectBundle(false);
    }

    /**
     *  Returns the object graph, fetching it from the server when needed.
     * @param   forceUpdate If a refresh is not explicitly forced by the caller, we defer
     *                       until the TIME_BETWEEN_FETCHES interval passes.
     *                       We allow the option to turn this behaviour off -
     *                       in which case every invocation turns into a server query
     *                       which isn't really ideal.
     * @return ObjectBundle  Current cached object graph
     */
    public ObjectBundle getObjectBundle(boolean forceUpdate) throws SanModelException {
        long now = System.currentTimeMillis();
        boolean fetchNow = true;

        if (!forceUpdate) {
            // Read on every call, so setting this system property to "true" (case ignored) at
            // runtime turns every call into a server fetch.
            boolean cacheDisabled = Boolean.getBoolean("vcenter.disable.bundlecache");
            if (!cacheDisabled) {
                // Strictly greater. After a fetch at time t, a call at t+30000 still gets the
                // cached bundle, and one at t+30001 fetches again.
                fetchNow = ((now  - lastBundleFetch) > TIME_BETWEEN_FETCHES);
            }
        }

        ObjectBundle graph;
        if (fetchNow) {
           graph = refresh();
        }
        else {
           synchronized (cacheBundleSync) {
              graph = cachedBundle;
           }
        }
        return graph;
    }


    public ObjectBundle refresh() throws SanModelException {
        // The fetch runs outside cacheBundleSync. If it throws, neither the bundle nor the
        // timestamp changes, so the old bundle stays and the next call retries.
        ObjectBundle graph = fetchObjectGraph();

        synchronized (cacheBundleSync) {
            cachedBundle = graph;
            // The timestamp is taken after the fetch completes, so the interval counts from
            // completion, not from the request.
            lastBundleFetch = System.currentTimeMillis();
        }

        return graph;
    }
}
