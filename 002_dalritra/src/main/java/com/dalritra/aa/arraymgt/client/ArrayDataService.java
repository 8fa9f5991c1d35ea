/*
 * Declares the server operations for browsing and editing a tree of folders and storage devices,
 * bound through GWT RPC to the "arraydataservice" path relative to the module base URL. Any method
 * may throw SanModelException, which GWT carries back to the client's onFailure.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.List;

/**
 * The client side stub for the RPC service.
 */
@RemoteServiceRelativePath("arraydataservice")
public interface ArrayDataService extends RemoteService
{
   /**
    * Child lookups take a folder id, and ChildDataLoader passes null for the root level.
    */
   List<TreeData> getChildData(String id) throws SanModelException;
   List<TreeData> getChildFolders(String id) throws SanModelException;
   List<TreeData> addDevice(ArrayMetaData arrayInfo) throws SanModelException;
   void changeDevicePassword(String deviceId, String newPassword) throws SanModelException;
   
   void addFolder(String parentId, String name) throws SanModelException;
   void editFolder(String folderId, String name) throws SanModelException;
   void removeDevice(String deviceId) throws SanModelException;
   void removeFolder(String folderId) throws SanModelException;
   void move(String parentId,  String destId) throws SanModelException;
   List<StorageDeviceTreeData> getAllDevices() throws SanModelException;
   List<FolderTreeData> getAllFolders() throws SanModelException;
}
