/*
 * Base for equality checkers over symbol objects. Subclasses implement areEqual, and helpers
 * compare labels and refs by their raw byte arrays.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import zaltevo.versioned.symbol.SYMbolRef;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.util.Arrays;

public abstract class SymbolObjectCompare {

    abstract public boolean areEqual(Object a, Object b);

    boolean compareEqual(UserAssignedLabel l1, UserAssignedLabel l2){
        byte[] b1 = l1.getValue();
        byte[] b2 = l2.getValue();
        // Arrays.equals treats two null arrays as equal, but a null label object itself throws.
        return Arrays.equals(b1,b2);
    }
    boolean compareEqual(SYMbolRef r1, SYMbolRef r2){
        byte[] b1 = r1.getRefToken();
        byte[] b2 = r2.getRefToken();
        return Arrays.equals(b1,b2);
    }

    
    
}
