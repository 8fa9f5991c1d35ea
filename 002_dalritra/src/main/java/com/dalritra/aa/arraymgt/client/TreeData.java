/*
 * Base type for every node shown in the tree. It fixes the name, status, id and resource tag each
 * node must supply, and keeps a link to the parent node and to the ChildDataLoader that TreePanel
 * reloads when adding beside this node.
 */
package com.dalritra.aa.arraymgt.client;

import com.dalritra.devicemgt.model.DeviceMetaStatus;

import java.io.Serializable;
import java.util.List;

public abstract class TreeData implements Serializable {

	TreeData parentTreeNode;

	// Don't serialize the parent data loader
	transient ChildDataLoader parentLoader;

	public abstract String getName();
	public abstract DeviceMetaStatus getStatus();
	public abstract String getId();

	abstract public String getResourceTag();

	public void setParentDataLoader( ChildDataLoader loader) {
		parentLoader = loader;
	}

	public ChildDataLoader getParentDataLoader() {
		return parentLoader;
	}

	public TreeData getParentTreeNode() {
		return parentTreeNode;
	}

	public void setParentTreeNode( TreeData parentTreeNode) {
		this.parentTreeNode = parentTreeNode;
	}

	/**
	 * Appends a newline after each node's toString, so an empty list gives an empty string.
	 */
	public static String dumpTree( List<TreeData> list) {
		String str = "";
		for (TreeData data: list) {
			str += data.toString() + '\n';
		}
		return str;
	}


}
