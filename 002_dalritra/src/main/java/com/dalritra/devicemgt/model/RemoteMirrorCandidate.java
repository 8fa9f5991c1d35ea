package com.dalritra.devicemgt.model;

import java.util.List;

/**
 * 
 * A potential volume to add to a remote mirror pair 
 * Volume --> If user select a mirror source it is stored in this object
 * List of target volumes --> List of possible target volumes
 *
 */
public class RemoteMirrorCandidate extends ManagedObject {

	/**
	 * sourceVolume stays null until a source is chosen. targetVolumes starts null and is stored as
	 * given, not copied.
	 */
	Volume sourceVolume;
	List <Volume> targetVolumes;
	String targetArrayName;
	String targetArrayId;

	public Volume getSourceVolume() {
		return sourceVolume;
	}
	public void setSourceVolume(Volume sourceVolume) {
		this.sourceVolume = sourceVolume;
	}
	public List<Volume> getTargetVolumes() {
		return targetVolumes;
	}
	public void setTargetVolumes(List<Volume> targetVolumes) {
		this.targetVolumes = targetVolumes;
	}
	public String getTargetArrayName() {
		return targetArrayName;
	}
	public void setTargetArrayName(String targetArrayName) {
		this.targetArrayName = targetArrayName;
	}
	public String getTargetArrayId() {
		return targetArrayId;
	}
	public void setTargetArrayId(String targetArrayId) {
		this.targetArrayId = targetArrayId;
	}


}
