/*
 * Treats two Host objects as equal when label, host type index and cluster reference all match;
 * both arguments must be Host instances, or the casts throw ClassCastException.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Host;

public class HostCompare extends SymbolObjectCompare
{
  
  public HostCompare()
  {
  }
  
  public boolean  areEqual(Object arg1, Object arg2)
  {
    Host host1 = (Host)arg1;
    Host host2 = (Host)arg2;
    
    boolean ret =
             compareEqual(host1.getLabel(), host2.getLabel()) &&
             host1.getHostTypeIndex() == host2.getHostTypeIndex() &&
             compareEqual(host1.getClusterRef(), host2.getClusterRef());
    
    return ret;
  }
  
}
