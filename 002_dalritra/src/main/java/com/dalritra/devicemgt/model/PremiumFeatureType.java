package com.dalritra.devicemgt.model;

/** 
 * Enumeration of the types of premium features that may be activated 
 * on the array.
 */
public enum PremiumFeatureType {
	/**
	 * valueOf needs the exact mixed case, for example performanceTier.
	 */
	snapshot, volumecopy, rvm, arvm, pit, pitgroup, pitview, thinvolume, performanceTier, raid6, secureVolume, ssd,
	proxyKeyManagement, flashReadCache
}
