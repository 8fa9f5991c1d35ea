/*
 * Callback form of ArrayDataService that GWT RPC pairs with it. Each method takes the same
 * arguments plus an AsyncCallback and returns at once. The result or the thrown SanModelException
 * arrives later at onSuccess or onFailure. Server methods returning void use AsyncCallback<Void>,
 * whose result is null.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.List;

public interface ArrayDataServiceAsync {

	void getChildData(String folderId, AsyncCallback<List<TreeData>> callback);

	void getChildFolders(String folderId, AsyncCallback<List<TreeData>> callback);

	void addFolder(String parentId, String name, AsyncCallback<Void> callback);

	void removeFolder(String parentId, AsyncCallback<Void> callback);

	void removeDevice(String deviceId, AsyncCallback<Void> callback);

	void addDevice(ArrayMetaData arrayInfo, AsyncCallback<List<TreeData>> callback);

	void editFolder(String parentId, String name, AsyncCallback<Void> callback);

	void move(String sourceId, String destId, AsyncCallback<Void> callback);

	void changeDevicePassword(String deviceId, String password, AsyncCallback<Void> callback);

	void getAllDevices(AsyncCallback<List<StorageDeviceTreeData>> callback);

	void getAllFolders(AsyncCallback<List<FolderTreeData>> callback);
}
