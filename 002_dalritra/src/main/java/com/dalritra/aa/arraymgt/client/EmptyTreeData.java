/*
 * A root-flagged placeholder folder with the id "__empty__", used by MoveToFolderPanel as the top
 * node of its folders-only tree.
 */
package com.dalritra.aa.arraymgt.client;

import com.dalritra.devicemgt.model.DeviceMetaStatus;

public class EmptyTreeData extends FolderTreeData
{
    public static final String NAME = "Storage Configuration";
    public static final String FOLDER_MAGIC_ID = "__empty__";
        
    public EmptyTreeData()
    {
        super(DeviceMetaStatus.optimal, NAME, FOLDER_MAGIC_ID);
        setRoot(true);
    }
        
    public String getResourceTag()
    {
        // A null tag makes getIconPath skip its name lookup and keep the default icon.
        return null;
    }
        
    @Override
    public String toString()
    {
        return "EmptyNode -- " + super.toString();
    }
}
