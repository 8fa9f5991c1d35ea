/*
 * Pairs two string-keyed maps, one of sampled VolumeIOStats and one of AnalysedVolumeStatistics,
 * in a serializable holder with plain accessors and no logic of its own.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains sampled data (VolumeIOStats) and analysed data (AnalysedVolumeStatistics),
 * each keyed by a string.
 *
 */
public class VolumeStatSet implements Serializable {
	
	/**
	 * Both maps start empty, so a set built with the no-argument constructor returns empty maps
	 * rather than null.
	 */
	private Map<String,VolumeIOStats> volumeIOStats = new HashMap<String,VolumeIOStats>();
	private Map<String, AnalysedVolumeStatistics> analysedVolumeStats = new HashMap<String, AnalysedVolumeStatistics>();
	
	public VolumeStatSet() {}
	
	/**
	 * Stores the given maps as they are, without copying. Later changes made by the caller show
	 * through here, and null arguments stay null.
	 */
	public VolumeStatSet(Map<String, VolumeIOStats> volumeIOStats,
			Map<String, AnalysedVolumeStatistics> analysedVolumeStats) {
		super();
		this.volumeIOStats = volumeIOStats;
		this.analysedVolumeStats = analysedVolumeStats;
	}

	
	
	/**
	 * Returns the live map, so callers can add or remove entries in place.
	 */
	public Map<String, VolumeIOStats> getVolumeIOStats() {
		return volumeIOStats;
	}

	public void setVolumeIOStats(Map<String, VolumeIOStats> volumeIOStats) {
		this.volumeIOStats = volumeIOStats;
	}

	public Map<String, AnalysedVolumeStatistics> getAnalysedVolumeStats() {
		return analysedVolumeStats;
	}

	public void setAnalysedVolumeStats(Map<String, AnalysedVolumeStatistics> analysedVolumeStats) {
		this.analysedVolumeStats = analysedVolumeStats;
	}
	
	
}
