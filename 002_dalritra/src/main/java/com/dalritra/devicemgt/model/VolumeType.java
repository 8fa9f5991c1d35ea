package com.dalritra.devicemgt.model;

public enum VolumeType {
		/**
		 * repository, concat and freeRepository volumes are the only non-mappable types. Every
		 * mirror type is mappable.
		 */
		standardVolume(true), repositoryVolume(false), mirrorTargetVolume(true), mirrorSourceVolume(true),
		concatVolume(false), freeRepositoryVolume(false), asyncMirrorTargetVolume(true), asyncMirrorSourceVolume(true);

		private boolean mappable;

		private VolumeType(boolean mappable){
			this.mappable = mappable;
		}

		/**
		 * Return true if the type can be mapped otherwise false.
		 */
		public boolean isMappable(){
			return mappable;
		}
}
