package com.dalritra.devicemgt.model;

/**
 * Be very careful changing this order.
 * The numbers in here drive the collection roll up object status
 *
 */
public enum DeviceMetaStatus {

	 /**
	  * Severity comes from these numbers, not declaration order; ordinal() runs the other way,
	  * with unknown being 0.
	  */
	 unknown(5), optimal(4),
	 passwordOutOfSync(3),
	 needsattn(2),
	 notsupported(1),
	 offline(0);

	private int relativeSeverity;

	private DeviceMetaStatus(int relativeSeverity) {
		this.relativeSeverity = relativeSeverity;
	}

	/**
	 * Bigger number == more important
	 */
	public int getRelativeSeverity() {
		return relativeSeverity;
	}


}
