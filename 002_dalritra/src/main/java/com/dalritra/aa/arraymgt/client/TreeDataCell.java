/*
 * Renders a tree node as an optional status icon followed by its escaped name. The icon comes from
 * getIconPath, which builds a resource name from the node's resource tag and status and looks it
 * up in the shared Resources bundle.
 */
package com.dalritra.aa.arraymgt.client;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.resources.client.ResourcePrototype;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.dalritra.aa.arraymgt.client.resources.Resources;

/**
 * A {@link com.google.gwt.cell.client.Cell Cell} used to render
 * tree nodes
 */
public class TreeDataCell extends AbstractCell<TreeData> {
	

	public TreeDataCell() {
		super();
	}

	/**
	 * The name goes through fromString and is escaped. The icon markup from AbstractImagePrototype
	 * is appended unescaped with appendHtmlConstant, ahead of the text.
	 */
	public void render(Cell.Context context,
			TreeData value, SafeHtmlBuilder sb) {
		SafeHtml safeValue = SafeHtmlUtils.fromString(" " + value.getName());
		Resources instance = Resources.INSTANCE;
		String iconName = getIconPath(value);
		if (iconName != null) {
			sb.appendHtmlConstant(iconName);
		}
		sb.append(safeValue);
	}

	/**
	 * Returns the icon's HTML, or null when the tag or status is null or the lookup finds no
	 * resource. For example, a storage array looks up "status_array_" followed by its status
	 * constant's name.
	 */
	private String getIconPath(TreeData value) {
		String iconPath = null;

		Resources instance = Resources.INSTANCE;
		if ((value.getResourceTag() != null) && (value.getStatus() != null)) {
			String resname = "status_" + value.getResourceTag() + "_" + value.getStatus().name();
			ResourcePrototype proto = instance.getResource(resname);
			ImageResource res = (ImageResource) proto;

			if (res != null) {
				AbstractImagePrototype iconProto = AbstractImagePrototype.create(res);
				iconPath = iconProto.getHTML();
			}
		}
		return iconPath;
	}

	private String mkImageURL(String imgName) {
		return "images/" + imgName;
	}
}
