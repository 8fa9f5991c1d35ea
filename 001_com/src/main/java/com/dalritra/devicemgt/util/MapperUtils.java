/*
 * Static helpers that call a Mapper once per element, in the collection's iteration order, and
 * gather the results into a new list, set, HashMap or TreeMap. The map variants use the mapped
 * value as the key and the original element as the value. A null collection throws
 * NullPointerException.
 */
package com.dalritra.devicemgt.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MapperUtils {

	public static <T,R> List<R> mapListCopy( Collection<T> collection, Mapper<T,R> mapper ){
		List<R> list = new ArrayList<R>( collection.size() );
		for( T next : collection ){
			list.add( mapper.map( next ) );
		}		
		return list;
	}	
	
	/**
	 * Elements that map to equal results collapse into one entry, so the set can be smaller than
	 * the input.
	 */
	public static <T,R> Set<R> mapSet( Collection<T> collection, Mapper<T,R> mapper ){
		Set<R> set = new HashSet<R>( collection.size() );
		for( T next : collection ){
			set.add( mapper.map( next ) );
		}		
		return set;
	}	

	/**
	 * When two elements map to the same key, the later one in iteration order replaces the earlier
	 * one.
	 */
	public static <T,R> Map<R, T> mapToMap( Collection<? extends T> collection, Mapper<T,R> mapper ){
		Map<R, T> map = new HashMap<R, T>( collection.size() );
		for( T next : collection ){
			map.put( mapper.map(next), next );
		}		
		return map;
	}	

	/**
	 * Keys are sorted by natural ordering, so they must be mutually Comparable, and a null key
	 * throws NullPointerException.
	 */
	public static <T,R> TreeMap<R, T> mapToTreeMap( Collection<T> collection, Mapper<T,R> mapper ){
		TreeMap<R, T> map = new TreeMap<R, T>();
		for( T next : collection ){
			map.put( mapper.map(next), next );
		}		
		return map;
	}	
	
	/**
	 * Orders keys by keyComparator; keys it judges equal collide, with the later element winning
	 * as in mapToMap.
	 */
	public static <T,R> TreeMap<R, T> mapToTreeMap( Collection<T> collection, Mapper<T,R> mapper, Comparator<R> keyComparator ){
		TreeMap<R, T> map = new TreeMap<R, T>(keyComparator);
		for( T next : collection ){
			map.put( mapper.map(next), next );
		}		
		return map;
	}	
	
}
