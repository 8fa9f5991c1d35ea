/*
 * Compares two MirrorProxyVolume objects by mirror state alone: local and remote status and role,
 * local and peer priority, and local write mode.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.MirrorProxyVolume;

public class RvmCompare extends SymbolObjectCompare { 
    
    @Override
    public boolean areEqual(Object o1, Object o2) {
        MirrorProxyVolume s1 = (MirrorProxyVolume)o1;
        MirrorProxyVolume s2 = (MirrorProxyVolume)o2;
        // Every field is read through getValue() and those results are compared with ==; the first
        // difference stops the chain and the later getters are not called.
        boolean ret = s1.getLocalMirrorStatus().getValue() == s2.getLocalMirrorStatus().getValue() &&
               s1.getLocalPriority().getValue() == s2.getLocalPriority().getValue() &&
               s1.getPeerPriority().getValue() == s2.getPeerPriority().getValue() &&
               s1.getLocalRole().getValue() == s2.getLocalRole().getValue() &&
               s1.getLocalWriteMode().getValue() == s2.getLocalWriteMode().getValue() &&
               s1.getRemoteMirrorStatus().getValue() == s2.getRemoteMirrorStatus().getValue() &&
               s1.getRemoteRole().getValue() == s2.getRemoteRole().getValue();
        return ret;
    }
}
