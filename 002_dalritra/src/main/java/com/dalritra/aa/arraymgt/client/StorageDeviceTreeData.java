/*
 * Holds one storage array as a tree node: its name, id, status and array metadata, plus the fixed
 * resource tag "array" that TreeDataCell uses to pick its icon.
 */
package com.dalritra.aa.arraymgt.client;

import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DeviceMetaStatus;
import com.dalritra.devicemgt.model.StorageSystemStatus;

import java.io.Serializable;

public class StorageDeviceTreeData extends TreeData implements Serializable {

	private String name;
	private String id;
	private StorageSystemStatus status;
	private ArrayMetaData metaData;

	public StorageDeviceTreeData() {}
	public StorageDeviceTreeData( String name, String id, StorageSystemStatus status, ArrayMetaData info) {
		this.name = name;
		this.id = id;
		this.status = status;
		this.metaData = info;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
	public String getResourceTag() {
		return "array";
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getName() {
		return name;
	}


	/**
	 * Reduces the stored StorageSystemStatus to its DeviceMetaStatus. Status has no setter, so it
	 * must come from the four-argument constructor.
	 */
	public DeviceMetaStatus getStatus() {
		return status.getMetaStatus();
	}


	public String getId() {
		return id;
	}

	public void setInfo(ArrayMetaData data) {
		this.metaData = data;
	}
	

	public ArrayMetaData getInfo() {
		return metaData;
	}
	
	/**
	 * Describes the node for dumpTree, naming the parent node, or "Root" when no parent is set.
	 */
	public String toString() {
		return 	"DeviceName:" + getName() + "  Status:" + getStatus() + "  ID:" + getId() +"  Parent:" + ((getParentTreeNode() != null) ? getParentTreeNode().getName() : "Root");
	}
	
}
