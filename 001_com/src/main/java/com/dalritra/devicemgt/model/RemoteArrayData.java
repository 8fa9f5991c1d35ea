/*
 * Holds connection data for a remote array: a configuration generation number, a password and two
 * WWN strings, filled through setters.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RemoteArrayData implements Serializable
{
    long cfgGen;  
    String password;
    String wwn;
    String remoteNodeWwn;
    
    public long getCfgGen()
    {
        return cfgGen;
    }
    public void setCfgGen(long cfgGen)
    {
        this.cfgGen = cfgGen;
    }
    public String getPassword()
    {
        return password;
    }
    public void setPassword(String password)
    {
        this.password = password;
    }
    public String getWwn()
    {
        return wwn;
    }
    public void setWwn(String wwn)
    {
        this.wwn = wwn;
    }
    public String getRemoteNodeWwn()
    {
        return remoteNodeWwn;
    }
    /**
     * The parameter is named wwn, but it sets remoteNodeWwn and leaves the wwn field unchanged.
     */
    public void setRemoteNodeWwn(String wwn)
    {
        this.remoteNodeWwn = wwn;
    }
    
    
}
