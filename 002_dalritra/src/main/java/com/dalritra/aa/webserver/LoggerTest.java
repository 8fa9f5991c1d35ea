/*
 * Logs one message at each of four levels through a named logger that writes only to its own
 * console handler.
 */
package com.dalritra.aa.webserver;

import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;

public class LoggerTest {

    public static void main(String[] args) {
        LoggerTest x = new LoggerTest();
        x.doStuff();

    }
    
    public void doStuff() {
        
        Logger log = mkLogger();
        log.severe("sever string");
        log.info("info string");
        log.fine("fine string");
        log.config("config string");
        
    }
    
    private Logger mkLogger() {
        Logger ret = Logger.getLogger("com.dalritra.test");
        // Without this, the root logger's console handler would print each message a second time.
        ret.setUseParentHandlers(false);
        ret.addHandler(new ConsoleHandler());
        return ret;
    }

}
