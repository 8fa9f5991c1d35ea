/*
 * Shows details for whatever is selected in the tree panel by swapping one widget into a single
 * layout panel. Each selection change reads the panel's current selection and dispatches by node
 * type. The root loads every device and then every folder through two chained service calls, a
 * folder loads its children, a device is rendered directly into a label grid, and anything else
 * shows a placeholder. Both device tables share one column set whose Folder Name column reads
 * folderMap at render time, so each table path rebuilds that map before handing rows to the table.
 * getIconPath resolves status icons for both the tables and the single-device view.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.cell.client.ImageResourceCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.resources.client.ResourcePrototype;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.dalritra.aa.arraymgt.client.resources.MyStrings;
import com.dalritra.aa.arraymgt.client.resources.Resources;
import com.dalritra.aa.gwt.common.ui.CellTableWidget;
import com.dalritra.aa.gwt.common.ui.ImageLabel;
import com.dalritra.aa.gwt.common.ui.TitledPanel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataInfoDisplay extends ResizeComposite implements SelectionChangeEvent.Handler
{
    TreePanel selectionSource;
    SimpleLayoutPanel basePanel;
    ArrayDataServiceAsync service;
    /**
     * Holds the device list from the first callback of displayAllDevices until the folder list
     * arrives in the second.
     */
    List<StorageDeviceTreeData> deviceList;
    List<FolderTreeData> folderList;
    /**
     * Maps folder id to folder and is read by the Folder Name column whenever a cell renders; it
     * starts empty, so rendering before any load shows "--" for any non-root parent.
     */
    Map<String,FolderTreeData> folderMap = new HashMap<String,FolderTreeData>();
    MyStrings stringData = GWT.create(MyStrings.class);

    /**
     * Column set shared by both device tables; each entry pairs a header, a width, a cell renderer
     * and a comparator used for sorting.
     */
    CellTableWidget.ColInfo[] deviceTableColumns = new CellTableWidget.ColInfo[]
                                               {
            new CellTableWidget.ColInfo<StorageDeviceTreeData>("Name", 8, new TextColumn<StorageDeviceTreeData>() {
                    public String getValue(StorageDeviceTreeData dev)
                    {
                        return dev.getName();
                    }
                },
                new Comparator<StorageDeviceTreeData>() {
                    @Override
                    public int compare(StorageDeviceTreeData dev1, StorageDeviceTreeData dev2)
                    {
                        return dev1.getName().compareTo(dev2.getName());
                    }
                }),
            new CellTableWidget.ColInfo<StorageDeviceTreeData>("Status", 4, new Column<StorageDeviceTreeData,ImageResource>(new ImageResourceCell()) {
                @Override
                public ImageResource getValue(StorageDeviceTreeData dev)
                {
                    // The icon comes from getIconPath, built from the device's resource tag and
                    // status name.
                    ImageResource iconResource = getIconPath(dev);

                    return iconResource;
                }
            },
                    new Comparator<StorageDeviceTreeData>() {
                        @Override
                        public int compare(StorageDeviceTreeData dev1, StorageDeviceTreeData dev2)
                        {
                            // Sorts by the string form of each status, so the order is
                            // alphabetical by that text.
                            return dev1.getStatus().toString().compareTo(dev2.getStatus().toString());
                        }
                    }
                    ),
            new CellTableWidget.ColInfo<StorageDeviceTreeData>("Address 1", 8, new TextColumn<StorageDeviceTreeData>() {
                    public String getValue(StorageDeviceTreeData dev)
                    {
                        String address;

                        // The first URL, or "--" when the device has none.
                        if(dev.getInfo().getUrls().size() > 0)
                            address = dev.getInfo().getUrls().get(0);
                        else
                            address = "--";

                        return address;
                    }
                },
                new Comparator<StorageDeviceTreeData>() {
                    @Override
                    public int compare(StorageDeviceTreeData dev1, StorageDeviceTreeData dev2)
                    {
                        String address1;
                        String address2;
                            
                        // A missing address compares as "--"; since '-' (45) is below '0' (48) and
                        // all letters, devices without an address sort ahead of those whose
                        // address starts with a digit or letter.
                        if(dev1.getInfo().getUrls().size() > 0)
                            address1 = dev1.getInfo().getUrls().get(0);
                        else
                            address1 = "--";

                        if(dev2.getInfo().getUrls().size() > 0)
                            address2 = dev2.getInfo().getUrls().get(0);
                        else
                            address2 = "--";
                            
                        return address1.compareTo(address2);
                    }
                }
                                         ),
            new CellTableWidget.ColInfo<StorageDeviceTreeData>("Address 2", 8, new TextColumn<StorageDeviceTreeData>() {
                    public String getValue(StorageDeviceTreeData dev)
                    {
                        String address;

                        // Uses the second URL only when at least two exist, so a device with one
                        // URL shows "--" here.
                        if(dev.getInfo().getUrls().size() > 1)
                            address = dev.getInfo().getUrls().get(1);
                        else
                            address = "--";

                        return address;
                    }
                },
                new Comparator<StorageDeviceTreeData>() {
                    @Override
                    public int compare(StorageDeviceTreeData dev1, StorageDeviceTreeData dev2)
                    {
                        String address1;
                        String address2;
                            
                        if(dev1.getInfo().getUrls().size() > 1)
                            address1 = dev1.getInfo().getUrls().get(1);
                        else
                            address1 = "--";

                        if(dev2.getInfo().getUrls().size() > 1)
                            address2 = dev2.getInfo().getUrls().get(1);
                        else
                            address2 = "--";
                            
                        return address1.compareTo(address2);
                    }
                }
                                         ),
            new CellTableWidget.ColInfo<StorageDeviceTreeData>("Folder Name", 8, new TextColumn<StorageDeviceTreeData>() {
                    public String getValue(StorageDeviceTreeData dev)
                    {
                        String folderName=null;

                        String parentFolderId = dev.getInfo().getParentFolderId();

                        // A null parent id and the root's magic id both display as "Root"; any
                        // other id is looked up in folderMap and shows "--" when that folder is
                        // not in the map.
                        if(parentFolderId == null || parentFolderId.equals(RootTreeData.FOLDER_MAGIC_ID))
                            folderName = "Root";
                        else
                        {
                            FolderTreeData folder = folderMap.get(parentFolderId);
                            if(folder != null)
                                folderName = folder.getName();
                            else
                                folderName = "--";
                        }
                            
                        return folderName;
                    }
                },
                new Comparator<StorageDeviceTreeData>() {
                    @Override
                    public int compare(StorageDeviceTreeData dev1, StorageDeviceTreeData dev2)
                    {
                        return dev1.getName().compareTo(dev2.getName());
                    }
                }
                                         )
        };

    /**
     * Builds only the empty base panel; nothing appears until the first selection change arrives.
     */
    public DataInfoDisplay(TreePanel tp, ArrayDataServiceAsync service)
    {
        this.selectionSource = tp;
        this.service = service;

        basePanel = new SimpleLayoutPanel();
        initWidget(basePanel);
    }

    @Override
    public void onSelectionChange(SelectionChangeEvent event)
    {
        // The event itself is not used; the selection is always read from the panel. RootTreeData
        // is tested before FolderTreeData because it subclasses it, so swapping the two tests
        // would send the root to displayFolder. An EmptyTreeData, also a FolderTreeData, goes to
        // displayFolder.
        TreeData data = selectionSource.getSelection();
        if(data instanceof RootTreeData)
            displayAllDevices((RootTreeData) data);
        else if(data instanceof FolderTreeData)
            displayFolder((FolderTreeData) data);
        else if(data instanceof StorageDeviceTreeData)
            displayDevice((StorageDeviceTreeData) data);
        else
            displayEmpty();
    }

    private void displayFolder(FolderTreeData data)
    {
        // The final copy lets the anonymous callback reach the folder once the results arrive.
        final FolderTreeData folder = data;

        // On failure only an alert is shown, and the previously displayed content stays in place.
        service.getChildData(folder.getId(), new AsyncCallback<List<TreeData>>() {
                public void onFailure(Throwable caught)
                {
                    Window.alert(caught.getLocalizedMessage());
                }

                @Override
                public void onSuccess(List<TreeData> result)
                {
                    List<TreeData> folderChildren = result;
                    buildFolderTable(folder, folderChildren);
                }
            });
    }

    private void displayDevice(StorageDeviceTreeData data)
    {
        FlexTable display = new FlexTable();

        // The row counter advances past each address slot even when that slot is empty, so Status
        // always lands on row 3; with one URL, row 2 stays blank.
        int r = 0;

        display.setWidget(r, 0, new HTML("Device Name:"));
        display.setWidget(r, 1, new Label(data.getName()));
        r++;

        if(data.getInfo().getUrls().size() > 0)
        {
            display.setWidget(r, 0, new HTML("Address 1:"));
            display.setWidget(r, 1, new Label(data.getInfo().getUrls().get(0)));
        }

        r++;
        if(data.getInfo().getUrls().size() > 1)
        {
            display.setWidget(r, 0, new HTML("Address 2:"));
            display.setWidget(r, 1, new Label(data.getInfo().getUrls().get(1)));
        }

        r++;
        display.setWidget(r, 0, new HTML("Status:"));
        
        Image statusImage = new Image(getIconPath(data));
        display.setWidget(r, 1, new ImageLabel(statusImage, data.getStatus().toString()));

        // A fixed 20em by 5em titled box holds the grid.
        TitledPanel panel = new TitledPanel(stringData.arrayInfoTitle());

        panel.add(display);
        panel.setWidth("20em");
        panel.setHeight("5em");
        panel.addStyleName("margin-16");

        basePanel.setWidget(panel);
    }

    private void displayAllDevices(FolderTreeData data)
    {
        // Folders are fetched only inside the device call's success callback, so the table is
        // built only after both calls succeed; either failure raises an alert and leaves the old
        // display.
        service.getAllDevices(new AsyncCallback<List<StorageDeviceTreeData>>() {
            public void onFailure(Throwable caught)
            {
                Window.alert(caught.getLocalizedMessage());
            }

            @Override
            public void onSuccess(List<StorageDeviceTreeData> result)
            {
                deviceList = result;

                service.getAllFolders(new AsyncCallback<List<FolderTreeData>>() {
                    public void onFailure(Throwable caught)
                    {
                        Window.alert(caught.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(List<FolderTreeData> result)
                    {
                        folderList = result;
                        // A fresh map covering every folder, so any device's parent folder name
                        // can resolve.
                        folderMap = new HashMap<String, FolderTreeData>();
                        for(FolderTreeData f : folderList)
                        {
                            folderMap.put(f.getId(), f);
                        }
                            
                        // Uses the device list saved by the outer callback.
                        buildAllDeviceTable(deviceList);
                    }
                });
                    
            }
        });
    }

    private void buildAllDeviceTable(List<StorageDeviceTreeData> devices)
    {
        // A new table widget is built each time while the column definitions are reused.
        CellTableWidget<StorageDeviceTreeData> table = new CellTableWidget<StorageDeviceTreeData>(deviceTableColumns);

        table.setTableData(devices);
        table.setWidth("100%");
        table.setHeight("100%");

        TitledPanel panel = new TitledPanel(stringData.rootFolderTitle());
            
        panel.add(table);
        basePanel.setWidget(panel);
    }

    private void buildFolderTable(FolderTreeData folder, List<TreeData> children)
    {
        // Children of any other type, such as subfolders, are dropped, so the table lists only
        // devices.
        List<StorageDeviceTreeData> folderDevices = new ArrayList<StorageDeviceTreeData>();

        for(TreeData child : children)
        {
            if(child instanceof StorageDeviceTreeData)
                folderDevices.add((StorageDeviceTreeData) child);
        }

        // The map holds only this folder, so a device whose parent id matches it shows this
        // folder's name and any other non-root parent shows "--".
        folderMap = new HashMap<String, FolderTreeData>();
        folderMap.put(folder.getId(), folder);
            
        CellTableWidget<StorageDeviceTreeData> table = new CellTableWidget<StorageDeviceTreeData>(deviceTableColumns);
            
        table.setTableData(folderDevices);
        table.setWidth("100%");
        table.setHeight("100%");

        TitledPanel panel = new TitledPanel(stringData.specificFolderTitle(folder.getName()));
        panel.add(table);
        basePanel.setWidget(panel);
    }
        
    private void displayEmpty()
    {
        System.out.println("Selected Empty.");
        Label l = new Label("Empty");
        basePanel.setWidget(l);
    }
        
    /**
     * Starts from the optimal array icon and replaces it only when both tag and status are
     * non-null and a resource named status_<tag>_<status name> exists. For example, a folder with
     * status optimal looks up "status_folder_optimal"; a missing resource keeps the default.
     */
    private ImageResource getIconPath(TreeData value)
    {
        Resources instance = Resources.INSTANCE;
        ImageResource res = instance.status_array_optimal();

        if(value.getResourceTag() != null && value.getStatus() != null)
        {
            String resname = "status_" + value.getResourceTag() + "_" + value.getStatus().name();
            ResourcePrototype proto= instance.getResource(resname);
            if(proto != null)
                res = (ImageResource) proto;
        }
            
        return res;
    }
}
