package com.dalritra.net.async;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs a selector loop on the thread that calls run. Each channel's timestamp is reset on every
 * handled event, and a channel quiet for longer than its connect or read timeout is closed and
 * reported through timeout(). The loop ends when the selector is closed or no keys remain.
 */
public class SocketChannelManager<T> implements Runnable {
    private static class ChannelMetadata<T> {
        InetSocketAddress address;
        /**
         * The timestamp is set at registration, so the connect timeout counts from addChannel.
         */
        long timestamp = System.currentTimeMillis();
        T attachment;

        ChannelMetadata(InetSocketAddress ia, T o) {
            this.address = ia;
            this.attachment = o;
        }
    }
    private int connectTimeout = 3000;          //  Time before creating an error to connect TCP socket
    private int readTimeout = 600000;           //  Time between read/write before timing out
    private SocketChannelEventListener<T> listener;
    private ReentrantLock selectLock = new ReentrantLock();

    /**
     * Set up selector to check channels for timeouts, when a connection is initially created,
     * and when an event is generated.
     *
     * @param listener Sockets event handler
     */
    public SocketChannelManager(SocketChannelEventListener<T> listener) throws IOException {
        this(Selector.open(), listener);
    }

    /**
     * Constructor taking the selector to poll, e.g. a mocked one.
     *
     * @param selector JVM selector used to poll for events
     * @param listener Sockets event handler
     */
    protected SocketChannelManager(Selector selector, SocketChannelEventListener<T> listener) throws IOException {
        this.selector = selector;
        this.listener = listener;
    }



    /**
     * Wrapper for SocketChannel.open and addChannel.
     *
     * @param sa InetSocketAddress of destination endpoint
     * @param attachment Object added to channel which client can use it to identify a channel.
     * @return the newly opened non-blocking channel
     */
    public SocketChannel createChannel(InetSocketAddress sa, T attachment) throws Exception {
        SocketChannel sc = SocketChannel.open();
        sc.configureBlocking(false);
        int mode = SelectionKey.OP_CONNECT;
        // A connect can complete immediately, for example to a local endpoint. The listener then
        // chooses the interest set instead of OP_CONNECT.
        if (sc.connect(sa)) {
            mode = listener.connected(sc, sa, attachment);
        }
        addChannel(sc, sa, mode, attachment);
        return sc;
    }

    /**
     * Add channel to wait on.
     *
     * @param channel non-blocking channel to register
     * @param sa address of the channel's endpoint
     * @param mode interest operations to register for
     * @param attachment Object added to channel which client can use it to identify a channel.
     * @throws ClosedChannelException
     */
    public void addChannel(SocketChannel channel, InetSocketAddress sa, int mode, T attachment) throws ClosedChannelException {
        if (channel.isBlocking()) {
            throw new IllegalArgumentException("Channel must be non-blocking");
        }
        //  guard registration with the manager's lock rather than the selector
        synchronized (selectLock) {
            // Registration can wait on a select in progress. The run loop waits on this monitor
            // before selecting again, so the wakeup lets register go ahead.
            selector.wakeup();      //  make sure no other calls are waiting on select
            //  do registration
            channel.register(selector, mode, new ChannelMetadata<>(sa, attachment));
        }
    }

    /**
     * Returns the first registered channel whose endpoint equals sa, or null. The cast holds
     * because every key is registered through addChannel.
     */
    public SocketChannel findChannel(InetSocketAddress sa) {
        synchronized (selectLock) {
            selector.wakeup();  //  make sure no other calls are waiting on select

            for (SelectionKey key : selector.keys()) {
                ChannelMetadata<T> attachment = (ChannelMetadata<T>) key.attachment();
                if (attachment.address.equals(sa)) {
                    return (SocketChannel) key.channel();
                }
            }
        }
        return null;
    }

    /**
     * After this, run exits through ClosedSelectorException or the isOpen check.
     */
    public void close() throws IOException {
        synchronized (selectLock) {
            selector.wakeup();          //  make sure no other calls are waiting on select
            for (SelectionKey key : selector.keys()) {
                key.cancel();
                try {
                    key.channel().close();
                } catch (IOException ignored) {
                }
            }
            selector.close();
        }
    }

    /**
     * Set the various timeouts use by the channel manager.
     *
     * @param connectTimeout The timeout in milliseconds used to time out attempts to connect to the server.
     * @param readTimeout The timeout in milliseconds which reads time out.
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        // Zero or negative values are rejected because a non-positive period makes quickSelect
        // poll without waiting.
        if (connectTimeout <= 0) {
            throw new IllegalArgumentException("connectTimeout must be > 0");
        }
        if (readTimeout <= 0) {
            throw new IllegalArgumentException("readTimeout must be > 0");
        }
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setEventListener(SocketChannelEventListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Also counts keys that are cancelled but not yet removed by the next selection.
     */
    public int getChannelCount() {
        return selector.keys().size();
    }

    @Override
    public void run() {
        try {
            //  call idle method at least once, to initial fire connections if listener decides to do that
            listener.idle();
            // The first wait uses the shorter timeout so an early connect timeout is not missed.
            // With the defaults, min(600000, 3000) = 3000 ms.
            long period = Math.min(readTimeout,connectTimeout);
            // With no channels the loop ends at once, so channels must be added before run, or by
            // the first idle() call.
            while (selector.isOpen() && !selector.keys().isEmpty()) {
                //  do a quick select to check for any events, using the current timeout period
                int selected = quickSelect(period);
                //  store time that main select returned
                long wakeupTime = System.currentTimeMillis();
                //  reset the timeout period (new items selected will lower this value as needed)
                period = Math.max(readTimeout,connectTimeout);
                //  place keys into a temp set, we care about these later when doing timeout
                HashSet<SelectionKey> keysToCheck;
                synchronized (selectLock) {
                    // The key set is copied under the lock because addChannel may change it
                    // concurrently.
                    keysToCheck = new HashSet<>(selector.keys());
                }
                if (0 < selected) {
                    for (SelectionKey key : selector.selectedKeys()) {
                        long timeout = handleSelected(key, wakeupTime);
                        if (key.isValid()) {
                            period = Math.min(period, timeout);
                        } else {
                            // A cancelled key leaves the key set only at the next selection. -1
                            // forces selectNow, so the empty check sees the removal promptly.
                            period = -1;
                        }
                    }
                    //  Remove handled keys from keysToCheck and then clear the selected keys
                    keysToCheck.removeAll(selector.selectedKeys());
                    //  explicitly clear keys from event after handling them
                    selector.selectedKeys().clear();
                }
                //  Check keysToCheck for timeouts.
                for (SelectionKey key : keysToCheck) {
                    long timeout = handleTimeout(key, wakeupTime);
                    if (key.isValid()) {
                        period = Math.min(period, timeout);
                    } else {
                        period = -1;
                    }
                }
                //  Give the listener a chance to act after the events and timeouts were handled.
                listener.idle();
                // Empty on purpose: it blocks until any addChannel, findChannel or close holding
                // the monitor has finished, before the next select.
                synchronized (selectLock) {
                    //  waits for any addChannel or close call in progress
                }
                // Time spent in handlers and idle() is deducted. For example, a period of 3000
                // with 200 ms of work waits 2800 ms. A negative result means selectNow.
                period -= System.currentTimeMillis()-wakeupTime;
            }
        } catch (ClosedSelectorException cse) {
            //allow the thread to finish.
        } catch (Exception e) {
            // Any other exception ends the loop after reporting.
            listener.error(e);
        }
    }

    private Selector selector;

    /**
     * Select with the given wait period, or without waiting if the period is not positive.
     * @return number of selected keys
     * @throws IOException
     */
    private int quickSelect(long period) throws IOException {
        // select(0) would block with no limit, so a non-positive period polls instead.
        if (period <= 0) {
            return selector.selectNow();
        }
        return selector.select(period);
    }

    /**
     * Check for timeout on a SelectionKey.
     *
     * @param key SelectionKey to check for timeout
     * @param currentTime The last time the main selector was waited on (wakeup)
     * @return 0 if key was timed out, or the time until timeout
     */
    private long handleTimeout(SelectionKey key, long currentTime) {
        ChannelMetadata<T> m = (ChannelMetadata<T>) key.attachment();
        SocketChannel c = (SocketChannel) key.channel();
        // A connected channel uses the read timeout. A pending connect uses the connect timeout.
        int timeout = (c.isConnected() ? readTimeout : connectTimeout);
        // For example, timestamp 1000, timeout 3000 and currentTime 3500 leave 500 ms.
        long to = (timeout + m.timestamp) - currentTime;
        if (0 < to) {
            //  TCP socket has not timed out, return time until timeout
            return to;
        } else {
            //  TCP socket has timed out, clear stuff up
            key.cancel();
            try {
                key.channel().close();
            } catch (IOException ignored) {
            }
            listener.timeout(c, m.address, m.attachment);
            //indicates timeout was processed
            return 0;
        }
    }

    /**
     * Handle the event waiting on a selected SelectionKey.
     *
     * @param key SelectionKey that has event waiting
     * @param currentTime The last time the main selector was waited on (wakeup)
     * @return -1 if handling failed, readTimeout if event on a readable or writable channel, or the time until connectTimeout
     */
    private long handleSelected(SelectionKey key, long currentTime) {
        int mode = 0;                              //  -1 cancels the key, otherwise it becomes the interest set
        SocketChannel c = (SocketChannel) key.channel();            //  get socket used for this key
        ChannelMetadata<T> m = (ChannelMetadata<T>) key.attachment();
        try {
            try {
                if (key.isReadable()) {
                    mode = listener.readable(c, m.address, m.attachment);
                } else if (key.isWritable()) {
                    mode = listener.writable(c, m.address, m.attachment);
                } else if (key.isConnectable()) {
                    // The timestamp is not refreshed, so the connect timeout still runs from
                    // registration.
                    if (!c.finishConnect()) {
                        //  connection not ready, return amount of time until connectTimeout occurs.
                        return (connectTimeout + m.timestamp) - currentTime;
                    }
                    //  call listener for connected method--use return mode to start reading/writing
                    mode = listener.connected(c, m.address, m.attachment);
                } else {
                    // None of the handled operations is ready, so the key is dropped.
                    mode = -1;
                }
                // Any handled event restarts the timeout clock, even when the key is then
                // cancelled.
                m.timestamp = currentTime;
                //  return readTimeout, success
                return readTimeout;
            } catch (IOException e) {
                //  cancel key, so it doesn't show up in selector
                mode = -1;
                // Rethrown so the outer catch closes the channel and reports it.
                throw e;
            } finally {
                // The listener may have closed the channel. Setting interest ops on a key
                // cancelled by that close would throw.
                if (-1 != mode && c.isOpen()) {
                    key.interestOps(mode);
                } else {
                    key.cancel();
                }
            }
        } catch (Exception e) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
            //  report the failure to the listener
            listener.error(c, m.address, e, m.attachment);
            // The key is already cancelled, so run also sets the period to -1 for this key.
            return -1;
        }
    }
}
