/*
 * A tree node for a folder that holds its status, name, id and child count, plus a root flag and a
 * child loader that MainTreeModel attaches later. The loader is transient, so serialization
 * carries only the plain data, and the loader has to be attached again on the receiving side. The
 * resource tag "folder" feeds the icon lookup in DataInfoDisplay.
 */
package com.dalritra.aa.arraymgt.client;

import com.dalritra.devicemgt.model.DeviceMetaStatus;

import java.io.Serializable;

public class FolderTreeData extends TreeData implements Serializable
{
    private DeviceMetaStatus status;
    private String name;
    private String id;
    /**
     * Set by callers; MainTreeModel treats a non-root folder with a count of zero as a leaf
     * without asking its loader.
     */
    private int childCount;
        
    boolean root = false;
    /**
     * Transient, so serialization leaves it out; the package-private setter limits attaching a
     * loader to this package.
     */
    transient ChildDataLoader childLoader;

    public FolderTreeData()
    {
        super();
    }

    public FolderTreeData(DeviceMetaStatus status, String name, String id)
    {
        super();
        this.status = status;
        this.name = name;
        this.id = id;
    }

    public String getResourceTag()
    {
        return "folder";
    }
        
    public boolean isRoot()
    {
        return root;
    }

    public void setRoot(boolean root)
    {
        this.root = root;
    }
        
    public int getChildCount()
    {
        return childCount;
    }
        
    public void setChildCount(int childCount)
    {
        this.childCount = childCount;
    }

    public String getName()
    {
        return name;
    }

    public DeviceMetaStatus getStatus()
    {
        return status;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStatus(DeviceMetaStatus status)
    {
        this.status = status;
    }

    void setChildLoader(ChildDataLoader provider)
    {
        childLoader = provider;
    }

    public ChildDataLoader getChildLoader()
    {
        return childLoader;
    }

    public String toString()
    {
        return "FolderName:" + getName() + "  Root:" + (isRoot() ? "Yes" : "No") + "  Children:" + getChildCount() + "  Status:" + getStatus() + "  Parent:" + (getParentTreeNode()!=null?getParentTreeNode().getName():"Root") + "  Loader:" + (childLoader != null ? "Yes" : "NO") + "  Id:" + getId();
    }
}
