/*
 * Describes a point-in-time image group on a volume: the base volume id, consistency-group
 * membership, capacity limits, repository volume, status and full policy. It is a plain holder
 * filled through setters and written by JAXB as a root element. The field names come from the
 * getters, so renaming one changes the XML element name.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PitGroup extends ManagedObject 
{
    /**
     * Primitive fields such as this start at 0 until set, so 0 is also what an unset limit reads
     * as.
     */
    @EventCompare
    int autoDeleteLimit;
    String baseId;
    @EventCompare
    long clusterSize;
    @EventCompare
    boolean inConsistencyGroup;
    /**
     * cgId is set independently of inConsistencyGroup; nothing here clears it when that flag is
     * false or requires it when the flag is true.
     */
    String cgId;
    @EventCompare
    int warningThreshold;
    @EventCompare
    String name;
    @EventCompare
    long maxBaseCapacity;
    /**
     * maxRepositoryCapacity and totalRepositoryCapacity are separate values, and this class never
     * compares them or derives one from the other.
     */
    @EventCompare
    long maxRepositoryCapacity;
    String concatVolumeId;
    /**
     * The name keeps the spelling unusableRepoCapcacity, and the getter gives JAXB that same
     * spelling as the element name.
     */
    @EventCompare
    long unusableRepoCapcacity;
    /**
     * Unlike the enum fields in LunMapping and RemoteMirrorPair, status and fullPolicy have no
     * default and stay null until set.
     */
    @EventCompare
    PitGroupStatus status;
    @EventCompare
    PitFullPolicy fullPolicy;
    /**
     * imageLimit and numberImages are stored as given; nothing here stops numberImages from
     * exceeding imageLimit.
     */
    int imageLimit;
    int numberImages;
    long totalRepositoryCapacity;
    
    public int getAutoDeleteLimit()
    {
        return autoDeleteLimit;
    }
    public void setAutoDeleteLimit(int autoDeleteLimit)
    {
        this.autoDeleteLimit = autoDeleteLimit;
    }
    public String getBaseId()
    {
        return baseId;
    }
    public void setBaseId(String baseId)
    {
        this.baseId = baseId;
    }
    public long getClusterSize()
    {
        return clusterSize;
    }
    public void setClusterSize(long clusterSize)
    {
        this.clusterSize = clusterSize;
    }
    public boolean isInConsistencyGroup()
    {
        return inConsistencyGroup;
    }
    public void setInConsistencyGroup(boolean inConsistencyGroup)
    {
        this.inConsistencyGroup = inConsistencyGroup;
    }
    public String getCgId()
    {
        return cgId;
    }
    public void setCgId(String cgId)
    {
        this.cgId = cgId;
    }
    public int getWarningThreshold()
    {
        return warningThreshold;
    }
    public void setWarningThreshold(int warningThreshold)
    {
        this.warningThreshold = warningThreshold;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public long getMaxBaseCapacity()
    {
        return maxBaseCapacity;
    }
    public void setMaxBaseCapacity(long maxBaseCapacity)
    {
        this.maxBaseCapacity = maxBaseCapacity;
    }
    public long getMaxRepositoryCapacity()
    {
        return maxRepositoryCapacity;
    }
    public void setMaxRepositoryCapacity(long maxRepositoryCapacity)
    {
        this.maxRepositoryCapacity = maxRepositoryCapacity;
    }
    public String getConcatVolumeId()
    {
        return concatVolumeId;
    }
    public void setConcatVolumeId(String concatVolumeId)
    {
        this.concatVolumeId = concatVolumeId;
    }
    public long getUnusableRepoCapcacity()
    {
        return unusableRepoCapcacity;
    }
    public void setUnusableRepoCapcacity(long unusableRepoCapcacity)
    {
        this.unusableRepoCapcacity = unusableRepoCapcacity;
    }
    public PitGroupStatus getStatus()
    {
        return status;
    }
    public void setStatus(PitGroupStatus status)
    {
        this.status = status;
    }
    public PitFullPolicy getFullPolicy()
    {
        return fullPolicy;
    }
    public void setFullPolicy(PitFullPolicy fullPolicy)
    {
        this.fullPolicy = fullPolicy;
    }
    public int getImageLimit()
    {
        return imageLimit;
    }
    public void setImageLimit(int imageLimit)
    {
        this.imageLimit = imageLimit;
    }
    public int getNumberImages()
    {
        return numberImages;
    }
    public void setNumberImages(int numberImages)
    {
        this.numberImages = numberImages;
    }
    public long getTotalRepositoryCapacity()
    {
        return totalRepositoryCapacity;
    }
    public void setTotalRepositoryCapacity(long totalRepositoryCapacity)
    {
        this.totalRepositoryCapacity = totalRepositoryCapacity;
    }
}
