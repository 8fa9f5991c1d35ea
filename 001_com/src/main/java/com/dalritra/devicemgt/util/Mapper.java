/*
 * Callback that converts one value of type From into one value of type To; MapperUtils applies it
 * element by element.
 */
package com.dalritra.devicemgt.util;

public interface Mapper<From, To> {

	To map( From input );
	
}
