/*
 * Swing action that stops a Windows service with the net stop command, taking the service name
 * from a resource bundle. It then runs an optional callback once the command has finished or
 * failed.
 */
package com.dalritra.aa.webserver.gui;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * An Action to stop the Service
 */
public class StopServiceAction extends AbstractAction {

    /**
     * Optional callback run at the end of every actionPerformed call; null means nothing runs.
     */
    Runnable onDoneRun = null;

    public StopServiceAction() {
        super("Stop Service");
    }


    public Runnable getOnDoneRun() {
        return onDoneRun;
    }

    public void setOnDoneRun(Runnable onDoneRun) {
        this.onDoneRun = onDoneRun;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ResourceBundle res = ResourceBundle.getBundle("com/dalritra/aa/webserver/gui/StringResources");
        String name = res.getString("servicename");
        // When the debug.service.name system property is set, it overrides the bundle's
        // servicename entry.
        name = System.getProperty("debug.service.name", name);
        String serviceName = "\"" + name + "\"";
        try {
            Process exec = Runtime.getRuntime().exec("net stop " + serviceName);
            MainApp.dumpStream(exec.getErrorStream());
            MainApp.dumpStream(exec.getInputStream());
            // waitFor blocks this thread until the command exits, then the exit code is printed.
            System.out.println("Stop Return: " + exec.waitFor());
        } catch (IOException | InterruptedException ex) {
            Logger.getLogger(ControlPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Exceptions are caught above, so the callback runs even when the command could not be
        // started or the wait was interrupted.
        if ( onDoneRun != null )
            onDoneRun.run();

    }
}
