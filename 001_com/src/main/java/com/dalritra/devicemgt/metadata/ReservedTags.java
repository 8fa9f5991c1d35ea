/*
 * Holds fixed lists of reserved tag keys and values. Each private list is filled once at class
 * load by an instance initializer, and only read-only views of the lists are made public.
 */
package com.dalritra.devicemgt.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReservedTags implements Serializable{



	private static final long serialVersionUID = -3888240404891489968L;
	
	// Named constants for the tag values.
	private static final String DDRT_MANAGED_ARRAY = "DDRT Managed Storage Arrays";
	
	private static final String MANAGED_WORKLOAD_PREFIX = "Managed";
	
	
	
	/**
	 * List of reserved tag keys and values.
	 */
	private static final List<String> ReservedKeys = new ArrayList<String>() {
		{
			add(DDRT_MANAGED_ARRAY);
			add("TagKey1");
	
		}
	};
	
	private static final List<String> ReservedValues = new ArrayList<String>() {
		{
			add(MANAGED_WORKLOAD_PREFIX);
			add("TagValue");	
				
		}
	};
	
	
	
	/**
	 * Writes through these views throw UnsupportedOperationException, so the initializers above
	 * are the only place the contents are set.
	 */
	public static List<String> ReservedValueList = Collections.unmodifiableList(ReservedValues);
	public static List<String> ReservedKeyList = Collections.unmodifiableList(ReservedKeys);


	

}
