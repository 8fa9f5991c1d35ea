/*
 * Matches two Initiator objects on label, owning host reference and the inactive flag; the &&
 * chain stops at the first mismatch, so later getters are not called.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Initiator;

public class HostInitiatorCompare extends SymbolObjectCompare
{
  
  public HostInitiatorCompare()
  {
  }
  
  public boolean  areEqual(Object arg1, Object arg2)
  {
    Initiator initiator1 = (Initiator)arg1;
    Initiator initiator2 = (Initiator)arg2;
    
    boolean ret =
             compareEqual(initiator1.getLabel(), initiator2.getLabel()) &&
             compareEqual(initiator1.getHostRef(), initiator2.getHostRef()) &&
             initiator1.getInitiatorInactive() == initiator2.getInitiatorInactive();
    return ret;
  }
  
}
