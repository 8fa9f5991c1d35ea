/*
 * Drive interface kinds; toString returns the display text, so fibre and fibre520b both print
 * "Fibre".
 */
package com.dalritra.devicemgt.model;

public enum DriveType {

	all("Alls"), 
	
	fibre("Fibre"), 
	
	fibre520b("Fibre"), 
	
	fibreSSD("SSD Fibre"), 

	sata("SATA"), 
	
	sataSSD("SSD SATA"), 
	
	sas("SAS"), 
	
	scsi("SCSI"), 
	
	unknown("Unknown");

	private String displayText;

	private DriveType(String text){
		this.displayText = text;
	}

	public String toString(){
		return displayText;
	}
}
