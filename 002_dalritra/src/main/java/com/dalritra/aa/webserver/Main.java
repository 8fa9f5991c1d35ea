/*
 * Starts the web server from the command line. It takes the config path from the first argument,
 * or uses wsconfig.xml in the working directory, and prints the version read from the jar
 * manifest. It then loads the XML into a WSConfig, passes that config to WebServer.init and only
 * after that fetches the instance with getInstance and starts it. A missing file exits with -1 and
 * a config that fails to load exits with -2. Any other failure only prints its stack trace.
 */
package com.dalritra.aa.webserver;

import com.dalritra.aa.webserver.server.WSConfig;
import com.dalritra.aa.webserver.server.WebServer;

import java.io.File;
import java.io.FileInputStream;

public class Main {

    public static void main(String[] args) {
        try {
            
            File f;
            if( args.length > 0 ) {
                String configFile = args[0];
                f = new File(configFile);
            } else {
                f = new File ("wsconfig.xml");
            }
            
            Package pkg = Main.class.getPackage();
            String tmp = pkg.getImplementationVersion();
            // Both values are null when the class is not loaded from a jar whose manifest sets
            // them, so the banner then reads 0.0-0.
            String buildnum = (tmp == null) ? "0" : tmp;
             tmp = pkg.getSpecificationVersion();
            String libver = (tmp == null) ? "0.0" : tmp; 
            System.out.println("Web Container Version: " + libver + "-" + buildnum);
            
            System.out.println("Using config file: "+f.getAbsolutePath());
            if ( ! f.exists() ) {
                System.out.println("Config file not found, exiting ");
                System.exit(-1);
            }
            
            FileInputStream in = new FileInputStream(f);
            WSConfig config = new WSConfig();
            
            try {
                config.loadDataFromXmlStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Unable to load config, exiting");
                System.exit(-2);
            }
            
            WebServer.init(config);
            System.out.println("Starting web server");
            WebServer server = WebServer.getInstance();
            server.start();
            System.out.println("Web Server Started");
        } catch (Throwable t ) {
            t.printStackTrace();
        }

    } // main

} // Main
