package com.dalritra.aa.arraymgt.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.dalritra.aa.arraymgt.client.resources.MyStrings;
import com.dalritra.aa.arraymgt.client.resources.Resources;

/**
 * Entry point of the Array Manager: the banner, the tree of folders and storage arrays with its commands, and the
 * display of the selected node.
 */
public class ArrayMgt implements EntryPoint {

	public void onModuleLoad() {
		Resources res = Resources.INSTANCE;
		res.css().ensureInjected();
		res.vendorcss().ensureInjected();
		res.gwtOverrideCss().ensureInjected();
		MyStrings stringData = GWT.create(MyStrings.class);

		FlowPanel banner = new FlowPanel();
		banner.setStyleName("banner");
		Image logo = new Image(res.vendorLogo());
		logo.setStyleName("banner-logo");
		banner.add(logo);
		InlineLabel title = new InlineLabel(stringData.bannerTitle());
		title.setStyleName("banner-title");
		banner.add(title);

		TreePanel treePanel = new TreePanel();
		DataInfoDisplay dataInfoDisplay = new DataInfoDisplay(treePanel, TreePanel.getService());
		treePanel.addSelectionChangeHandler(dataInfoDisplay);

		DockLayoutPanel main = new DockLayoutPanel(Style.Unit.PX);
		main.addNorth(banner, 48);
		main.addWest(treePanel, 360);
		main.add(dataInfoDisplay);
		RootLayoutPanel.get().add(main);
	}
}
