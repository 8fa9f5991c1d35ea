/*
 * Builds the array-management tree view: a CellTree over a MainTreeModel sits above a grid of
 * command links, and the tree's single-selection model decides which commands are enabled. Each
 * command opens a dialog, and the dialog's OK callback calls the asynchronous ArrayDataService.
 * Most successful calls then collapse the root's children and reload the whole tree from the root
 * node's child loader. Add commands take their target folder from the current selection, and
 * errors are shown through ErrorDialog. The anchors must exist, as the constructor ensures, before
 * handleEnableDisable runs.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.CellTree;
import com.google.gwt.user.cellview.client.TreeNode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;
import com.dalritra.aa.arraymgt.client.resources.CellTreeResources;
import com.dalritra.aa.arraymgt.client.resources.MyStrings;
import com.dalritra.aa.arraymgt.client.resources.Resources;
import com.dalritra.aa.gwt.common.ui.CommandAnchor;
import com.dalritra.aa.gwt.common.ui.CommandPanel;
import com.dalritra.aa.gwt.common.ui.DialogCallback;
import com.dalritra.aa.gwt.common.ui.ErrorDialog;
import com.dalritra.aa.gwt.common.ui.MessageDialog;
import com.dalritra.aa.gwt.common.ui.NetAppDialogBox;
import com.dalritra.devicemgt.exceptions.DuplicateArrayException;
import com.dalritra.devicemgt.exceptions.UnableToConnectException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.List;

public class TreePanel extends Composite {
	DockLayoutPanel main = new DockLayoutPanel(Style.Unit.PX);

	CommandPanel commandPanel;
	CommandAnchor addArray;
	CommandAnchor addInbandArray;
	CommandAnchor addFolder;

	CommandAnchor editAnchor;
	CommandAnchor remove;
	CommandAnchor refresh;
	CommandAnchor moveToFolderAnchor;

	
	

	MyStrings stringData = GWT.create(MyStrings.class);
	
	/**
	 * Supplies both the tree's content and the single-selection model that every command reads.
	 */
	MainTreeModel model = new MainTreeModel();
	CellTree tree;

	EmptyTreeData rootNode;
	boolean rootSelected = false;

	/**
	 * Order matters here: the selection handler is registered, the tree is built around rootNode,
	 * and the command panel is made before handleEnableDisable runs. That method dereferences the
	 * anchors that mkCommandPanel creates.
	 */
	public TreePanel() {
		initWidget(main);


		// Handle update of button enable/disable on selection change
		final SingleSelectionModel<TreeData> selectionModel = model.getSelModel();
		selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			public void onSelectionChange(SelectionChangeEvent event) {
				handleEnableDisable();
				TreeData data = selectionModel.getSelectedObject();
			}
		});



		// rootNode is the CellTree's root value and also owns the loader that handleRefresh
		// reloads.
		rootNode = new EmptyTreeData();
		CellTree.Resources cellTreeRes = GWT.create(CellTreeResources.class);
		tree = new CellTree(model, rootNode, cellTreeRes);
		tree.setSize("100%", "100%");

		// Create a scroll panel
		ScrollPanel treeScroller = new ScrollPanel(tree);
		treeScroller.addStyleName("bordered");
		treeScroller.addStyleName("margin-4");
		treeScroller.addStyleName("margin-bottom-4");
		treeScroller.setSize("95%", "95%");




		mkCommandPanel();
		commandPanel.setSize("95%", "95%");
		commandPanel.addStyleName("margin-4");
		// The south panel is added before the center scroller because DockLayoutPanel requires its
		// center widget to be added last. 150.0 is a height in pixels, per Style.Unit.PX.
		main.addSouth(commandPanel, 150.0);

		main.add(treeScroller);

		handleEnableDisable();
	}

	public FolderTreeData getRootNode() {
		return rootNode;
	}

	/**
	 * Enables remove, edit and move for any selected node except a RootTreeData, and disables them
	 * when nothing is selected. The add and refresh commands are never changed here.
	 */
	private void handleEnableDisable() {
		TreeData ob = model.getSelModel().getSelectedObject();
		if ((ob != null) && (ob instanceof RootTreeData))  {
			remove.setEnabled(false);
			editAnchor.setEnabled( false);
			moveToFolderAnchor.setEnabled(false);
		} else {
			boolean enableDelete = (ob!= null);
			remove.setEnabled(enableDelete);
			editAnchor.setEnabled(enableDelete);
			moveToFolderAnchor.setEnabled(enableDelete);
		}
	}


	/**
	 * Creates each command anchor with its icon, label and click handler, then lays them out two
	 * per row, with x as the row index: add device and move, then add folder and remove, then edit
	 * and refresh.
	 */
	private void mkCommandPanel() {
		Resources res = Resources.INSTANCE;

		commandPanel = new CommandPanel(stringData.commandBoxTitle());

		ImageResource img = res.addSa();
		int x = 0;
		Image icon = new Image(img);
		addArray = new CommandAnchor(icon, stringData.addDeviceCommand());
		addArray.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleAddDevice(false);
			}
		});
		
		img = res.addSa();
		icon = new Image(img);
		addInbandArray = new CommandAnchor(icon, stringData.addInbandDeviceCommand());
		addInbandArray.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleAddDevice(true);
			}
		});

		
		img = res.addFolder();
		icon = new Image(img);
		addFolder = new CommandAnchor(icon, stringData.addFolderCommand());
		addFolder.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleAddFolder();
			}
		});


		img = res.edit_icon();
		icon = new Image(img);
		editAnchor = new CommandAnchor(icon, stringData.editCommand());
		editAnchor.addClickHandler( new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleEdit();
			}
		});

		img = res.delete_icon();
		icon = new Image(img);
		remove = new CommandAnchor(icon, stringData.removeCommand());
		remove.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleRemove();
			}
		});

		img = res.refresh_icon();
		icon = new Image(img);
		refresh = new CommandAnchor(icon, stringData.refreshCommand());
		refresh.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleRefresh();
			}
		});


		img = res.move_icon();
		icon = new Image(img);
		moveToFolderAnchor = new CommandAnchor(icon, stringData.moveCommand());
		moveToFolderAnchor.addClickHandler( new ClickHandler() {
			public void onClick(ClickEvent event) {
				handleMoveFolder();
			}
		});





		commandPanel.setWidget(x, 0, addArray);
		commandPanel.setWidget(x, 1, moveToFolderAnchor);

		x++;
		commandPanel.setWidget(x, 0, addFolder);
		commandPanel.setWidget(x, 1, remove);

		x++;
		commandPanel.setWidget(x, 0, editAnchor);
		commandPanel.setWidget(x, 1, refresh);

		x++;
	}

	private void handleRefresh() {
		handleRefresh(false);
	}

	private void handleRefresh(boolean forceRedraw) {
		// repopulate the whole tree
		rootNode.childLoader.loadData();
	}



	/**
	 * Fixes the target before the dialog opens. A selected folder receives the device itself; any
	 * other selection sends it to that node's parent, using the loader recorded on the node; no
	 * selection falls back to the root. For example, selecting a device inside folder F targets F.
	 * The inband flag picks the dialog title and is passed to ArrayInfoPanel.
	 */
	private void handleAddDevice(boolean inband) {
		TreeData treeData = model.getSelModel().getSelectedObject();
		// If the current selection is a valid folder use that, else use the parent of the selection
		// If the root is selected, treat it as a folder
		final TreeData parentToUse;
		final ChildDataLoader loaderToUse;
		if (treeData != null) {
			if (treeData instanceof FolderTreeData) {
				parentToUse = treeData;
				FolderTreeData x = (FolderTreeData)treeData;
				loaderToUse = x.getChildLoader();
			} else {
				parentToUse = treeData.getParentTreeNode();
				loaderToUse = treeData.getParentDataLoader();
			}
		} else {
			parentToUse = getRootNode();
			loaderToUse = getRootNode().getChildLoader();

		}
		
		final NetAppDialogBox dlg = new NetAppDialogBox();
		final ArrayInfoPanel panel = new ArrayInfoPanel(inband, false);

		DialogCallback callback = new DialogCallback() {
			// Ok button pressed
			public void onOk() {
				dlg.hide();
				// The addresses and password are read from the panel only when OK is pressed, so
				// the values entered in the dialog are what is sent.
				doAddDevice(loaderToUse, parentToUse, panel.getIp1(), panel.getIp2(), panel.getPassword());
			}
			public void onCancel() {
				dlg.hide();
			}

		};
		panel.setCallback(callback);
		if (inband) {	
			dlg.setHTML( stringData.addInbandDeviceDialogTitle());
		} else {
			dlg.setHTML( stringData.addDeviceDialogTitle());
		}
		
		dlg.add(panel);
		dlg.center();
		dlg.show();
	}

	/**
	 * Sends the parent's id, both addresses in order ip1 then ip2, and the password. Success and
	 * failure both collapse the root's children and reload from the root, so the tree shows the
	 * server's state either way. On failure the error dialog is shown first.
	 */
	private void doAddDevice( final ChildDataLoader loaderToUse, final TreeData parentToUse, String ip1, String ip2, String password ) {
		final ArrayMetaData data = new ArrayMetaData();
		data.setParentFolderId(parentToUse.getId());
		data.addUrl(ip1);
		data.addUrl(ip2);
		data.setPasswd(password);

		ArrayDataServiceAsync service = getService();
		service.addDevice(data, new AsyncCallback<List<TreeData>>() {
			public void onFailure( Throwable caught) {
				handleAddError(data, caught);
				collapseTree();
				handleRefresh();
			}
			public void onSuccess(List<TreeData> result) {
				collapseTree();
				handleRefresh();
			}
		});
	}
	
	
	/**
	 * Expects at least one URL, which doAddDevice always supplies. The display address joins the
	 * first two URLs with a slash, so URLs a and b give "a/b". A duplicate-array error shows the
	 * exception's own message; other failures get localized messages naming that address.
	 */
	protected void handleAddError(ArrayMetaData data, Throwable t) {
		String address = (String)data.getUrls().get(0);
		if (data.getUrls().size()>1) address += "/" + (String)data.getUrls().get(1);

		if (t instanceof UnableToConnectException) {
			handleError( stringData.addDeviceAction(),  stringData.errorUnableToConnect(address));
		}
		else if (t instanceof DuplicateArrayException) {
			handleError( stringData.addDeviceAction(),  t);
		}
		else {
			handleError(stringData.addDeviceAction(), stringData.errorDuringAdd(address));
		}
	}

	/**
	 * The selection must be non-null because its id and name are read. handleEnableDisable enables
	 * the move command only when something other than a RootTreeData is selected.
	 */
	private void handleMoveFolder() {
		TreeData treeData = model.getSelModel().getSelectedObject();

		final NetAppDialogBox dlg = new NetAppDialogBox();
		final MoveToFolderPanel panel = new MoveToFolderPanel();
		panel.setSize("650px", "480px");
		
		DialogCallback callback = new DialogCallback() {
			// Ok button pressed
			public void onOk() {
				// Hide the dialog
				dlg.hide();

				// The item's id and the folder chosen in the panel are read when OK is pressed.
				// Success collapses the root's children and reloads the whole tree.
				final String selectedId = treeData.getId();
				String targetFolderId = panel.getSelectedFolderId();
				getService().move( selectedId, targetFolderId, new AsyncCallback<Void>() {
					public void onFailure(Throwable caught) {
						handleError("Moving", caught);
					}
					public void onSuccess(Void result) {
						collapseTree();
						handleRefresh();
					}
				});

			}
			public void onCancel() {
				dlg.hide();
			}
		};
		panel.setCallback(callback);

		// A device with no name is titled by its first URL, and any other nameless node by
		// "unknown". The name is escaped because setHTML treats the title as HTML.
		String itemName = treeData.getName();
		if (itemName == null) {
			if (treeData instanceof StorageDeviceTreeData) {
				itemName = ((StorageDeviceTreeData)treeData).getInfo().getUrls().get(0);
			} else {
				itemName = "unknown";
			}
		}
		dlg.setHTML(stringData.moveDialogTitle(escapeHtml(itemName)));
		dlg.add(panel);
		dlg.center();
		dlg.show();
	}


	/**
	 * Creates the folder under parentToUse's id. On success, a parent folder that had no children
	 * triggers a collapse and a reload from the root. A parent that already had children, or a
	 * parent that is not a folder, is reloaded only through loaderToUse.
	 */
	private void doFolderAdd(final ChildDataLoader loaderToUse, final TreeData parentToUse, String folderName) {
		ArrayDataServiceAsync service = getService();
		service.addFolder(parentToUse.getId(), folderName, new AsyncCallback<Void> () {
			public void onFailure(Throwable caught) {
				handleError( stringData.addFolderAction(), caught);
			}
			public void onSuccess(Void result) {
				// If parent to used has no children, then collapse the tree and do a 
				// refresh
				if (parentToUse instanceof FolderTreeData) {
					FolderTreeData parentFolder = (FolderTreeData)parentToUse;
					if (parentFolder.getChildCount() == 0) {
						collapseTree();
						handleRefresh();
					} else {
						loaderToUse.loadData();
					}
				} else {
					loaderToUse.loadData();
				}
			}
		});
	}

	/**
	 * Shows the throwable's localized message under the given action title.
	 */
	private void handleError( String action, Throwable t) {
		ErrorDialog.showError( action,  t.getLocalizedMessage(), null);
	}

	private void handleError(String action, String message) {
		ErrorDialog.showError(action, message, null);
	}

	/**
	 * Passes null through unchanged; otherwise escapes HTML special characters so names can be
	 * placed in titles set with setHTML.
	 */
	private static String escapeHtml(String text) {
		return (text == null) ? null : SafeHtmlUtils.htmlEscape(text);
	}

	/**
	 * Shows an InBandDiscoverPanel in an uncentered dialog whose OK and Cancel both just close it.
	 * The panel receives its callback through the constructor.
	 */
	private void handleAddInband() {
		final NetAppDialogBox dlg = new NetAppDialogBox();

		DialogCallback callback = new DialogCallback() {
			// Ok button pressed
			public void onOk() {
				dlg.hide();
			}
			public void onCancel() {
				dlg.hide();
			}
		};

		InBandDiscoverPanel panel = new InBandDiscoverPanel( callback );
		dlg.setHTML( stringData.addInbandDeviceDialogTitle());
		dlg.add(panel);
		dlg.show();
	}

	/**
	 * Picks the parent and loader by the same selection rule as handleAddDevice, then opens a
	 * folder-name dialog whose OK hands the name to doFolderAdd.
	 */
	private void handleAddFolder() {
		TreeData treeData = model.getSelModel().getSelectedObject();
		// If the current selection is a valid folder use that, else use the parent of the selection
		// If the root is selected, treat it as a folder
		final TreeData parentToUse;
		final ChildDataLoader loaderToUse;
		if (treeData != null) {
			if (treeData instanceof FolderTreeData) {
				parentToUse = treeData;
				FolderTreeData x = (FolderTreeData)treeData;
				loaderToUse = x.getChildLoader();
			} else {
				parentToUse = treeData.getParentTreeNode();
				loaderToUse = treeData.getParentDataLoader();
			}
		} else {
			parentToUse = getRootNode();
			loaderToUse = getRootNode().getChildLoader();

		}

		final NetAppDialogBox dlg = new NetAppDialogBox();
		final AddFolderPanel panel = new AddFolderPanel();

		DialogCallback callback = new DialogCallback() {
			// Ok button pressed
			public void onOk() {
				dlg.hide();
				doFolderAdd(loaderToUse, parentToUse, panel.getFolderName());
			}
			public void onCancel() {
				dlg.hide();
			}
		};
		panel.setCallback(callback);
		String title =  stringData.addFolderDialogTitle();
		dlg.setHTML( title );
		dlg.add(panel);
		dlg.center();
		dlg.show();
	}




	/**
	 * Does nothing when nothing is selected. Folders and devices each get their own title, message
	 * and service call; for any other node type run stays null and no dialog appears. The id is
	 * captured up front, so the callback still has it after the device has been deselected.
	 */
	private void handleRemove() {
		TreeData treeData = model.getSelModel().getSelectedObject();
		if (treeData == null) return;

		final String id = treeData.getId();


		String title =  stringData.removeDeviceDialogTitle();
		String msg = "Are you sure you want to delete the selected object";

		
		final SingleSelectionModel<TreeData> selModel = model.getSelModel();
		final TreeData data = selModel.getSelectedObject();
		
		DialogCallback run = null;
		if (data instanceof FolderTreeData) {
			title = stringData.removeFolderDialogTitle();
			msg = "Are you sure you want to remove the folder '" + data.getName() + "' along with all its sub folders and arrays?"; 
			run = new DialogCallback() {
				public void onOk() {
					getService().removeFolder(id, new AsyncCallback<Void>() {
						public void onFailure(Throwable caught) {
							handleError("Removing Folder", caught);
						}
						public void onSuccess(Void result) {
							collapseTree();
							handleRefresh();
						}
					});
				}
				public void onCancel() {}
			};
		} else if  (data instanceof StorageDeviceTreeData) {
			title = stringData.removeDeviceDialogTitle();
			msg = "Are you sure you want to remove the selected " + stringData.storageArray() + " '" + data.getName() + "' ?"; 
			run = new DialogCallback() {
				public void onOk() {
					// Clear the current selection before removing the device
					selModel.setSelected(data,  false);
					getService().removeDevice(id, new AsyncCallback<Void>() {
						public void onFailure(Throwable caught) {
							handleError("Removing " + stringData.storageArray(),  caught);
						}
						public void onSuccess(Void result) {
							collapseTree();
							handleRefresh();
						}
					});
				}
				public void onCancel() {}
			};
		}

		if (run != null) {
			MessageDialog.showMessageDialog(title, msg, run);
		}
	}

	/**
	 * Dispatches on the selection's type to the device or folder editor; other types do nothing.
	 */
	private void handleEdit() {
		TreeData treeData = model.getSelModel().getSelectedObject();
		if (treeData == null) return;
		
		if (treeData instanceof StorageDeviceTreeData) {
			handleEditDevice((StorageDeviceTreeData)treeData);
		}
		
		else if (treeData instanceof FolderTreeData) {
			handleEditFolder((FolderTreeData)treeData);
		}
	}

	/**
	 * Prefills the dialog from the device's metadata: the first URL into ip1, the second into ip2
	 * when present, and the password only when one is stored.
	 */
	private void handleEditDevice(final StorageDeviceTreeData storageDeviceTreeData) {

		String itemName = storageDeviceTreeData.getName();
		String title = stringData.editDeviceDialogTitle(escapeHtml(itemName));

		final NetAppDialogBox dlg = new NetAppDialogBox();
		boolean inBand = false;
		final ArrayInfoPanel panel = new ArrayInfoPanel( inBand, true);

		ArrayMetaData info = storageDeviceTreeData.getInfo();
		if (info.getUrls().size() > 0) {
			panel.setIp1(info.getUrls().get(0));
			if (info.getUrls().size() > 1) {
				panel.setIp2(info.getUrls().get(1));
			}
		}
		if (info.getPasswd() != null) {
			panel.setPassword(info.getPasswd());
		}
		final String action = stringData.editDeviceAction();


		DialogCallback callback = new DialogCallback() {
			// Ok button pressed
			public void onOk() {
				dlg.hide();
				// The entered values are compared with the stored metadata. Only a password that
				// differs leads to a service call, and equals also counts a null stored password
				// as different.
				String newIp1 = panel.getIp1();
				String newIp2 = panel.getIp2();
				String newPassword = panel.getPassword();

				String oldIp1 = storageDeviceTreeData.getInfo().getUrls().size()>0 ? storageDeviceTreeData.getInfo().getUrls().get(0) : null;
				String oldIp2 = storageDeviceTreeData.getInfo().getUrls().size()>1 ? storageDeviceTreeData.getInfo().getUrls().get(1) : null;
				String oldPw = storageDeviceTreeData.getInfo().getPasswd();

				// if the password has changed, then modify the password
				if (!newPassword.equals(oldPw)) {
					getService().changeDevicePassword(storageDeviceTreeData.getId(), newPassword, new AsyncCallback<Void>() {
						public void onFailure(Throwable caught) {
							handleError(action, caught);
						}
						public void onSuccess(Void result) {
							// A successful password change reloads from the root without first
							// collapsing the tree, unlike the other edits.
							handleRefresh();
						}
					});
				}

			}
			public void onCancel() {
				dlg.hide();
			}
		};
		panel.setCallback(callback);
		dlg.setHTML(title);
		dlg.add(panel);
		dlg.center();
		dlg.show();

	}

	/**
	 * Opens the folder dialog prefilled with the current name. OK calls editFolder only when the
	 * entered name differs, and success collapses the root's children and reloads the whole tree.
	 */
	private void handleEditFolder(final FolderTreeData folder) {
		final String action = stringData.editFolderAction();
		final NetAppDialogBox dlg = new NetAppDialogBox();
		final AddFolderPanel panel = new AddFolderPanel();

		panel.setFolderName(folder.getName());
		
		DialogCallback callback = new DialogCallback() {
			// Ok button pressed
			public void onOk() {
				dlg.hide();
				// If the name has changed
				if (!panel.getFolderName().equals(folder.getName())) {
					getService().editFolder(folder.getId(), panel.getFolderName(), new AsyncCallback<Void>() {
						public void onFailure(Throwable caught) {
							handleError(action, caught);
						}
						public void onSuccess(Void result) {
							collapseTree();
							handleRefresh();
						}
					});
				}
			}
			public void onCancel() {
				dlg.hide();
			}
		};
		panel.setCallback(callback);
		String title =  stringData.editFolderDialogTitle();
		dlg.setHTML( title );
		dlg.add(panel);
		dlg.center();
		dlg.show();
	}

	private void collapseTree() {
		collapseTree(tree.getRootTreeNode());
	}

	/**
	 * Closes each immediate child of the given node by index; nodes further down are not visited.
	 */
	private void collapseTree(TreeNode node) {
		for (int i=0; i<node.getChildCount(); i++) {
			node.setChildOpen(i, false);
		}
	}

	/**
	 * Lets outside code observe the same selection model that the panel uses to enable its
	 * commands.
	 */
	public HandlerRegistration addSelectionChangeHandler(SelectionChangeEvent.Handler handler) {
		return model.getSelModel().addSelectionChangeHandler(handler);
	}

	
	public TreeData getSelection() {
		return model.getSelModel().getSelectedObject();
	}
	
	/**
	 * Creates a new proxy with GWT.create on every call. Because it is static, it can be used
	 * without a panel instance.
	 */
	public static ArrayDataServiceAsync getService() {
		// Initialize the service proxy.
		ArrayDataServiceAsync service = (ArrayDataServiceAsync)  GWT.create(ArrayDataService.class);
		return service;
	}


}
