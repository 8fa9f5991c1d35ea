/*
 * Fibre Channel HBA port identified by node and port world-wide names, both stored upper-cased.
 * The constructor chain converts long values with Long.toHexString and funnels them into the two
 * String forms. The wwpn alone serves as address id and port address string. Equality adds both
 * names to the superclass check.
 */
package com.dalritra.devicemgt.model;

public class FibreHbaPort extends HbaPort{
	
	String wwnn;
	String wwpn;
	
	protected FibreHbaPort(){
		
	}
	
	/**
	 * The id is "FC:" plus the decimal value of wwpn, while the stored wwpn is hex and wwnn is
	 * empty; 255 gives id "FC:255" and wwpn "FF".
	 */
	public FibreHbaPort(long wwpn, String label){
		this("FC:"+wwpn, "", Long.toHexString(wwpn), label);
	}
	
	/**
	 * The id is "FC:" followed by the wwpn as given; the stored wwpn is its upper-cased form.
	 */
	public FibreHbaPort(String wwpn, String label){
		this("FC:"+wwpn, "", wwpn, label);
	}
	
	public FibreHbaPort(String id, long wwnn, long wwpn){
		this(id, Long.toHexString(wwnn), Long.toHexString(wwpn), "");
	}
	
	/**
	 * Upper-casing makes hex written in either case compare equal later; a null name throws
	 * NullPointerException here.
	 */
	public FibreHbaPort(String id, String wwnn, String wwpn){
		super(id);
		this.wwnn = wwnn.toUpperCase();
		this.wwpn = wwpn.toUpperCase();
	}
	
	public FibreHbaPort(String id, long wwnn, long wwpn, String label){
		this(id, Long.toHexString(wwnn), Long.toHexString(wwpn), label);
	}
	
	public FibreHbaPort(String id, String wwnn, String wwpn, String label){
		super(id, label);
		this.wwnn = wwnn.toUpperCase();
		this.wwpn = wwpn.toUpperCase();
	}
	
	public String getWwnn() {
		return wwnn;
	}

	public String getWwpn() {
		return wwpn;
	}	
	
	@Override
	public boolean equals(Object obj) {
		// The names are compared exactly, which works because both were upper-cased on
		// construction.
		return super.equals(obj) && wwnn.equals(((FibreHbaPort)obj).getWwnn()) &&
			wwpn.equals(((FibreHbaPort)obj).getWwpn());
	}

	public String toString() {
		return  "FC " + super.toString() + "  WWPN: " + this.getWwpn() + "  WWNN:" + this.getWwnn();
	}

	@Override
	public String getTypeString() {
		return "Fibre";
	}

	@Override
	public String getAddressId() {
		return wwpn;
	}

  /**
   * Places colons between every two characters of the pwwn for nice presentation
   */
  @Override
  public String getNiceAddressId () {
    String raw = getAddressId();
    
    String formatted;
    // A single colon anywhere is enough to return the id unchanged, even if it is only partly
    // separated.
    if ( raw.contains(":")) {
      //id already has colons of some sort
      formatted=raw;
    } else {
      formatted=new String();
      // A colon goes before each even index after 0: "10000000C9ABCDEF" becomes
      // "10:00:00:00:C9:AB:CD:EF", and an odd length like "ABC" gives "AB:C".
      for (int i = 0; i < raw.length(); i++) {
        if (i == 0 || i % 2 != 0) {
          //do nothing
        } else {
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
	
	public String getPortAddressString(){
		return wwpn;
	}



}
