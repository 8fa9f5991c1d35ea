/*
 * Holds one mapping of a storage object, kept by id, to a target id at a LUN number.
 * MappableObject keeps a list of these to decide whether it is mapped. Instances are built with
 * the four-argument constructor or empty and filled through setters, and JAXB writes them under
 * the root element VolumeMapping.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="VolumeMapping")
public class LunMapping extends ManagedObject
{
    @EventCompare
    private String targetId;   
    
    @EventCompare
    private String volumeId;
    
    @EventCompare
    private int lun;
   
    /**
     * perm and mappingType start at none and unknown, so they are non-null unless a caller sets
     * null.
     */
    private MappingPermission perm = MappingPermission.none;
    
    private MappableStorageType mappingType = MappableStorageType.unknown;
    
    private Integer lunint;
    
    public MappingPermission getPerm()
    {
        return perm;
    }

    public void setPerm(MappingPermission perm)
    {
        this.perm = perm;
    }

    public int getLun()
    {
        return lun;
    }

    public void setLun(int lun)
    {
        this.lun = lun;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId(String mappingTargetId)
    {
        this.targetId = mappingTargetId;
    }

    /**
     * The volume id is written to XML as mappableObjectId, so XML readers must use that name, not
     * volumeId.
     */
    @XmlElement(name="mappableObjectId")
    public String getVolumeId()
    {
        return volumeId;
    }

    public void setVolumeId(String volumeId)
    {
        this.volumeId = volumeId;
    }

    public MappableStorageType getMappingType()
    {
        return mappingType;
    }

    public void setMappingType(MappableStorageType mappingType)
    {
        this.mappingType = mappingType;
    }

    /**
     * volumeId is assigned directly while the target and LUN go through their setters; all three
     * end up in the same fields either way.
     */
    public LunMapping(String mappingId, String volId, String targetId, int lunNumber)
    {
        super(mappingId);
        volumeId = volId;
        setTargetId(targetId);
        setLun(lunNumber);
    }

    public LunMapping()
    {
        super();
    }
    
    /**
     * A mapping of LUN 3 from volume V to target T prints as "Lun:3 VolId:V  TargetId:T".
     */
    public String toString()
    {
        return "Lun:" + getLun() + " VolId:" + getVolumeId() + "  TargetId:" + getTargetId(); 
    }
    
}
