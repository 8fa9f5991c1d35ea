/*
 * Compares two Cluster objects solely by label via compareEqual, so clusters that differ in any
 * other field still count as equal.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Cluster;

public class HostGroupCompare extends SymbolObjectCompare
{
  
  public HostGroupCompare()
  {
  }
  
  public boolean  areEqual(Object arg1, Object arg2)
  {
	  Cluster hostgroup1 = (Cluster)arg1;
	  Cluster hostgroup2 = (Cluster)arg2;
    
    boolean ret =
             compareEqual(hostgroup1.getLabel(), hostgroup2.getLabel());
    
    return ret;
  }
  
}
