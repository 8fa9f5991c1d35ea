/*
 * HBA port for block-interface connections, identified by a model plus an id. It reports the Block
 * interface type and is not external storage.
 */
package com.dalritra.devicemgt.model;

public class BlockHbaPort extends HbaPort {
	private String model;

	protected BlockHbaPort() {

	}

	public BlockHbaPort(String id, String model) {
		super(id);
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	@Override
	public String toString() {
		return "Block " + super.toString() + "  Model: " + getModel();
	}

	@Override
	public String getTypeString() {
		return "Block";
	}

	@Override
	public String getAddressId() {
		// For model "M2" and id "5" this yields "M2:5"; getPortAddressString returns the same
		// text.
		return getModel() + ":" + getId();
	}

	@Override
	public boolean isExternalStorage() {
		return false;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.Block;
	}

	@Override
	public String getPortAddressString() {
		return getAddressId();
	}
}
