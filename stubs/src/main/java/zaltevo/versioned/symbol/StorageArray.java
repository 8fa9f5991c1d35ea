// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRType;

/**
 * The SYMbol storage array structure.
 */
public class StorageArray extends XDRType {
	private AccessVolume accessVolume;
	private SACache cache;
	private CompatibleFirmware[] compatibility;
	private FeatureParams featureParameters;
	private FeatureState[] featureState;
	private UserAssignedLabel[] hostType;
	private int mediaScanPeriod;
	private PremiumFeature[] premiumFeatures;
	private byte[] remoteAccessID;
	private boolean remoteMirroringActive;
	private SAData saData;
	private SAIdentifier safeId;
	private VolumeUsageHint[] usageHints;

	public StorageArray() { }

	/** A copy sharing the other array's field values. */
	public StorageArray(StorageArray other) { copyFrom(other); }

	public AccessVolume getAccessVolume() { return accessVolume; }
	public void setAccessVolume(AccessVolume accessVolume) { this.accessVolume = accessVolume; }
	public SACache getCache() { return cache; }
	public void setCache(SACache cache) { this.cache = cache; }
	public CompatibleFirmware[] getCompatibility() { return compatibility; }
	public void setCompatibility(CompatibleFirmware[] compatibility) { this.compatibility = compatibility; }
	public FeatureParams getFeatureParameters() { return featureParameters; }
	public void setFeatureParameters(FeatureParams featureParameters) { this.featureParameters = featureParameters; }
	public FeatureState[] getFeatureState() { return featureState; }
	public void setFeatureState(FeatureState[] featureState) { this.featureState = featureState; }
	public UserAssignedLabel[] getHostType() { return hostType; }
	public void setHostType(UserAssignedLabel[] hostType) { this.hostType = hostType; }
	public int getMediaScanPeriod() { return mediaScanPeriod; }
	public void setMediaScanPeriod(int mediaScanPeriod) { this.mediaScanPeriod = mediaScanPeriod; }
	public PremiumFeature[] getPremiumFeatures() { return premiumFeatures; }
	public void setPremiumFeatures(PremiumFeature[] premiumFeatures) { this.premiumFeatures = premiumFeatures; }
	public byte[] getRemoteAccessID() { return remoteAccessID; }
	public void setRemoteAccessID(byte[] remoteAccessID) { this.remoteAccessID = remoteAccessID; }
	public boolean getRemoteMirroringActive() { return remoteMirroringActive; }
	public void setRemoteMirroringActive(boolean remoteMirroringActive) { this.remoteMirroringActive = remoteMirroringActive; }
	public SAData getSaData() { return saData; }
	public void setSaData(SAData saData) { this.saData = saData; }
	public SAIdentifier getSafeId() { return safeId; }
	public void setSafeId(SAIdentifier safeId) { this.safeId = safeId; }
	public VolumeUsageHint[] getUsageHints() { return usageHints; }
	public void setUsageHints(VolumeUsageHint[] usageHints) { this.usageHints = usageHints; }
}
