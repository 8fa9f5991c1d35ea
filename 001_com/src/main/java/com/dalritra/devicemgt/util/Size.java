/*
 * Wraps a byte count and reports it in whole gigabytes, using 1024-based units.
 */
package com.dalritra.devicemgt.util;

import java.text.DecimalFormat;

public class Size {
	
	public static final long KB = 1024;
	public static final long MB = KB * 1024;
	public static final long GB = MB * 1024;
	public static final long TB = GB * 1024;
	
	private long bytes;
	
	public Size( long numbytes ){
		this.bytes = numbytes;
	}
		
	private static final DecimalFormat FORMAT_GB = new DecimalFormat( "#,### GB" );
	
	public String asGB(){
		// Integer division truncates before formatting. For example, 1,610,612,736 bytes give 1
		// and print as "1 GB", while 5 TB prints as "5,120 GB".
		return FORMAT_GB.format( getBytes() / GB );
	}
	
	public long getBytes() {
		return bytes;
	}

	public long toGB() {
		return getBytes() / GB;
	}
	
}
