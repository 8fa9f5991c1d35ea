/*
 * The body of a picker dialog that shows a folders-only tree rooted at an EmptyTreeData node, with
 * OK and Cancel below it. OK is enabled only while the model's selection holds something; the
 * selection handler and a final call in the constructor keep the button in step. The caller must
 * set a callback before the buttons are used, and after onOk it reads the chosen id through
 * getSelectedFolderId.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.cellview.client.CellTree;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.dalritra.aa.gwt.common.ui.DialogCallback;

public class MoveToFolderPanel extends Composite
{
    FlexTable main = new FlexTable();
    TextBox folderName = new TextBox();
        
    private final Button cancelButton = new Button("Cancel");
    private final Button okButton = new Button("OK");
    DialogCallback callback;
    /**
     * Created with default settings and switched to folders-only as the constructor's first step,
     * before the CellTree is built from it.
     */
    MainTreeModel model = new MainTreeModel();
    CellTree tree;
    FolderTreeData rootNode;

    public MoveToFolderPanel()
    {
        model.setShowFoldersOnly(true);
        initWidget(main);

        FlexTable buttonBox = new FlexTable();
        okButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event)
                {
                    onOk();
                    
                }
            });
        cancelButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event)
                {
                    onCancel();
                }
            });

        
        model.getSelModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler(){
                @Override
                public void onSelectionChange(SelectionChangeEvent event)
                {
                    handleEnableDisable();
                }
            });

        // EmptyTreeData is flagged as root, so MainTreeModel never treats it as a leaf and caches
        // its NodeInfo.
        rootNode = new EmptyTreeData();
            
        CellTree.Resources res = GWT.create(CellTree.BasicResources.class);
        tree = new CellTree(model, rootNode, res);
        ScrollPanel treeScroller = new ScrollPanel(tree);
        tree.setSize("100%", "100%");
                    
        int x = 0;
        // Row 0 holds the scrolling tree stretched to fill its cell; row 1 holds the right-aligned
        // button box.
        main.setWidget(x, 0, treeScroller);
        main.getFlexCellFormatter().setVerticalAlignment(x, 0, HasVerticalAlignment.ALIGN_TOP);
        main.getFlexCellFormatter().setHeight(x, 0, "100%");
        main.getFlexCellFormatter().setWidth(x, 0, "100%");
        
        x++;
        buttonBox.setWidget(0, 0, okButton);
        buttonBox.setWidget(0, 1, cancelButton);

        main.setWidget(x, 0, buttonBox);
        main.getFlexCellFormatter().setWidth(x, 0, "100%");
        main.getFlexCellFormatter().setHorizontalAlignment(x, 0, HasHorizontalAlignment.ALIGN_RIGHT);

        // Run once here so OK starts disabled before any selection exists.
        handleEnableDisable();
            
    }

    public void setCallback(DialogCallback callback)
    {
        this.callback = callback;
    }
        
    private void onOk()
    {
        callback.onOk();
    }
        
    private void onCancel()
    {
        callback.onCancel();
    }
        
    private void handleEnableDisable()
    {
        // getSelectedObject returns null when nothing is selected, which disables OK.
        TreeData ob = (TreeData) model.getSelModel().getSelectedObject();
        okButton.setEnabled(ob != null);
    }

    /**
     * It is assumed selected object will always be a Folder and never a device.
     *
     */
    public String getSelectedFolderId()
    {
        // Throws NullPointerException if called with nothing selected; because OK stays disabled
        // in that state, the onOk path cannot reach this with an empty selection.
        TreeData ob = (TreeData) model.getSelModel().getSelectedObject();
        return ob.getId();
    }
}
