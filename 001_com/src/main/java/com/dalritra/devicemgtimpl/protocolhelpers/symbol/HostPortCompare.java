/*
 * Considers two HostPort objects equal only by their host port reference, compared via
 * compareEqual; no other field is examined.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.HostPort;

public class HostPortCompare extends SymbolObjectCompare
{
  
  public HostPortCompare()
  {
  }
  
  public boolean  areEqual(Object arg1, Object arg2)
  {
    HostPort hostport1 = (HostPort)arg1;
    HostPort hostport2 = (HostPort)arg2;
    
    boolean ret =
             compareEqual(hostport1.getHostPortRef(), hostport2.getHostPortRef());
    
    return ret;
  }
  
}
