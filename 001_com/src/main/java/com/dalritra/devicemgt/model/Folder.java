package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * A folder of the array tree. Folders hold arrays and other folders; a folder at the top of the tree has the
 * parent id "__root__". A reserved folder is one the user cannot remove or recreate under the same name.
 */
public class Folder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String folderId;
	private String parentFolderId;
	private String name;
	private boolean reserved;

	public Folder() {
	}

	public Folder(String folderId, String parentFolderId, String name) {
		this(folderId, parentFolderId, name, false);
	}

	public Folder(String folderId, String parentFolderId, String name, boolean reserved) {
		this.folderId = folderId;
		this.parentFolderId = parentFolderId;
		this.name = name;
		this.reserved = reserved;
	}

	public Folder(Folder other) {
		this(other.folderId, other.parentFolderId, other.name, other.reserved);
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isReserved() {
		return reserved;
	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}
}
