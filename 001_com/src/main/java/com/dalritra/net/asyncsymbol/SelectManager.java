/*
 * Runs one selector on a daemon thread for many asynchronous RPC clients, each attached to its
 * channel's key. The thread loops: it selects for up to 100 ms and dispatches connect or read
 * readiness to the attached client. It then scans registered clients with a pending command for an
 * elapsed timeout and sleeps 50 ms. The selector's monitor guards key registration, cancellation
 * and the copying of key sets, while client handlers run outside it. Each pass's duration is kept
 * for monitoring.
 */
package com.dalritra.net.asyncsymbol;

import zaltevo.versioned.jrpc.RPCClientASyncTCP;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class SelectManager {
    private Thread checkerThread;
    /**
     * Longest and most recent duration of a checkChannels pass, in milliseconds.
     */
    private AtomicLong maxCheckTime = new AtomicLong();
    private AtomicLong lastCheckTime = new AtomicLong();

    Selector selector;

    
    public SelectManager() throws IOException {
        selector = Selector.open();
        boolean open = selector.isOpen();
        Runnable run = new Runnable() {
            public void run() {
                monitor();
            }
        };
        // The checker thread starts only if the selector opened; as a daemon it does not keep the
        // JVM alive.
        if (open) {
            checkerThread = new Thread(run, "Legacy Platform NIO Selector Thread");
            checkerThread.setDaemon(true);
            checkerThread.start();
        }                       
    }
    
    public int getNumberOfChannels() {
        int ret;
        synchronized (selector) {
            ret=selector.keys().size();
        }        
        return ret;
    }

    public void registerClient(RPCClientASyncTCP client) throws ClosedChannelException {
        SocketChannel channel = client.getChannel();
        synchronized (selector) {
            //  do registration
            SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ);
            // Attaching the client lets the loop find it from the key when events or timeouts are
            // handled.
            key.attach(client);
        }
    }

    public void deregisterClient(RPCClientAsync aclient) {
        RPCClientASyncTCP client=aclient.getClient();
        synchronized (selector) {
            Set<SelectionKey> keys = selector.keys();
            for (SelectionKey x : keys) {
                Object ob = x.attachment();
                if (ob == null) {
                    continue;
                }
                RPCClientASyncTCP tmp = (RPCClientASyncTCP) ob;
                // Only the first key whose attachment equals the client is cancelled; keys with no
                // attachment are skipped.
                if (tmp.equals(client)) {
                    x.cancel();
                    break;
                }
            }
        }
    }
    
    private void monitor() {
          while (!Thread.currentThread().isInterrupted()) {
            try {
                int count=selector.select(100);
                // When select returned zero keys, the event pass is skipped and only timeouts are
                // checked.
                checkChannels(count==0);     
                //  pause briefly before the next select
                Thread.sleep(50);
            } catch (Throwable e) {
                // Any failure is printed and the loop continues, so only an interrupt ends the
                // thread.
                e.printStackTrace();
            }
        }   
    }
    
    private void checkChannels(boolean onlyCheckTimeout) {
        
        long t1=System.currentTimeMillis();
        
        List<SelectionKey> tmpkeys = new ArrayList<SelectionKey>();
        
        if (!onlyCheckTimeout) {
            synchronized (selector) {
                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                for (Iterator<SelectionKey> it = selectedKeys.iterator(); it.hasNext();) {
                    tmpkeys.add(it.next());
                }
                // Clearing the selected set under the lock means each ready key is dispatched
                // once; the handlers then run outside the lock.
                selectedKeys.clear();
            }

            for (SelectionKey key : tmpkeys) {
                RPCClientASyncTCP client = (RPCClientASyncTCP) key.attachment();
                try {
                    if (key.isConnectable()) {
                        client.handleConnectSocketSignal();
                    } else if (key.isReadable()) {
                        client.handleReadSignal();
                    }
                } catch (Throwable t) {
                    // A failing handler is reported to the client's current command, if it has
                    // one.
                    ASyncCallback currentCmd = client.getCurrentCmd();
                    if (currentCmd != null) {
                        currentCmd.onError(t);
                    }
                }
            }
        }
        tmpkeys = new ArrayList<SelectionKey>();
        synchronized (selector) {
            Set<SelectionKey> keys = selector.keys();
            for (Iterator<SelectionKey> it = keys.iterator(); it.hasNext();) {
                tmpkeys.add(it.next());
            }
        }
        long currentTime = System.currentTimeMillis();
        for (SelectionKey key : tmpkeys) {
            RPCClientASyncTCP client = (RPCClientASyncTCP) key.attachment();
            // Keys without an attached client, or clients with no pending command, are not
            // checked.
            ASyncCallback cmd = (client != null) ? client.getCurrentCmd()
                    : null;
            if (cmd != null) {
                long timeout = client.getTimeout();
                // getTimeout is in seconds: 5 becomes 5000 ms, so a client last touched 5001 ms
                // before currentTime times out.
                timeout *= 1000;
                long lastTouched = client.getLastTouched();
                if (currentTime - lastTouched > timeout) {
                    client.handleTimeout();
                }
            }
        }
        
        long t2=System.currentTimeMillis();
        long t3=t2-t1;
        // Only a pass longer than the recorded maximum replaces it.
        long max=maxCheckTime.get();
        if (t3>max) {
            maxCheckTime.set(t3);
        }
        this.lastCheckTime.set(t3); 
    }
    
    public long getMaxCheckTime() {
        return this.maxCheckTime.get();
    }
    
    public long getLastCheckTime() {
        return this.lastCheckTime.get();
    }

}
