package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A host interface board, tied to its controller through parentControllerId.
 */
@XmlRootElement
public class HostBoard extends LocatableObject {

	/**
	 * The board id in the platform
	 */
	private String boardId;

	/**
	 * The type of the board
	 */
	private HostBoardType type;

	/**
	 * The controller id of the parent controller
	 */
	private String parentControllerId;

	/**
	 * The number of ports on the board
	 */
	private int numberOfPorts;

	/**
	 * The vendor of the board
	 */
	private String vendor;

	/**
	 * The serial number of the board
	 */
	private String serialNumber;

 	/**
	 * The manufactured date of the board
	 */
	private long manufactureDate;

	/**
	 * The status of the board
	 */
	private HostBoardStatus status;

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public HostBoardType getType() {
		return type;
	}

	public void setType(HostBoardType type) {
		this.type = type;
	}

	public String getParentControllerId() {
		return parentControllerId;
	}

	public void setParentControllerId(String parentControllerId) {
		this.parentControllerId = parentControllerId;
	}

	public int getNumberOfPorts() {
		return numberOfPorts;
	}

	/**
	 * Not checked against any range. Negative counts are stored as given.
	 */
	public void setNumberOfPorts(int numberOfPorts) {
		this.numberOfPorts = numberOfPorts;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		// Surrounding whitespace is trimmed. A null vendor is kept as null.
		this.vendor = vendor == null ? vendor : vendor.trim();
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		// Trimmed like the vendor, with null kept as null.
		this.serialNumber = serialNumber == null ? serialNumber : serialNumber.trim();
	}

	public long getManufactureDate() {
		return manufactureDate;
	}

	public void setManufactureDate(long manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public HostBoardStatus getStatus() {
		return status;
	}

	public void setStatus(HostBoardStatus status) {
		this.status = status;
	}
}
