/*
 * LUN mapping model that ties a volume id to a target id at a LUN number; the mapping id is held
 * by the ManagedObject base. Permission and mapping type start as none and unknown instead of
 * null. Only lun, targetId and volumeId carry @EventCompare.
 */
package com.dalritra.devicemgt.model;

public class LunMapping extends ManagedObject {
	private MappingPermission perm = MappingPermission.none;
	private MappableStorageType mappingType = MappableStorageType.unknown;
	@EventCompare
	private int lun;
	@EventCompare
	private String targetId;
	@EventCompare
	private String volumeId;

	public LunMapping() {}

	public LunMapping(String mappingId, String volId, String targetId, int lunNumber) {
		super(mappingId);
		this.volumeId = volId;
		this.setTargetId(targetId);
		this.setLun(lunNumber);
	}

	public MappingPermission getPerm() {
		return perm;
	}
	public void setPerm(MappingPermission perm) {
		this.perm = perm;
	}
	public int getLun() {
		return lun;
	}
	public void setLun(int lun) {
		this.lun = lun;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String mappingTargetId) {
		this.targetId = mappingTargetId;
	}
	public String getVolumeId() {
		return volumeId;
	}
	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}
	public MappableStorageType getMappingType() {
		return mappingType;
	}
	public void setMappingType(MappableStorageType mappingType) {
		this.mappingType = mappingType;
	}

	@Override
	public String toString() {
		// Leaves out permission and mapping type, giving for example "Lun:3 VolId:v1
		// TargetId:t1".
		return "Lun:" + getLun() + " VolId:" + getVolumeId() + "  TargetId:" + getTargetId();
	}
}
