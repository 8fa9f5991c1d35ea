/*
 * Feeds one level of a folder tree to a GWT data display. When the display asks for rows, it
 * fetches one folder's children over RPC and pushes them back as the display's full row set. Each
 * loader is bound to a parent folder, or to null for the root. Each child it shows is linked back
 * to this loader and to that folder. showFoldersOnly switches both the RPC call used and a
 * client-side filter that drops storage devices.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;

import java.util.ArrayList;
import java.util.List;

public class ChildDataLoader extends AsyncDataProvider<TreeData>
{
   private String parentId;
   private FolderTreeData parentFolder;
   boolean showFoldersOnly=false;
   
   public ChildDataLoader(FolderTreeData parentFolder, boolean showFoldersOnly)
   {
      this.showFoldersOnly = showFoldersOnly;
      this.parentFolder = parentFolder;
      this.parentId = (parentFolder == null)?null:parentFolder.getId();
   }
   
   public boolean isShowFoldersOnly()
   {
      return showFoldersOnly;
   }

   public void setShowFoldersOnly(boolean showFoldersOnly)
   {
      this.showFoldersOnly = showFoldersOnly;
   }

   /**
    * The requested range is ignored, and every range change reloads the whole child list.
    */
   protected void onRangeChanged(HasData<TreeData> display)
   {
      loadData();
   }
   
   public void loadData()
   {
      ArrayDataServiceAsync service = getService();
      AsyncCallback<List<TreeData>> callback = new AsyncCallback<List<TreeData>>()
      {

         public void onFailure(Throwable caught)
         {
            // A failure only shows an alert, and the display keeps whatever rows it already had.
            Window.alert(caught.getLocalizedMessage());
         }

         @Override
         public void onSuccess(List<TreeData> result)
         {
            pushData(result);
         }
      };
      if(showFoldersOnly)
      {
         service.getChildFolders(parentId, callback);
      }
      else
      {
         service.getChildData(parentId, callback);
      }
   }
   
   /**
    * For example, 3 folders and 2 devices with showFoldersOnly true give 3 rows. The parent's
    * child count becomes 3 and the row count is marked exact. With the flag false, all 5 are
    * shown.
    */
   public void pushData(List<TreeData> result)
   {
      List<TreeData> dataToShow = new ArrayList<TreeData>();
      for(TreeData d:result)
      {
         boolean display = true;
         if(d instanceof StorageDeviceTreeData&&showFoldersOnly)
         {
            display = false;
         }
         if(display)
         {
            d.setParentDataLoader(this);
            d.setParentTreeNode(parentFolder);
            dataToShow.add(d);
         }
      }
      // the root loader has no parent folder
      if(parentFolder != null)
      {
         parentFolder.setChildCount(dataToShow.size());
      }
      updateRowCount(dataToShow.size(), true);
      updateRowData(0, dataToShow);
   }
   
   public void clearData()
   {
      // A count of 0 is marked not exact, unlike pushData, which always reports an exact count.
      updateRowCount(0, false);
      updateRowData(0, new ArrayList<TreeData>());
   }

   public static ArrayDataServiceAsync getService()
   {
      // GWT.create builds a new RPC proxy on each call.
      return GWT.create(ArrayDataService.class);
   }
   
   @Override
   public String toString()
   {
      return "ParentId:"+parentId+"  ParentFolder:"+parentFolder;
   }

}
