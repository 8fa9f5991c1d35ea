/*
 * Holds synchronization progress for one mirror group: a group-wide percent complete and time to
 * completion, an id byte array, and a list of per-member progress entries. Values are stored and
 * returned as given, with no range checks, and the list stays null until it is set.
 */
package com.dalritra.devicemgt.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AsyncMirrorGroupSyncProgress {

    private int groupPercentComplete;
    private int groupTimeToCompletion;
    private byte[] id;
    /**
     * The setter keeps the caller's list reference, so later changes made by either side are
     * shared.
     */
    private List<AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList;

    public List<AsyncMirrorGroupMemberSyncProgress> getModelAmgMemProgList() {
        return modelAmgMemProgList;
    }

    public void setModelAmgMemProgList(List<AsyncMirrorGroupMemberSyncProgress> modelAmgMemProgList) {
        this.modelAmgMemProgList = modelAmgMemProgList;
    }

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] id) {
        this.id = id;
    }

    public int getGroupPercentComplete() {
        return groupPercentComplete;
    }

    public void setGroupPercentComplete(int groupPercentComplete) {
        this.groupPercentComplete = groupPercentComplete;
    }

    public int getGroupTimeToCompletion() {
        return groupTimeToCompletion;
    }

    public void setGroupTimeToCompletion(int groupTimeToCompletion) {
        this.groupTimeToCompletion = groupTimeToCompletion;
    }

}
