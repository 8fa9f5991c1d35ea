package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A thin provisioned volume: a volume of a disk pool whose capacity is taken from a repository volume as it is
 * written, up to its provisioned capacity quota.
 */
@XmlRootElement
public class ThinVolume extends MappableObject {

	private static final long serialVersionUID = 1L;

	private String storagePoolId;
	private String concatRepVol;
	private String storageRepoVolumeId;
	@EventCompare
	private ThinVolumeStatus status;
	@EventCompare
	private long capacity;
	private int allocationGranularity;
	@EventCompare
	private boolean applicationTagOwned;
	@EventCompare
	private long currentProvisionedCapacity;
	private long initialProvisionedCapacity;
	@EventCompare
	private int growthAlertThreshold;
	private long maxVirtualCapacity;
	@EventCompare
	private boolean offline;
	@EventCompare
	private long provisionedCapacityQuota;
	private int mgmtClientAttribute;
	@EventCompare
	private int reconPriority;
	@EventCompare
	private boolean readCacheEnabled;
	@EventCompare
	private boolean writeCacheEnabled;

	public ThinVolume() {
	}

	public ThinVolume(String id) {
		super(id);
	}

	public String getStoragePoolId() {
		return storagePoolId;
	}

	public void setStoragePoolId(String storagePoolId) {
		this.storagePoolId = storagePoolId;
	}

	/**
	 * @return the id of the concatenated repository volume
	 */
	public String getConcatRepVol() {
		return concatRepVol;
	}

	public void setConcatRepVol(String concatRepVol) {
		this.concatRepVol = concatRepVol;
	}

	/**
	 * @return the id of the standard volume inside the repository
	 */
	public String getStorageRepoVolumeId() {
		return storageRepoVolumeId;
	}

	public void setStorageRepoVolumeId(String storageRepoVolumeId) {
		this.storageRepoVolumeId = storageRepoVolumeId;
	}

	public ThinVolumeStatus getStatus() {
		return status;
	}

	public void setStatus(ThinVolumeStatus status) {
		this.status = status;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public int getAllocationGranularity() {
		return allocationGranularity;
	}

	public void setAllocationGranularity(int allocationGranularity) {
		this.allocationGranularity = allocationGranularity;
	}

	public boolean isApplicationTagOwned() {
		return applicationTagOwned;
	}

	public void setApplicationTagOwned(boolean applicationTagOwned) {
		this.applicationTagOwned = applicationTagOwned;
	}

	public long getCurrentProvisionedCapacity() {
		return currentProvisionedCapacity;
	}

	public void setCurrentProvisionedCapacity(long currentProvisionedCapacity) {
		this.currentProvisionedCapacity = currentProvisionedCapacity;
	}

	public long getInitialProvisionedCapacity() {
		return initialProvisionedCapacity;
	}

	public void setInitialProvisionedCapacity(long initialProvisionedCapacity) {
		this.initialProvisionedCapacity = initialProvisionedCapacity;
	}

	public int getGrowthAlertThreshold() {
		return growthAlertThreshold;
	}

	public void setGrowthAlertThreshold(int growthAlertThreshold) {
		this.growthAlertThreshold = growthAlertThreshold;
	}

	public long getMaxVirtualCapacity() {
		return maxVirtualCapacity;
	}

	public void setMaxVirtualCapacity(long maxVirtualCapacity) {
		this.maxVirtualCapacity = maxVirtualCapacity;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public long getProvisionedCapacityQuota() {
		return provisionedCapacityQuota;
	}

	public void setProvisionedCapacityQuota(long provisionedCapacityQuota) {
		this.provisionedCapacityQuota = provisionedCapacityQuota;
	}

	public int getMgmtClientAttribute() {
		return mgmtClientAttribute;
	}

	public void setMgmtClientAttribute(int mgmtClientAttribute) {
		this.mgmtClientAttribute = mgmtClientAttribute;
	}

	public int getReconPriority() {
		return reconPriority;
	}

	public void setReconPriority(int reconPriority) {
		this.reconPriority = reconPriority;
	}

	public boolean isReadCacheEnabled() {
		return readCacheEnabled;
	}

	public void setReadCacheEnabled(boolean readCacheEnabled) {
		this.readCacheEnabled = readCacheEnabled;
	}

	public boolean isWriteCacheEnabled() {
		return writeCacheEnabled;
	}

	public void setWriteCacheEnabled(boolean writeCacheEnabled) {
		this.writeCacheEnabled = writeCacheEnabled;
	}
}
