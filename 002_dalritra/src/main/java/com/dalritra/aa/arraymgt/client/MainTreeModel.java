/*
 * Supplies node data to a cell tree. For each opened value it returns a NodeInfo built from a
 * child loader, a TreeDataCell and one shared single-selection model, so selecting a node anywhere
 * in the tree replaces the previous selection. Folders keep their loader on themselves, and root
 * folders reuse one cached NodeInfo. The showFoldersOnly flag is passed into each loader when the
 * loader is created.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.view.client.SingleSelectionModel;
import com.google.gwt.view.client.TreeViewModel;

public class MainTreeModel implements TreeViewModel
{
    SingleSelectionModel<TreeData> selModel = new SingleSelectionModel<TreeData>();
    DefaultNodeInfo<TreeData> rootNodeInfo;
    /**
     * Passed by value into each ChildDataLoader at creation, so changing it later does not reach
     * loaders that already exist.
     */
    private boolean showFoldersOnly = false;
        
    public MainTreeModel()
    {
            
    }
        
    public MainTreeModel(boolean showFoldersOnly)
    {
        this.showFoldersOnly = showFoldersOnly;
    }

    public boolean isShowFoldersOnly()
    {
        return showFoldersOnly;
    }

    public void setShowFoldersOnly(boolean showFoldersOnly)
    {
        this.showFoldersOnly = showFoldersOnly;
    }
        
    @Override
    public <T> NodeInfo<?> getNodeInfo(T value)
    {
        String parentId=null;
        boolean rootNode=false;
        FolderTreeData parentFolder=null;
        if(value instanceof FolderTreeData)
        {
            FolderTreeData x = (FolderTreeData) value;
            parentId = x.getId();
            rootNode = x.isRoot();
            parentFolder = x;
        }

        ChildDataLoader provider;
        // A folder's loader is created once and stored on it, so reopening the folder reuses it.
        // Any other value, including a null tree root, gets a fresh loader with a null parent on
        // every call.
        if(parentFolder != null)
        {
            provider = parentFolder.getChildLoader();
            if(provider == null)
            {
                provider = new ChildDataLoader(parentFolder, showFoldersOnly);
                parentFolder.setChildLoader(provider);
            }
        }
        else
        {
            provider = new ChildDataLoader(parentFolder, showFoldersOnly);                
        }
            
        
        TreeDataCell cell = new TreeDataCell();
        DefaultNodeInfo<TreeData> x = null;
        // Only the first root folder opened builds rootNodeInfo; later root folders, even
        // different instances, get that same NodeInfo and its loader.
        if(rootNode)
        {
            if(rootNodeInfo == null)
            {
                x = new DefaultNodeInfo<TreeData>(provider, cell, selModel, null);
                rootNodeInfo = x;
            }
            else
            {
                x = rootNodeInfo;
            }
        }

        if(x == null)
            x = new DefaultNodeInfo<TreeData>(provider, cell, selModel, null);

        return x;
    }

    @Override
    public boolean isLeaf(Object value)
    {
        boolean ret = false;

        if(value instanceof TreeData)
        {
            if(value instanceof FolderTreeData)
            {
                FolderTreeData x = (FolderTreeData) value;
                if(x.isRoot())
                    ret = false;
                else
                    ret = (x.getChildCount() == 0);

                // Checking a folder also attaches a loader if it has none, and getNodeInfo later
                // reuses that loader.
                if(x.getChildLoader() == null)
                {
                    x.setChildLoader(new ChildDataLoader(x, showFoldersOnly));
                }
            }
            else
            {
                // It's a leaf node containing a storage array.
                ret = true;
            }
        }

        return ret;
    }

    public SingleSelectionModel<TreeData> getSelModel()
    {
        return selModel;
    }
}
