/*
 * Holds event totals per severity (critical, warning, debug, info) and an overall total, filled
 * either through the five-argument constructor or through setters. It is Serializable and does no
 * counting itself.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

public class MelEventCount implements Serializable
{
    /**
     * Stores each count exactly as passed; totalEvents is not computed from the other four, so
     * callers must keep it consistent themselves.
     */
    public MelEventCount(int criticalEvents, int warningEvents,
            int debugEvents, int infoEvents, int totalEvents)
    {
        super();
        this.criticalEvents = criticalEvents;
        this.warningEvents = warningEvents;
        this.debugEvents = debugEvents;
        this.infoEvents = infoEvents;
        this.totalEvents = totalEvents;
    }
    /**
     * The fields are package-private and default to zero, so the no-argument constructor yields an
     * all-zero count.
     */
    int criticalEvents = 0;
    int warningEvents = 0;   
    int debugEvents = 0;
    int infoEvents = 0;
    int totalEvents = 0;
    public MelEventCount()
    {
        super();
    }
    public int getCriticalEvents()
    {
        return criticalEvents;
    }
    public void setCriticalEvents(int criticalEvents)
    {
        this.criticalEvents = criticalEvents;
    }
    public int getWarningEvents()
    {
        return warningEvents;
    }
    public void setWarningEvents(int warningEvents)
    {
        this.warningEvents = warningEvents;
    }
    public int getDebugEvents()
    {
        return debugEvents;
    }
    public void setDebugEvents(int debugEvents)
    {
        this.debugEvents = debugEvents;
    }
    public int getInfoEvents()
    {
        return infoEvents;
    }
    public void setInfoEvents(int infoEvents)
    {
        this.infoEvents = infoEvents;
    }
    public int getTotalEvents()
    {
        return totalEvents;
    }
    public void setTotalEvents(int totalEvents)
    {
        this.totalEvents = totalEvents;
    }
    
    
}
