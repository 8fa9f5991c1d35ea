/*
 * Models a Fibre Channel port by its node and port world-wide names, given as strings or as longs
 * turned into hex, and stores both in upper case. The port name serves as address id and port
 * address string, and getNiceAddressId adds colons to it for display.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "fcport")
public class FibreHbaPort extends HbaPort {

	@XmlElement
	public String getWwnn() {
		return wwnn;
	}

	@XmlElement
	public String getWwpn() {
		return wwpn;
	}

	private String wwnn;
	private String wwpn;

	public FibreHbaPort(String id, String wwnn, String wwpn, String label) {
		super(id, label);
		// Both names must be non-null because toUpperCase is called on them; the long constructors
		// also end up here, so Long.toHexString(255) gives "ff", which is stored as "FF".
		this.wwnn = wwnn.toUpperCase();
		this.wwpn = wwpn.toUpperCase();
	}

	public FibreHbaPort(String wwpn, String label) {
		// The id is built from the raw wwpn text, and the node name is left empty.
		this("FC:" + wwpn, "", wwpn, label);
	}

	public FibreHbaPort(String id, String wwnn, String wwpn) {
		super(id);
		this.wwnn = wwnn.toUpperCase();
		this.wwpn = wwpn.toUpperCase();
	}

	public FibreHbaPort(String id, long wwnn, long wwpn, String label) {
		this(id, Long.toHexString(wwnn), Long.toHexString(wwpn), label);
	}

	public FibreHbaPort(String id, long wwnn, long wwpn) {
		this(id, Long.toHexString(wwnn), Long.toHexString(wwpn), "");
	}

	public FibreHbaPort(long wwpn, String label) {
		// The id takes the decimal number while wwpn takes hex, so 255 gives id "FC:255" and wwpn
		// "FF".
		this("FC:" + wwpn, "", Long.toHexString(wwpn), label);
	}

	protected FibreHbaPort() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && wwnn.equals(((FibreHbaPort) obj).getWwnn()) && wwpn.equals(((FibreHbaPort) obj).getWwpn());
	}

	@Override
	public String toString() {
		return "FC " + super.toString() + "  WWPN: " + this.getWwpn() + "  WWNN:" + this.getWwnn();
	}

	@Override
	public String getTypeString() {
		return "Fibre";
	}

	@Override
	public String getAddressId() {
		return wwpn;
	}

	@Override
	@XmlElement
	public String getNiceAddressId() {
		String raw = getAddressId();
		String formatted = null;
		if (raw.contains(":")) {
			formatted = raw;
		} else {
			// Insert a colon between every pair of hex digits
			formatted = new String();
			for (int i = 0; i < raw.length(); i++) {
				// A colon goes before each even index after 0, so "500A0981" becomes "50:0A:09:81"
				// and an odd length such as "ABC" gives "AB:C"; an address already holding a colon
				// skips this.
				if (i != 0 && (i % 2) == 0) {
					formatted += ":";
				}
				formatted += raw.charAt(i);
			}
		}
		return formatted;
	}

	@Override
	public boolean isExternalStorage() {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.Fibre;
	}

	@Override
	public String getPortAddressString() {
		return wwpn;
	}

}
