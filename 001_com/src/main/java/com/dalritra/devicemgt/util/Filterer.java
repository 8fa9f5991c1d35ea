/*
 * Predicate over T: accept returns a yes-or-no decision for one element.
 */
package com.dalritra.devicemgt.util;

public interface Filterer<T> {

	boolean accept( T t );
		
}
