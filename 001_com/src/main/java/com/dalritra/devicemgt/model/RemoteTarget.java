/*
 * Holds the identity of a remote target port: its WWN, a name, a reference byte array and an
 * interface type code.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RemoteTarget implements Serializable
{
    @EventCompare
    String remoteTargetWWN;

    String remoteName;
    
    /**
     * Kept as raw bytes and passed through unchanged by the getter and setter.
     */
    byte [] remoteRef;
    
    int ioInterfaceType;
    
    public String getRemoteTargetWWN()
    {
        return remoteTargetWWN;
    }

    public void setRemoteTargetWWN(String remoteTargetWWN)
    {
        this.remoteTargetWWN = remoteTargetWWN;
    }

    public String getRemoteName()
    {
        return remoteName;
    }

    public void setRemoteName(String remoteName)
    {
        this.remoteName = remoteName;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it show up in this
     * object.
     */
    public byte [] getRemoteRef()
    {
        return remoteRef;
    }

    public void setRemoteRef(byte [] remoteRef)
    {
        this.remoteRef = remoteRef;
    }

    public int getIoInterfaceType()
    {
        return ioInterfaceType;
    }

    public void setIoInterfaceType(int ioInterfaceType)
    {
        this.ioInterfaceType = ioInterfaceType;
    }



}
