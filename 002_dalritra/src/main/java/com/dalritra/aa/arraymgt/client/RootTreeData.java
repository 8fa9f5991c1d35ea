/*
 * A folder node with a fixed name and the id "__root__", which DataInfoDisplay shows as "Root" and
 * routes to the all-devices view. Its resource tag "root" gives icon names such as
 * status_root_optimal.
 */
package com.dalritra.aa.arraymgt.client;

import com.dalritra.devicemgt.model.DeviceMetaStatus;

public class RootTreeData extends FolderTreeData
{
    public static final String NAME = "Storage Configuration";
    public static final String FOLDER_MAGIC_ID = "__root__";
        
    public RootTreeData()
    {
        super(DeviceMetaStatus.optimal, NAME, FOLDER_MAGIC_ID);
    }

    public RootTreeData(DeviceMetaStatus status)
    {
        super(status, NAME, FOLDER_MAGIC_ID);
        setRoot(false);
    }
        
    public String getResourceTag()
    {
        return "root";
    }
        
    @Override
    public String toString()
    {
        return "Root";
    }
}
