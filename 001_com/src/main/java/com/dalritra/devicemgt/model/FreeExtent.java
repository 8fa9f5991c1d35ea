package com.dalritra.devicemgt.model;

/**
 * Unused capacity in a storage pool, from which volumes can be created.
 */
public class FreeExtent extends ManagedObject {

	private static final long serialVersionUID = 1L;

	private long rawCapacity;
	private String poolId;

	public FreeExtent(String id, long rawCapacity) {
		super(id);
		this.rawCapacity = rawCapacity;
	}

	public long getRawCapacity() {
		return rawCapacity;
	}

	public String getPoolId() {
		return poolId;
	}

	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}
}
