/*
 * Treats two async mirror group members as equal when six values match: member state, last
 * recovery point time, warn threshold, mirrored local capacity, volume handle and the
 * repository-full flag.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.AsyncMirrorGroupMember;

public class AsyncMirrorGroupMemberCompare extends SymbolObjectCompare
{
    @Override
     public boolean areEqual(Object oo1, Object oo2)
     {
       boolean ret = false;
       // Arguments of any other type make the casts throw ClassCastException.
       AsyncMirrorGroupMember member1 = (AsyncMirrorGroupMember)oo1;
       AsyncMirrorGroupMember member2 = (AsyncMirrorGroupMember)oo2;
       
       ret = member1.getMemberState() == member2.getMemberState() &&
             member1.getLastRecoveryPointTime() == member2.getLastRecoveryPointTime() &&
             member1.getOverUtilizationWarnThreshold() == member2.getOverUtilizationWarnThreshold() &&
             member1.getMirroredLocalCapacity() == member2.getMirroredLocalCapacity() &&
             member1.getVolumeHandle() == member2.getVolumeHandle() &&
             member1.getRepositoryFull() == member2.getRepositoryFull();
       
       return ret;
     }
}
