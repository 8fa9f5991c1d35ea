package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

/**
 * Basic service every storage device offers: whether it answers, and its name.
 */
public interface BasicDeviceService extends FeatureService {

	/**
	 * @return true when the storage system answers
	 */
	boolean heartBeat();

	/**
	 * @return the name of the storage system
	 */
	String getName() throws SanModelException;
}
