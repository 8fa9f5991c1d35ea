/*
 * Treats two LUNMapping objects as equal when both their mapping reference and LUN number match;
 * arguments that are not LUNMapping instances throw ClassCastException.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.LUNMapping;

public class LunMappingCompare extends SymbolObjectCompare
{
  
  public LunMappingCompare()
  {
  }
  
  public boolean  areEqual(Object arg1, Object arg2)
  {
    LUNMapping LunMapping1 = (LUNMapping)arg1;
    LUNMapping LunMapping2 = (LUNMapping)arg2;
    
    boolean ret =
             compareEqual(LunMapping1.getLunMappingRef(), LunMapping2.getLunMappingRef()) &&
             LunMapping1.getLun() == LunMapping2.getLun();
    
    return ret;
  }
  
}
