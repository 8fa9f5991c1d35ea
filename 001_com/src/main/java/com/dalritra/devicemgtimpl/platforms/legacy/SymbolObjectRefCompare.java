/*
 * Orders objects by the reference bytes a subclass extracts: shorter arrays sort first, and arrays
 * of equal length compare at the first differing byte.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import java.util.Comparator;

public abstract class SymbolObjectRefCompare<T> implements Comparator<T>
{
    @Override
    public int compare( T o1, T o2 )
    {
        byte [] b1 = getRef( o1 );
        byte [] b2 = getRef( o2 );
         
        return doByteComparecompare( b1, b2 );    
    }
    
    abstract byte [] getRef( T obj );

    public int doByteComparecompare( byte [] o1, byte [] o2 )
    {
        if( o1.length != o2.length )
            return o1.length - o2.length;

        int n = 0;
        for( int i = 0 ; i < o1.length; i++ )
        {
            // Bytes are signed, so 0xFF (-1) sorts before 0x01, since -1 - 1 = -2.
            n = o1[i] - o2[i];
            if( n != 0 )
                break;
        }

        return n;
    }
}
