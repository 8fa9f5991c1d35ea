/*
 * Compares two snapshots of one kind of object and builds a change event from them. A subclass
 * supplies the object array from a bundle, a key string for each object, and the conversion to a
 * managed object. generateEvents keys the old objects by that string and walks the new ones to
 * find additions and changed entries. Old keys left unmatched are then treated as removals. The
 * returned list holds at most one event and is empty when nothing changed.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.MiscUtils;
import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.EventDiff;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare;

import zaltevo.versioned.symbol.ObjectBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelEventUpdateGenerator<T>
{
    ManagedObjectType type;
    SymbolObjectCompare comparator;

    public ModelEventUpdateGenerator( ManagedObjectType type, SymbolObjectCompare comparator )
    {
        this.type = type;
        this.comparator = comparator;
    }

    public abstract String getRefString( T ob );

    public abstract T [] getArrayOfOb( ObjectBundle allObs );

    public abstract ManagedObject makeManagedObject( T obs, ObjectBundle allObs ) throws SanModelException;

    List<ModelEvent> generateEvents( ObjectBundle oldBundle, ObjectBundle newBundle ) throws SanModelException
    {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();

        T [] oldList = getArrayOfOb( oldBundle );

        if( oldList == null )
            return ret;

        // Keys must be unique; if two old objects share a key, the later one overwrites the
        // earlier and only it is compared.
        Map<String, T> oldMap = new HashMap<String, T>();

        for( T x : oldList )
        {
            oldMap.put( getRefString( x ), x );
        }

        T [] newList = getArrayOfOb( newBundle );
        ManagedObjectUpdateEvent evt = new ManagedObjectUpdateEvent();
        evt.setType( type );

        // All additions, updates and removals are collected in the same event object.
        for( T newVC : newList )
        {
            String newref = getRefString( newVC );

            T oldVC = oldMap.get( newref );
            if( oldVC == null )
            {
                evt.addAddedObject( makeManagedObject( newVC, newBundle ) );
                // The shared event is added to the result only on the first change, so the list
                // never holds it twice.
                if( ret.size() == 0 )
                    ret.add(evt);
            }else if( !comparator.areEqual( oldVC, newVC ) )
            {
                // oldVC and newVC hold the old and the new version of the same object.
                ManagedObject newObj = makeManagedObject( newVC, newBundle );
                ManagedObject oldObj = makeManagedObject( oldVC, oldBundle );
                // If either version cannot be converted, the change is skipped and the loop
                // continues before its key is removed, so the old object is later reported as
                // removed.
                if ( newObj == null || oldObj == null )
                {
                    System.out.println( "Error getting managed object " + ((newObj == null)?"newObj":"oldObj") + " for comparison" );
                    continue;
                }
                
                EventDiff diff = MiscUtils.diffObs( oldObj, newObj );
                // The object is recorded as updated even when the diff finds no field change;
                // field names are attached only when it does.
                if( diff.isDiff() )
                    evt.setUpdatedFields( newObj, diff.getFields() );
                evt.addUpdatedObject( newObj );

                if( ret.size() == 0 )
                    ret.add(evt);
            }
            oldMap.remove( newref );
        }

        // Whatever is left in the map no longer exists in the new bundle.
        if( !oldMap.isEmpty() )
            for( T  oldObj : oldMap.values() )
            {
                evt.addRemovedObject( makeManagedObject( oldObj, oldBundle ) );       
                if( ret.size() == 0 )
                    ret.add(evt);
            }
        
        return ret;
    }
}
