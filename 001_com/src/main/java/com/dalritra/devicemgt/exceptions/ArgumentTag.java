package com.dalritra.devicemgt.exceptions;

/**
 * Names of the arguments a message can carry.
 */
public enum ArgumentTag {
	ReasonCode,
	ExceptionMessage,
	FolderName,
	IP1,
	IP2,
	WWN1,
	NameOrId,
	Size,
	Quota,
	RefString,
	HostType,
	Lun,
	Id1,
	Id2,
	Port,
	Name1,
	Name2,
	PortType,
	PlatName,
	ServiceName,
	Priority,
	SyncState
}
