/*
 * Describes a host type by code and table index, deriving a display name from the code and an id
 * from the index. setCode must run for name to be set, and isUsed treats a null name as an unused
 * slot.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class HostType extends ManagedObject implements Serializable {

	private String name;
	private int index;
	private String code;

	public HostType() {
	}

	public HostType(String code, int index) {
		// Sets code and name first, then index and id; the code must be non-null, since
		// toLowerCase is called on it.
		setCode(code);
		setIndex(index);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
		this.name = getStringHostTypeFromCode(code);
	}

	public boolean isUsed() {
		return name != null;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		// Index 3 makes the id "3".
		this.setId("" + index);
	}

	public String getName() {
		return name;
	}

	public static String getStringHostTypeFromCode(String hostTypeCode) {

		// Unused entries are returned as null
		if (hostTypeCode.toLowerCase().startsWith("unused")) {
			return null;
		}

		// Later checks are case-sensitive, so "LNX" gives "Linux" but "lnx" falls through.
		if (hostTypeCode.equals("DEFAULT")) {
			return "Factory Default";
		}
		if (hostTypeCode.equals("W2KNETNCL")) {
			return "Windows 2000/Server 2003/Server 2008 Non-Clustered";
		}
		if (hostTypeCode.equals("SOL")) {
			return "Solaris";
		}
		if (hostTypeCode.equals("HPX")) {
			return "HP-UX";
		}
		if (hostTypeCode.equals("AIX")) {
			return "AIX";
		}
		if (hostTypeCode.equals("IRX")) {
			return "Irix";
		}
		if (hostTypeCode.equals("LNX")) {
			return "Linux";
		}
		if (hostTypeCode.equals("LNXAVT")) {
			return "Linux AVT";
		}
		if (hostTypeCode.equals("W2KNETCL")) {
			return "Windows 2000/Server 2003/Server 2008 Clustered";
		}
		if (hostTypeCode.equals("AIXAVT")) {
			return "AIX AVT";
		}
		if (hostTypeCode.equals("VMWARE") || hostTypeCode.equals("LNXCLVMWARE")) {
			return "VMWare";
		}
		if (hostTypeCode.equals("NWRFO")) {
			return "Netware Failover";
		}
		if (hostTypeCode.equals("SOLAVT")) {
			return "Solaris AVT";
		}
		if (hostTypeCode.equals("W2KNETNCLDMP")) {
			return "Windows 2000/Server 2003/Server 2008 Non-Clustered (supports DMP)";
		}
		if (hostTypeCode.equals("W2KNETCLDMP")) {
			return "Windows 2000/Server 2003/Server 2008 Clustered (supports DMP)";
		}
		if (hostTypeCode.equals("HPXTPGS")) {
			return "HP-UX TPGS";
		}

		// Not found
		return hostTypeCode;
	}

	@Override
	public String toString() {
		// An unused type prints as "null  Index:" followed by its index.
		return name + "  Index:" + index;
	}
}
