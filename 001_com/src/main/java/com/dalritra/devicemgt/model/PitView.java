/*
 * Describes a view of a point-in-time image, which can itself be mapped to hosts because it
 * extends MappableObject and so inherits its mappings, size and controller fields. It records
 * which image and base volume it comes from, its access mode, status, repository capacity and time
 * stamps, and can hold the repository Volume object. JAXB writes it under the root element
 * SnapshotImage with several renamed elements.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="SnapshotImage")
public class PitView extends MappableObject 
{
    @EventCompare
    String basePitId;

    String baseVolId;
    
    @EventCompare
    boolean bound;
    
    @EventCompare
    int cluserSize;
    
    @EventCompare
    int fullThreshold;
    
    @EventCompare
    String name;
    
    @EventCompare
    long maxRepositoryCapacity;
    
    int mgmtClientAttrib;
    
    @EventCompare
    PitViewMode accessMode;
    
    @EventCompare
    boolean offline;
    
    @EventCompare
    PitViewStatus status;
    
    long totalRepositoryCapacity;
    
    /**
     * timeStamp and baseTimeStamp are raw long values stored as given; this class does no
     * conversion or comparison between them.
     */
    long timeStamp;
    
    long baseTimeStamp;
    
    Volume repoVol;
    
    /**
     * The parent image id is written to XML as snapshotImageId, not basePitId.
     */
    @XmlElement(name="snapshotImageId")
    public String getBasePitId()
    {
        return basePitId;
    }
    public void setBasePitId(String basePitId)
    {
        this.basePitId = basePitId;
    }
    
    /**
     * The base volume id is written to XML as baseMappableObjectId, matching the mappableObjectId
     * name that LunMapping uses for volume ids.
     */
    @XmlElement(name="baseMappableObjectId")
    public String getBaseVolId()
    {
        return baseVolId;
    }
    public void setBaseVolId(String baseVolId)
    {
        this.baseVolId = baseVolId;
    }
    public boolean isBound()
    {
        return bound;
    }
    public void setBound(boolean bound)
    {
        this.bound = bound;
    }
    public int getCluserSize()
    {
        return cluserSize;
    }
    public void setCluserSize(int cluserSize)
    {
        this.cluserSize = cluserSize;
    }
    public int getFullThreshold()
    {
        return fullThreshold;
    }
    public void setFullThreshold(int fullThreshold)
    {
        this.fullThreshold = fullThreshold;
    }
    
    
    public long getMaxRepositoryCapacity()
    {
        return maxRepositoryCapacity;
    }
    public void setMaxRepositoryCapacity(long maxRepositoryCapacity)
    {
        this.maxRepositoryCapacity = maxRepositoryCapacity;
    }
    public int getMgmtClientAttrib()
    {
        return mgmtClientAttrib;
    }
    public void setMgmtClientAttrib(int mgmtClientAttrib)
    {
        this.mgmtClientAttrib = mgmtClientAttrib;
    }
    public PitViewMode getAccessMode()
    {
        return accessMode;
    }
    public void setAccessMode(PitViewMode accessMode)
    {
        this.accessMode = accessMode;
    }
    public boolean isOffline()
    {
        return offline;
    }
    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }
    public PitViewStatus getStatus()
    {
        return status;
    }
    public void setStatus(PitViewStatus status)
    {
        this.status = status;
    }
    public long getTotalRepositoryCapacity()
    {
        return totalRepositoryCapacity;
    }
    
    /**
     * Emits the repository capacity as decimal text, so 2147483648 becomes "2147483648".
     */
    @XmlElement
    public String getTotalRepositoryCapacityAsString()
    {
        return "" + totalRepositoryCapacity;
    }
    public void setTotalRepositoryCapacity(long totalRepositoryCapacity)
    {
        this.totalRepositoryCapacity = totalRepositoryCapacity;
    }
    public long getTimeStamp()
    {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
    
    public long getBaseTimeStamp()
    {
        return baseTimeStamp;
    }
    public void setBaseTimeStamp(long timeStamp)
    {
        this.baseTimeStamp = timeStamp;
    }
    
    /**
     * The getter and setter names make JAXB call this property repoVolume, not repoVol; the Volume
     * is held by reference and may be null.
     */
    public Volume getRepoVolume()
    {
        return repoVol;
    }
    public void setRepoVolume(Volume modelVol)
    {
        this.repoVol = modelVol;
    }
    
}
