/*
 * Enumerates message keys for error conditions, each constant listing in order the argument slots
 * its message expects. The constructor stores that list and, once per constant, records whether
 * the final slot is a reason code. getKey returns the constant's declared name as its key, and
 * getArgs returns the stored slot array. Constants declared without parentheses get an empty array
 * and a false hasReasonCode.
 */
package com.dalritra.devicemgt.exceptions;

import java.io.Serializable;

public enum EnumeratedMsgTag implements Serializable, MsgTag {
	/**
	 * Slot order is what the message's arguments must follow; ApiError has a single ReasonCode
	 * slot, so its hasReasonCode is true.
	 */
	ApiError(ArgumentTag.ReasonCode),

	AttemptedMoveToDescendentOfSelf(ArgumentTag.FolderName),

	/**
	 * With no parentheses the varargs constructor receives an empty array, so args has length 0
	 * and hasReasonCode is false.
	 */
	CacheUpdateTimeout,

	CannotCreateMetaData(ArgumentTag.ReasonCode),
	/**
	 * The only slot is ExceptionMessage, not ReasonCode, so hasReasonCode is false here even
	 * though the message carries an argument.
	 */
	ClientExtension(ArgumentTag.ExceptionMessage),
	ConnectionRetriesExceeded,
	ConfigGenOutOfSync,
	ControllerSwitchableActionFailed(ArgumentTag.ReasonCode),


	/**
	 * Two slots of different tags; IP1 fills the first position and WWN1 the second, and swapping
	 * them would reorder the arguments the message expects.
	 */
	DeviceNotManagedInBand(ArgumentTag.IP1, ArgumentTag.WWN1),
	DeviceNotManagedOutOfBand(ArgumentTag.IP1, ArgumentTag.IP2),
	DuplicateController(ArgumentTag.IP1, ArgumentTag.IP2),
	DuplicateFolder(ArgumentTag.FolderName),
	DuplicateIpAddr(ArgumentTag.IP1),
	DuplicateStoragePoolName(ArgumentTag.NameOrId),

	ErrorAddingDevice(ArgumentTag.IP1, ArgumentTag.IP2),
	ErrorChangingUrls(ArgumentTag.IP1),
	ErrorCreatingThinVolume(ArgumentTag.Size, ArgumentTag.Quota),
	ErrorCreatingVolumeGroup(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	ErrorFetchingObjectGraph(ArgumentTag.ExceptionMessage),
	ErrorFetchingUnusedHbaPorts(ArgumentTag.ExceptionMessage),
	ErrorFetchingVersion(ArgumentTag.IP1, ArgumentTag.IP2, ArgumentTag.ExceptionMessage),
	ErrorGettingControllerTime(ArgumentTag.ExceptionMessage),
	ErrorGettingVolumeProgress(ArgumentTag.ExceptionMessage),
	ErrorMakingSimpleVolumeDescriptors(ArgumentTag.ExceptionMessage),
	ErrorRemovingHost(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	ErrorRemovingHostGroup(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	ErrorRetreivingMelEventCount(ArgumentTag.ExceptionMessage),
	ErrorRetreivingMelEvents(ArgumentTag.ExceptionMessage),
	ErrorSavingConfig(ArgumentTag.ExceptionMessage),
	ErrorOutputtingConfig(ArgumentTag.ExceptionMessage),
	ErrorWaitingForUpdate(ArgumentTag.ExceptionMessage),

	FailedToActiveateARVM(ArgumentTag.ReasonCode),
	FailedToActivateMirroring(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	/**
	 * Four slots; the constructor checks args[3], which is ReasonCode, so hasReasonCode is true.
	 */
	FailedToAddHost(ArgumentTag.NameOrId, ArgumentTag.RefString, ArgumentTag.HostType, ArgumentTag.ReasonCode),

	FailedToAddHostGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToAddPrimaryToARVM(ArgumentTag.ReasonCode),
	FailedToAddSecondaryToARVM(ArgumentTag.ReasonCode),
	FailedToMapLun(ArgumentTag.Lun, ArgumentTag.Id1,ArgumentTag.Id2, ArgumentTag.ReasonCode),
	FailedToConnectForVersion(ArgumentTag.IP1),
	FailedToConnectToIps(ArgumentTag.IP1, ArgumentTag.IP2),
	FailedToCreateAmg(ArgumentTag.ReasonCode),
	FailedToCreateDiskPool(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateIscsiPort(ArgumentTag.Port, ArgumentTag.IP1, ArgumentTag.ReasonCode),
	FailedToCreateFibrePort(ArgumentTag.Port, ArgumentTag.IP1, ArgumentTag.ReasonCode),
	FailedToCreateMirrorPair(ArgumentTag.Id1, ArgumentTag.WWN1, ArgumentTag.ReasonCode),
	FailedToCreateRepositoryName,
	FailedToCreateSasPort(ArgumentTag.Port, ArgumentTag.IP1, ArgumentTag.ReasonCode),
	FailedToCreateSnapshotGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateSnapshotImage(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateSnapshotVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateThinVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	/**
	 * FailedToCreateVolume and FailedToCreateVolume2 are distinct keys because getKey uses name(),
	 * and they declare different slot lists: two names versus two names plus a size.
	 */
	FailedToCreateVolume(ArgumentTag.Name1, ArgumentTag.NameOrId),
	FailedToCreateVolume2(ArgumentTag.Name1, ArgumentTag.Name2, ArgumentTag.Size),
	FailedToCreateVolumeCopyPair(ArgumentTag.ExceptionMessage),
	FailedToCreateVolumeCopyPairWorker(ArgumentTag.ReasonCode),
	FailedToCreateVolumeGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),

	FailedToDeactiveateARVM(ArgumentTag.ReasonCode),
	FailedToDeleteAMG(ArgumentTag.ReasonCode),
	FailedToDeleteDiskPool(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	FailedToDeleteSanpshot(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeleteSnapshotGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeleteSnapshotImage(ArgumentTag.ReasonCode),
	FailedToDeleteSnapshotVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeleteVolume(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	FailedToDeleteVolumeGroup(ArgumentTag.RefString, ArgumentTag.ReasonCode),

	FailedToRemoveARVMMember(ArgumentTag.ExceptionMessage),
	/**
	 * This variant ends in ReasonCode and the next ends in ExceptionMessage, so only this one
	 * reports hasReasonCode true.
	 */
	FailedToRemoveLunMapping(ArgumentTag.Lun, ArgumentTag.ReasonCode),
	FailedToRemoveLunMapping2(ArgumentTag.Lun, ArgumentTag.ExceptionMessage),
	FailedToRemoveMirror(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToRenameDiskPool(ArgumentTag.RefString, ArgumentTag.Name2, ArgumentTag.ReasonCode),
	FailedToRenameHost(ArgumentTag.Name1, ArgumentTag.Name2, ArgumentTag.ExceptionMessage),
	FailedToRenameHostGroup(ArgumentTag.Name1, ArgumentTag.Name2, ArgumentTag.ExceptionMessage),
	FailedToRenameVolumeGroup(ArgumentTag.RefString, ArgumentTag.Name2, ArgumentTag.ReasonCode),

	FailedToResetCumulativeStatistics(ArgumentTag.ReasonCode),
	FailedToResumeMirror(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToRetrieveCumulativeStatistics(ArgumentTag.ReasonCode),
	FailedToSetVolumeCopyParams(ArgumentTag.ReasonCode),
	FailedToSetVolumeCopyParams2(ArgumentTag.ExceptionMessage),
	FailedToStopVolumeCopy(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToStopVolumeCopy2(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),

	FailedToUpdatePassword,
	FailedToUpdateSnapshotGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToUpdateSnapshotVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToValidatePassword(ArgumentTag.ReasonCode),

	InsufficientFreeSpaceForSnap(ArgumentTag.NameOrId),

	FailedToUpdateVolume(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	InterruptedWhileUpdatingCache,
	InvalidPortType(ArgumentTag.PortType),
	MissingService(ArgumentTag.PlatName, ArgumentTag.ServiceName),
	MissingWorker(ArgumentTag.NameOrId),
	NoVolumeCandidatesFound,
	NullStorageDevice,

	ReadError(ArgumentTag.ExceptionMessage),

	/**
	 * Three slots with ReasonCode last; args[2] is checked, giving hasReasonCode true.
	 */
	UnableToChangeMirrorPriority(ArgumentTag.NameOrId, ArgumentTag.Priority, ArgumentTag.ReasonCode),
	UnableToChangeMirrorRoleToPrimary(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToChangeMirrorRoleToSecondary(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToChangeMirrorWriteModeToAynch(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	UnableToChangeMirrorWriteModeToConsistent(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	UnableToChangeMirrorWriteModeToSynch(ArgumentTag.IP1, ArgumentTag.ReasonCode),

	/**
	 * No slots, so getArgs returns an empty array for this key.
	 */
	TooFewArguments,
	TooManyArguments,
	UnableToConnectToAlternate,
	UnableToCreateSingleManualVolumeRequest,
	UnableToCreateSnapshot(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToCreateVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToFindDefaultVolumeGroup,
	UnableToFindLocaleForLanguage(ArgumentTag.Name1),
	UnableToFindMirrorProxyVolume(ArgumentTag.Name1, ArgumentTag.Name2),
	UnableToFindPool(ArgumentTag.NameOrId),
	UnableToFindVolume(ArgumentTag.WWN1),
	UnableToFindVolumeCandidate(ArgumentTag.ReasonCode),
	UnableToFindVolumeCopyCandidate(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToFindVolumeCopyCandidate2(ArgumentTag.RefString, ArgumentTag.ExceptionMessage),
	UnableToFindVolumeGroup(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToFindSnapshot(ArgumentTag.WWN1),
	UnableToGetMirrorCandidates(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToMoveHostToGroup(ArgumentTag.Id1, ArgumentTag.Id2, ArgumentTag.ReasonCode),
	UnableToRecreateSnapshot(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToRemoveHost(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToRemoveHostGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToRemoveVolumeCopy(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToSetMirrorResync(ArgumentTag.NameOrId, ArgumentTag.SyncState, ArgumentTag.ReasonCode),
	UnableToStartVolumeCopy(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToSuspendMirror(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToTestMirror(ArgumentTag.RefString, ArgumentTag.ReasonCode),

	VolumeCreatedButUnavailable(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	VolumeGroupCreatedButUnavailable(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),

	WriteError(ArgumentTag.ExceptionMessage),

	 /**
	  * The semicolon ends the constant list; a new constant goes before it, with a comma after the
	  * preceding entry.
	  */
	 UnableToFindResourceBundleForLocale(ArgumentTag.Name1);

	/**
	 * Holds the very array the constructor received; getArgs hands out this same array, not a
	 * copy.
	 */
	public final ArgumentTag[] args;
	/**
	 * Set once in the constructor from the final slot only; it cannot change after the constant is
	 * built.
	 */
	public final boolean hasReasonCode; // true when the last argument is a reason code

	/**
	 * The argCount > 0 test runs first and short-circuits, so a constant with no slots never
	 * reaches args[argCount-1], which would index -1. For ApiError argCount is 1 and args[0] is
	 * ReasonCode, giving true; for CacheUpdateTimeout argCount is 0, giving false.
	 */
	EnumeratedMsgTag(ArgumentTag ... args) {
		this.args = args;
		final int argCount = args.length;
		this.hasReasonCode = argCount > 0 && args[argCount-1].equals(ArgumentTag.ReasonCode);
	}


	/**
	 * The key is the constant's name exactly as declared, so renaming a constant, even correcting
	 * a spelling such as FailedToDeleteSanpshot, changes the key this returns.
	 */
	@Override
	public String getKey() {
		return name();
	}


	/**
	 * Returns the array stored at construction, in the slot order declared on the constant.
	 */
	@Override
	public ArgumentTag[] getArgs() {
		return this.args;
	}

}
