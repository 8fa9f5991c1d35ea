/*
 * Shared scheduled executor, created on first use by the static execute or schedule calls, which
 * all later calls submit to. Its size comes from the threadPoolSize system property and falls back
 * to 20 when the property is missing, unparsable or out of range. Callers never hold a reference
 * to the pool itself; shutdown is the only way to stop it.
 */
package com.dalritra.devicemgt;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    static final int DEFAULT_POOL_SIZE = 20;
    static ThreadPool instance = null;
    int poolSize = DEFAULT_POOL_SIZE;
    AtomicInteger nextThreadId = new AtomicInteger();
    ScheduledExecutorService pool;
    

    private ThreadPool() {
        String poolSizeStr = System.getProperty( "threadPoolSize" );
        if( poolSizeStr!= null ){
            try{
                poolSize = Integer.parseInt( poolSizeStr );
                // Out-of-range values fall back to the default: "1" or "600" give 20, while "50"
                // is kept.
                if( poolSize < 2 || poolSize > 500 ){
                    poolSize = DEFAULT_POOL_SIZE;
                }
            }catch( NumberFormatException ex ){
                poolSize = DEFAULT_POOL_SIZE;
            }
        }
        
        ThreadFactory factory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                // The suffix counts up from 1 per created thread. These threads are not set to
                // daemon, so they take the daemon status of the thread that creates them.
                return new Thread(r, "com.dalritra.devicemgt.threadpool" + nextThreadId.incrementAndGet() );
            }
        };
        pool = Executors.newScheduledThreadPool(poolSize, factory);

    }
    
    public static void execute( Runnable command  ){
        if( instance == null ){
            instance = new ThreadPool();
        }
        instance.pool.execute( command );
    }
    
    /**
     * Convenience form that reads the delay as seconds.
     */
    public static void schedule( Runnable command, long delaySeconds  ){
        schedule( command, delaySeconds, TimeUnit.SECONDS );
    }
    
    public static void schedule( Runnable command, long delay, TimeUnit units  ){
        if( instance == null ){
            instance = new ThreadPool();
        }
        instance.pool.schedule( command, delay, units );

    }
    
    /**
     * Does nothing when no task was ever submitted, because the pool only exists after the first
     * execute or schedule call.
     */
    public static void shutdown(){
        if( instance!= null ){
            instance.pool.shutdown();
        }
    }
    
}
