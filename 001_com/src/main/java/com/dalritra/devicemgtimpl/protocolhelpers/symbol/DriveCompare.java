/*
 * Decides whether two Drive objects match on availability, volume group index, hot-spare flag and
 * spared-for drive reference, ignoring every other field.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.Drive;

public class DriveCompare extends SymbolObjectCompare
{
  
  public DriveCompare()
  {
  }
  
  public boolean  areEqual(Object arg1, Object arg2)
  {
    // Both arguments must be Drive instances; anything else throws ClassCastException.
    Drive drive1 = (Drive)arg1;
    Drive drive2 = (Drive)arg2;
    
    boolean ret =
             drive1.getAvailable() == drive2.getAvailable() &&
             drive1.getVolumeGroupIndex() == drive2.getVolumeGroupIndex() &&
             drive1.getHotSpare() == drive2.getHotSpare() &&
             compareEqual(drive1.getSparedForDriveRef(), drive2.getSparedForDriveRef());
    
    return ret;
  }
  
}
