/*
 * Two device states, each holding a fixed lowercase tag string that getResourceTag returns.
 */
package com.dalritra.aa.arraymgt.client;

public enum DeviceStatus
{
    optimal("optimal"),
    needsAttn("needsattn");

    DeviceStatus(String resTag)
    {
        this.resTag = resTag;
    }

    private String resTag;
    
    public String getResourceTag()
    {
        return resTag;
    }
}
