/*
 * Runs the same startup as the command-line entry point inside a winrun4j service, taking the
 * config path from the config.file system property. serviceMain starts the server and then blocks
 * on syncOb. serviceRequest wakes it for control codes 1 and 5, after which serviceMain stops the
 * server and returns. Every failure, including a missing config file, is printed to both standard
 * error and standard output, and the method still returns 0.
 */
package com.dalritra.aa.webserver;

import com.dalritra.aa.webserver.server.WSConfig;
import com.dalritra.aa.webserver.server.WebServer;

import java.io.File;
import java.io.FileInputStream;

import org.boris.winrun4j.AbstractService;
import org.boris.winrun4j.ServiceException;

public class WebServerService extends AbstractService {

    private final Object syncOb = new Object();
    
    @Override
    public int serviceMain(String[] args) throws ServiceException {
        try {
        
            String propString = System.getProperty("config.file");           
            
            // If config.file is unset, propString is null and the File constructor throws
            // NullPointerException, which lands in the catch below.
            File f = new File (propString);
            
            Package pkg = Main.class.getPackage();
            String tmp = pkg.getImplementationVersion();
            String buildnum = (tmp == null) ? "0" : tmp;
             tmp = pkg.getSpecificationVersion();
            String libver = (tmp == null) ? "0.0" : tmp; 
            System.out.println("Web Container Version: " + libver + "-" + buildnum);
            
            System.out.println("Using config file: "+f.getAbsolutePath());
            if ( ! f.exists() ) {
                System.out.println("Config file not found, exiting ");
                throw new Exception("No config file found");
            }
            
            FileInputStream in = new FileInputStream(f);
            WSConfig config = new WSConfig();
            
            config.loadDataFromXmlStream(in);
            
            WebServer.init(config);
            System.out.println("Starting web server");
            WebServer server = WebServer.getInstance();
            server.start();
            System.out.println("Web Server Started");
            
            // Object.wait requires holding syncOb's monitor; wait releases it, so serviceRequest
            // can enter its own synchronized block and call notifyAll.
            synchronized(syncOb) {
                syncOb.wait();
            }
            server.stop();
        } catch (Throwable t) {
            t.printStackTrace();
            t.printStackTrace(System.out);
        }
        
        return 0;
    }

    @Override
    public int serviceRequest(int control) throws ServiceException {
        // Any other control code is ignored and still answered with 0.
        switch( control ) {
        // service stop and system shutdown controls
        case 1:
        case 5:
            synchronized (syncOb) {
                syncOb.notifyAll();
            }
            break;
        }
        
        return 0;
    }

}
