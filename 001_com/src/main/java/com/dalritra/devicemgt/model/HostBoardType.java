package com.dalritra.devicemgt.model;

/**
 * Kind of a controller host interface board: interface type and number of ports.
 */
public enum HostBoardType {
	fc4port, fc20portSwitched, sas1port, fc2port, ib2port, sas2port, fc8port, iscsi4port, sas4port, sas4portGlacier, unknown
}
