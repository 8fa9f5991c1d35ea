/*
 * Base for storage objects that can be mapped to hosts: holds identity, size and controller
 * ownership, plus a list of LunMapping entries. isMapped derives its answer from that list, so
 * adding mappings through addMapping or through the list returned by getListOfMappings changes it.
 * JAXB also writes the derived values isMapped and totalSizeInBytesAsString as elements.
 */
package com.dalritra.devicemgt.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class MappableObject extends ManagedObject implements HasName
{
    @EventCompare
    private String wwn;
    
    @EventCompare
    private String name;
        
    @EventCompare
    private long totalSizeInBytes;
    
   
    /**
     * Starts as an empty list, so a new object reports isMapped false; if setListOfMappings passes
     * null, both addMapping and isMapped throw NullPointerException.
     */
    private List<LunMapping> listOfMappings = new ArrayList<LunMapping>();
    
    @EventCompare
    private String currentControllerId;
    
    @EventCompare
    private String preferedControllerId;
    

    public MappableObject(String id)
    {
        super(id);        
    }
    
    public MappableObject()
    {
        super();        
    }

    
    public String getWwn()
    {
        return wwn;
    }

    public void setWwn(String wwn)
    {
        this.wwn = wwn;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    
    public long getTotalSizeInBytes()
    {
        return totalSizeInBytes;
    }

    /**
     * Returns the size as decimal text, so 1073741824 bytes becomes "1073741824" in XML.
     */
    @XmlElement
    public String getTotalSizeInBytesAsString()
    {
        return "" + totalSizeInBytes;
    }
    
    public void setTotalSizeInBytes(long totalSizeInBytes)
    {
        this.totalSizeInBytes = totalSizeInBytes;
    }

    /**
     * Returns the live list, not a copy, so callers who change it change this object's mapping
     * state.
     */
    public List<LunMapping> getListOfMappings()
    {
        return listOfMappings;
    }

    public void setListOfMappings(List<LunMapping> listOfMappings)
    {
        this.listOfMappings = listOfMappings;
    }
    
    public void addMapping(LunMapping x)
    {
        listOfMappings.add(x);
    }
    
    /**
     * True once at least one mapping is present; one entry gives true, an empty list gives false.
     */
    @XmlElement(nillable=false, required=true)
    public boolean isMapped()
    {
        return (!listOfMappings.isEmpty());
    }

    public String getCurrentControllerId()
    {
        return currentControllerId;
    }

    public void setCurrentControllerId(String currentControllerId)
    {
        this.currentControllerId = currentControllerId;
    }

    /**
     * The Java name keeps the spelling preferedControllerId, but the XML element is named
     * preferredControllerId.
     */
    @XmlElement(name="preferredControllerId")
    public String getPreferedControllerId()
    {
        return preferedControllerId;
    }

    public void setPreferedControllerId(String preferedControllerId)
    {
        this.preferedControllerId = preferedControllerId;
    }

    
}
