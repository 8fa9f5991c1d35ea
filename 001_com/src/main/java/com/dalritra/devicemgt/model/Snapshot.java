/*
 * Holds a snapshot's status, repository-full flag, repository and base volume ids and creation
 * time, building on the mappable object's id, name and wwn; it serialises as a JAXB root element.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Snapshot extends MappableObject {

    @EventCompare
    private SnapShotStatus status;

    @EventCompare
    private boolean repoVolFull = false;

    /**
     * Both volume ids start as empty strings rather than null, while createTime stays null until
     * set.
     */
    private String repoVolId = "";

    private String baseVolId = "";

    private Date createTime;
    
    public Snapshot() {
        // for deserialization
    }

    public Snapshot(String id, SnapShotStatus status, String name, String wwn) { 
        super(id);
        this.status = status;
        // Name and wwn are stored through the inherited setters.
        this.setName(name);
        this.setWwn(wwn);
    } 

    public SnapShotStatus getStatus() {
        return status;
    }

    public void setStatus(SnapShotStatus status) {
        this.status = status;
    }

    public void setRepoVolumeId(String id) {
        repoVolId = id;
    }

    public void setRepoVolFull(boolean repositoryFull) {
        this.repoVolFull = repositoryFull;
    }

    public String getBaseVolId() {
        return baseVolId;
    }

    public void setBaseVolId(String baseVolId) {
        this.baseVolId = baseVolId;
    }

    public boolean isRepoVolFull() {
        return repoVolFull;
    }

    public String getRepoVolId() {
        return repoVolId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
