/*
 * Serializable host-type entry that pairs a code with a numeric index and a display name. The name
 * is never set directly; only setCode assigns it, through getStringHostTypeFromCode, so name
 * follows code. The constructor that takes a code goes through setCode for that reason.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

public class HostType implements Serializable {

	private String code;
	private String name;
	private int index;

	public HostType() {}

	public HostType(String code, int index) {
		setCode(code);
		this.index = index;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
		this.name = getStringHostTypeFromCode(code);
	}
	/**
	 * A null name means unused. This covers codes starting with "unused" and also a HostType from
	 * the no-argument constructor before setCode is called.
	 */
	public boolean isUsed() {
		return (this.name != null);
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}

	/**
	 * Known codes are matched exactly and case-sensitively, so "LNX" gives "Linux" but "lnx" falls
	 * through and is returned unchanged, as is any unlisted code such as "XYZ". The "unused"
	 * prefix check ignores case, so "UNUSED3" also gives null. A null code throws
	 * NullPointerException at toLowerCase.
	 */
	public static String getStringHostTypeFromCode(String hostTypeCode) {
		String hostTypeName = null;

		// handle common unused host types first
		if (hostTypeCode.toLowerCase().startsWith("unused"))
			return null;  // we want null, not an empty string
		
		// now handle the general case HostType codes
		if (hostTypeCode.equals("DEFAULT"))
			hostTypeName = "Factory Default";
		else if (hostTypeCode.equals("W2KNETNCL"))
			hostTypeName = "Windows 2000/Server 2003/Server 2008 Non-Clustered";
		else if (hostTypeCode.equals("SOL"))
			hostTypeName = "Solaris";
		else if (hostTypeCode.equals("HPX"))
			hostTypeName = "HP-UX";
		else if (hostTypeCode.equals("AIX"))
			hostTypeName = "AIX";
		else if (hostTypeCode.equals("IRX"))
			hostTypeName = "Irix";
		else if (hostTypeCode.equals("LNX"))
			hostTypeName = "Linux";
		else if (hostTypeCode.equals("LNXAVT"))
			hostTypeName = "Linux AVT";
		else if (hostTypeCode.equals("W2KNETCL"))
			hostTypeName = "Windows 2000/Server 2003/Server 2008 Clustered";
		else if (hostTypeCode.equals("AIXAVT"))
			hostTypeName = "AIX AVT";
		else if (hostTypeCode.equals("VMWARE") || hostTypeCode.equals("LNXCLVMWARE"))
			// LNXCLVMWARE is displayed as VMWare as well
			hostTypeName = "VMWare";
		else if (hostTypeCode.equals("NWRFO"))
			hostTypeName = "Netware Failover";
		else if (hostTypeCode.equals("SOLAVT"))
			hostTypeName = "Solaris AVT";

		// now handle the cases with longer host type names
		else if (hostTypeCode.equals("W2KNETNCLDMP"))
			hostTypeName = "Windows 2000/Server 2003/Server 2008 Non-Clustered (supports DMP)";
		else if (hostTypeCode.equals("W2KNETCLDMP"))
			hostTypeName = "Windows 2000/Server 2003/Server 2008 Clustered (supports DMP)";

		else if (hostTypeCode.equals("HPXTPGS"))
			hostTypeName = "HP-UX TPGS";

		else
			// unknown codes are returned as they are
			hostTypeName = hostTypeCode;

		return hostTypeName;
	}

	@Override
	public String toString() {
		// name is concatenated directly, so an unused entry prints as "null  Index:" followed by
		// its index.
		return name + "  Index:" + index;
	}
}
