package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Its only added behaviour is reporting itself as a dynamic disk pool; everything else comes from
 * StoragePool.
 */
@XmlRootElement
public class DiskPool extends StoragePool {

    /**
     * No-argument constructor needed for JAXB unmarshalling.
     */
    public DiskPool() {
        super();
    }

    /**
     * @param id
     */
    public DiskPool(String id) {
        super(id);
    }

    /**
     * @param id
     * @param name
     * @param raidLevel
     * @param state
     * @param usedSpace
     * @param totalRaidedSpace
     */
    public DiskPool(String id, String name, RaidLevel raidLevel,
            VolumeGroupState state, long usedSpace, long totalRaidedSpace) {
        super(id, name, raidLevel, state, usedSpace, totalRaidedSpace);
    }

    /**
     * Always true, whatever the pool's state or RAID level.
     */
    @Override
    public boolean isDynamicDiskPool() {
        return true;
    }
}
