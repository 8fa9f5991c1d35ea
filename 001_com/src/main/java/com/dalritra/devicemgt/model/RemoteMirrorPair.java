/*
 * Describes a remote mirror between a base and a target Volume on two arrays, identified by name
 * strings. It records timing, the raw state, priority and write-mode codes, and three MirrorStatus
 * values for the pair, the base side and the target side. It is filled through setters and written
 * by JAXB.
 */
package com.dalritra.devicemgt.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RemoteMirrorPair extends ManagedObject
{
    Volume base;
    Volume target;
    String baseArray;
    String targetArray;
    
    /**
     * Both times stay null until set; this class never checks that the complete time follows the
     * start time.
     */
    @EventCompare
    Date lastStartTime;
    
    @EventCompare
    Date lastCompleteTime;
    
    /**
     * state, priority and writeMode are raw integer codes stored as given, with no range check
     * here.
     */
    @EventCompare
    int state;
    
    @EventCompare
    int priority;
    
    @EventCompare
    int writeMode;
    
    @EventCompare
    boolean autoResync;
    
    @EventCompare
    boolean featureActive;
    
    /**
     * All three statuses start at unknown, so they are non-null unless a caller sets null.
     */
    @EventCompare
    MirrorStatus mirrorStatus = MirrorStatus.unknown;
    
    @EventCompare
    MirrorStatus baseMirrorStatus = MirrorStatus.unknown;
    
    @EventCompare
    MirrorStatus targetMirrorStatus = MirrorStatus.unknown;
    
  
    public Date getLastCompleteTime()
    {
        return lastCompleteTime;
    }

    public void setLastCompleteTime(Date lastCompleteTime)
    {
        this.lastCompleteTime = lastCompleteTime;
    }

    public Date getLastStartTime()
    {
        return lastStartTime;
    }

    public void setLastStartTime(Date lastStartTime)
    {
        this.lastStartTime = lastStartTime;
    }

    public Volume getBase()
    {
        return base;
    }
    
    public void setBase(Volume base)
    {
        this.base = base;
    }

    public Volume getTarget()
    {
        return target;
    }

    public void setTarget(Volume target)
    {
        this.target = target;
    }

   
    public void setState(int state)
    {
        this.state = state;
    }
    
    public int getState()
    {
        return state;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    /**
     * Stores the array name passed in, and getBaseArray returns that name as given.
     */
    public void setBaseArray(String baseArrayName)
    {
        this.baseArray = baseArrayName;
    }
    
    public String getBaseArray()
    {
        return baseArray;
    }
    
    public void setTargetArray(String targetArrayName)
    {
        this.targetArray = targetArrayName;
    }
    
    public String getTargetArray()
    {
        return targetArray;
    }

    /**
     * The accessors for mirrorStatus are named getStatus and setStatus, so JAXB writes it as
     * status; the other two become baseStatus and targetStatus.
     */
    public MirrorStatus getStatus()
    {
        return mirrorStatus;
    }

    public void setStatus(MirrorStatus status)
    {
        this.mirrorStatus = status;
    }
    
    public MirrorStatus getBaseStatus()
    {
        return baseMirrorStatus;
    }

    public void setBaseStatus(MirrorStatus status)
    {
        this.baseMirrorStatus = status;
    }
    
    public MirrorStatus getTargetStatus()
    {
        return targetMirrorStatus;
    }

    public void setTargetStatus(MirrorStatus status)
    {
        this.targetMirrorStatus = status;
    }

    public int getWriteMode()
    {
        return writeMode;
    }

    public void setWriteMode(int writeMode)
    {
        this.writeMode = writeMode;
    }

    public boolean isAutoResync()
    {
        return autoResync;
    }

    public void setAutoResync(boolean autoResync)
    {
        this.autoResync = autoResync;
    }

    public boolean isFeatureActive()
    {
        return featureActive;
    }

    public void setFeatureActive(boolean featureActive)
    {
        this.featureActive = featureActive;
    }
   
    
    /**
     * Reads getName on both base and target, so both must be set before calling or a
     * NullPointerException is thrown.
     */
    public String toString()
    {
        return "Base:" + base.getName() + "  Target:" + target.getName() + "  Priority:" + priority + "  WriteMode:" + writeMode + "  AutoResync:" + autoResync + "  Status:" + getStatus();
    }
}
