/*
 * Runs as a GWT-RPC servlet that exposes the storage device manager's folders and devices to the
 * browser as tree nodes. The constructor makes sure the shared StorageDeviceManager singleton
 * exists. Every request then fetches that singleton again through getMgr. Tree reads build root,
 * folder and device nodes with child counts. Folder status is rolled up recursively from
 * everything beneath the folder. The add, remove, move and edit calls hand the work straight to
 * the manager, and any SanModelException goes back to the caller.
 */
package com.dalritra.aa.arraymgt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.dalritra.aa.arraymgt.client.ArrayDataService;
import com.dalritra.aa.arraymgt.client.FolderTreeData;
import com.dalritra.aa.arraymgt.client.RootTreeData;
import com.dalritra.aa.arraymgt.client.StorageDeviceTreeData;
import com.dalritra.aa.arraymgt.client.TreeData;
import com.dalritra.devicemgt.HardwareManagementService;
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DeviceMetaStatus;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.StorageSystemStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of the array data service
 *
 *
 */
public class ArrayDataServiceImpl extends RemoteServiceServlet implements ArrayDataService {

    /**
     * A Throwable from getInstance means the manager is not yet initialized, so init runs with
     * empty Properties. If init fails, the error is logged at INFO and swallowed, so the servlet
     * is still created.
     */
    public ArrayDataServiceImpl() {
        try {
            Properties props = new Properties();
            StorageDeviceManager instance = null;
            try {
                instance = StorageDeviceManager.getInstance();
                System.out.println("** Device Lib already inited");
            } catch (Throwable t) {
                instance = null;
            }
            if (instance == null) {
                System.out.println("***** Array GUI Init Storage Dev Mgr Start");
                StorageDeviceManager.init(props, Logger.getAnonymousLogger());
                System.out.println("**** Array GUI Init Storage Dev Mgr End");
            }
        } catch (Exception ex) {
            Logger.getLogger(ArrayDataServiceImpl.class.getName()).log(Level.INFO, "Unable to Init Storage Device Mgr", ex);
        }

    }

    /**
     * Folder-only listing: child devices are left out, and each folder's child count includes only
     * its subfolders.
     */
    @Override
    public List<TreeData> getChildFolders(String folderId) throws SanModelException {
        return getChildData(folderId, true);
    }

    @Override
    public List<TreeData> getChildData(String folderId) throws SanModelException {
        return getChildData(folderId, false);
    }

    /**
     * The "__empty__" id asks for the single root node. Any other id lists that folder's
     * subfolders first, then its devices unless foldersOnly is set. For a subfolder holding 2
     * folders and 3 devices, the child count is 2 in folders-only mode and 5 otherwise.
     */
    private List<TreeData> getChildData(String folderId, boolean foldersOnly) throws SanModelException {
        List<TreeData> ret = new ArrayList<TreeData>();
        StorageDeviceManager mgr = getMgr();
        if (folderId.equals("__empty__")) {
            Collection<StorageDevice> devList = mgr.listDevice("__root__");
            Collection<Folder> folderList = mgr.listFolders("__root__");
            // The root count always includes both devices and folders, whatever foldersOnly is,
            // and a null list counts as zero.
            int childCount = (devList != null ? devList.size() : 0) + (folderList != null ? folderList.size() : 0);
            DeviceMetaStatus status = calcFolderStatus("__root__");
            RootTreeData root = new RootTreeData(status);
            root.setChildCount(childCount);
            ret.add(root);
        } else {
            Collection<Folder> childFolders = mgr.listFolders(folderId);
            Collection<StorageDevice> childDevices = mgr.listDevice(folderId);
            for (Folder f : childFolders) {
                Collection<Folder> folderList = mgr.listFolders(f.getFolderId());
                int childCount = folderList != null ? folderList.size() : 0;
                if (!foldersOnly) {
                    Collection<StorageDevice> devList = mgr.listDevice(f.getFolderId());
                    childCount += devList != null ? devList.size() : 0;
                }
                // Each folder's status comes from a full recursive walk of its subtree, so a
                // single listing visits every folder beneath the listed one.
                DeviceMetaStatus status = calcFolderStatus(f.getFolderId());
                FolderTreeData x = new FolderTreeData(status, f.getName(), f.getFolderId());
                x.setChildCount(childCount);
                ret.add(x);
            }
            if (!foldersOnly) {
                for (StorageDevice d : childDevices) {
                    // A device without a HardwareManagementService is still listed, named
                    // "unknown" and shown as offline.
                    HardwareManagementService service = d.getService(HardwareManagementService.class);
                    StorageSystemStatus status = StorageSystemStatus.offline;
                    String name = "unknown";
                    if (service != null) {
                        name = d.getName();
                        status = service.getStatus();
                    }
                    ret.add(new StorageDeviceTreeData(name, d.getId(), status, d.getInfo()));
                }
            }
        }
        return ret;
    }

    /**
     * Walks the subtree depth-first, starting from optimal. At each folder or device it keeps
     * whichever status has the smaller getRelativeSeverity value. An empty folder, or one whose
     * lists are null, reports optimal.
     */
    private DeviceMetaStatus calcFolderStatus(String folderId) throws SanModelException {
        DeviceMetaStatus ret = DeviceMetaStatus.optimal;
        StorageDeviceManager mgr = getMgr();
        Collection<Folder> folders = mgr.listFolders(folderId);
        if (folders != null) {
            for (Folder f : folders) {
                DeviceMetaStatus tmp = calcFolderStatus(f.getFolderId());
                ret = tmp.getRelativeSeverity() < ret.getRelativeSeverity() ? tmp : ret;
            }
        }
        Collection<StorageDevice> devices = mgr.listDevice(folderId);
        if (devices != null) {
            for (StorageDevice d : devices) {
                HardwareManagementService service = d.getService(HardwareManagementService.class);
                // A device with no management service counts as offline in the rollup.
                DeviceMetaStatus tmp = service == null ? DeviceMetaStatus.offline : service.getStatus().getMetaStatus();
                ret = tmp.getRelativeSeverity() < ret.getRelativeSeverity() ? tmp : ret;
            }
        }
        return ret;
    }

    /**
     * Looked up on every call instead of cached, so each request uses whatever instance the
     * manager holds at that moment.
     */
    private StorageDeviceManager getMgr() {
        StorageDeviceManager mgr = StorageDeviceManager.getInstance();
        return mgr;
    }

    @Override
    public List<TreeData> addDevice(ArrayMetaData data) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        // URLs are checked when the device is added, and a rejected add ends here with the
        // manager's exception.
        data.setValidateUrlsOnAdd(true);
        mgr.addDevice(data);
        // Returns the parent folder's refreshed children, devices included, so the client can
        // redraw that folder without a second request.
        List<TreeData> ret = getChildData(data.getParentFolderId());
        return ret;
    }

    @Override
    public void addFolder(String parentId, String name) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        mgr.addFolder(parentId, name);
    }

    @Override
    public void removeDevice(String id) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        mgr.removeDevice(id);
    }

    @Override
    public void removeFolder(String id) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        mgr.removeFolder(id);
    }

    @Override
    public void move(String objectId, String newFolderId) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        mgr.moveObjectToFolder(objectId, newFolderId);
    }

    /**
     * The password is changed on the device's info object in place, then saveArrayData persists
     * it. An unknown id changes nothing but still triggers a save.
     */
    @Override
    public void changeDevicePassword(String id, String newPassword) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        StorageDevice device = mgr.getDevice(id);
        if (device != null) {
            device.getInfo().setPasswd(newPassword);
        }
        mgr.saveArrayData();
    }

    /**
     * parentId names the folder being renamed. An unknown id skips the rename, but the data is
     * still saved.
     */
    @Override
    public void editFolder(String parentId, String name) throws SanModelException {
        StorageDeviceManager mgr = getMgr();
        Folder folder = mgr.getFolder(parentId);
        if (folder != null) {
            folder.setName(name);
        }
        mgr.saveArrayData();
    }

    @Override
    public List<StorageDeviceTreeData> getAllDevices() throws SanModelException {
        List<StorageDeviceTreeData> ret = new ArrayList<StorageDeviceTreeData>();
        StorageDeviceManager mgr = getMgr();
        // Lists every device in one flat list, with no folder grouping, using the same "unknown"
        // and offline fallback as the tree listing.
        Collection<StorageDevice> devices = mgr.listDevice();
        for (StorageDevice d : devices) {
            HardwareManagementService service = d.getService(HardwareManagementService.class);
            StorageSystemStatus status = StorageSystemStatus.offline;
            String name = "unknown";
            if (service != null) {
                name = d.getName();
                status = service.getStatus();
            }
            ret.add(new StorageDeviceTreeData(name, d.getId(), status, d.getInfo()));
        }
        return ret;
    }

    @Override
    public List<FolderTreeData> getAllFolders() throws SanModelException {
        List<FolderTreeData> ret = new ArrayList<FolderTreeData>();
        StorageDeviceManager mgr = getMgr();
        Collection<Folder> folders = mgr.listFolders();
        for (Folder folder : folders) {
            // Folder status is fixed at optimal here; no rollup is computed.
            ret.add(new FolderTreeData(DeviceMetaStatus.optimal, folder.getName(), folder.getFolderId()));
        }
        return ret;
    }


    /**
     * The inherited check rejects a request that lacks GWT's permutation header with a
     * SecurityException. Other requests skip it entirely.
     */
    @Override
    protected void checkPermutationStrongName() throws SecurityException {
        // Only GWT-RPC requests get the strong-name check
        HttpServletRequest req = this.getThreadLocalRequest();
        if (req.getContentType().contains("text/x-gwt-rpc")) {
            super.checkPermutationStrongName();
        }
    }


}
